/*
 * Base class for handlers registered with DHLogManager. Subclasses must supply the error log and a
 * tag. The default track log does nothing, so a track handler has to override it. DHLogInit sets
 * the entity before registering the handler.
 */
package com.dh.log.base.info;

import com.dh.log.DHLogger;

/**
 *
 * 注册的总个抽象类
 * 
 */
public abstract class DHBaseHandler {

	public DHInitEntity entity;

	/**
	 * 
	 * @param pushInfo
	 */
	public void log(String tag, int gameType, String pushInfo) {

	}

	/**
	 * 错误信息上传
	 * 
	 * @param tag
	 * @param model
	 * @param jump
	 * @param message
	 * @param level
	 */
	public abstract void log(String tag, int model, boolean jump, String message, char level);

	/**
	 * 不同接口的匹配
	 */
	public abstract String tag();

	public DHInitEntity getEntity() {
		return entity;
	}

	public void setEntity(DHInitEntity entity) {
		this.entity = entity;
	}

	/**
	 * Prints msg between separator lines at the matching level, and a char outside the three
	 * LoggerLevel values prints nothing.
	 */
	public void log(String msg, char errorLevel) {
		switch (errorLevel) {
		case DHLogger.LoggerLevel.ERROR:// 非常错误
			DHLogger.e("========================");
			DHLogger.e(msg);
			DHLogger.e("========================");
			break;

		case DHLogger.LoggerLevel.NOMAL:// 常规的
			DHLogger.d("========================");
			DHLogger.d(msg);
			DHLogger.d("========================");
			break;
		case DHLogger.LoggerLevel.WRONG:// 错误 不致命
			DHLogger.w("========================");
			DHLogger.w(msg);
			DHLogger.w("========================");
			break;
		}
	}
}
