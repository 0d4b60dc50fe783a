/*
 * Holds one configuration, which the DHLogInit builder fills in and the registered handler reads
 * later. It covers the context, logger and error-handling modes, tag, server url, base parameters
 * as JSON text and a save directory.
 */
package com.dh.log.base.info;

public class DHInitEntity {
	/**
	 * 在Android端载体是Context.内部通过Context获取信息
	 */
	private Object context;

	/**
	 * 日志打印规格.是debug状态还是发版状态
	 */
	private int loggerType;

	/**
	 * 错误的处理方式
	 */
	private int errorHandle;

	/**
	 * 基本信息,传输的参数
	 */
	private String tag = "";

	/**
	 * 基本信息，传输的服务器地址
	 */
	private String url;

	/**
	 * 基本信息，传输的基本参数，使用Json作保存
	 */
	private String json;

	/**
	 * 若是选择基本错误的保存，保存位置在哪
	 */
	private String fileDirectory;

	/**
	 * The tag and directory default to "" and loggerType defaults to 0, which is LoggerType.DEBUG.
	 * errorHandle is also 0, which is ErrorHandle.NON, while context, url and json stay null until
	 * set.
	 */
	public DHInitEntity() {
		tag = "";
		loggerType = 0;
		fileDirectory = "";
	}

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getLoggerType() {
		return loggerType;
	}

	public void setLoggerType(int loggerType) {
		this.loggerType = loggerType;
	}

	public String getFileDirectory() {
		return fileDirectory;
	}

	public void setFileDirectory(String fileDirectory) {
		this.fileDirectory = fileDirectory;
	}

	public int getErrorHandle() {
		return errorHandle;
	}

	public void setErrorHandle(int errorHandle) {
		this.errorHandle = errorHandle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBaseJson() {
		return json;
	}

	public void setBaseJson(String json) {
		this.json = json;
	}

}
