/*
 * Static entry point for logging. The one- and two-argument d, w and e print locally through
 * AndroidLog or JavaLog, chosen on each call by DHLogUtils.isAndroid. The four-argument forms
 * attach a LoggerLevel and pass the message through a private instance to DHLogManager's error
 * handler. log with a game type prints the message and then sends it to the track handler.
 */
package com.dh.log;

import com.dh.log.base.util.AndroidLog;
import com.dh.log.base.util.DHLogUtils;
import com.dh.log.base.util.JavaLog;

public final class DHLogger {

	public static final class LoggerModel {
		/**
		 * 日志的处理方式
		 * 
		 * @see #UPSERVER 上传服务器
		 * @see #LOCALSAVE 本地存储
		 * @see #ECHO 输出
		 * @see #LOCALSAVE_ECHO 本地存储且输出
		 * @see #UPSERVER_ECHO 上传服务器且输出
		 */
		public static final int UPSERVER = 0x01;
		public static final int LOCALSAVE = 0x02;
		public static final int ECHO = 0x03;
		public static final int LOCALSAVE_ECHO = 0x04;
		public static final int UPSERVER_ECHO = 0x05;
	}

	/**
	 * DHBaseHandler.log(msg, level) switches on these char values, and any other char prints
	 * nothing there.
	 */
	public static final class LoggerLevel {
		public static final char NOMAL = 'd';// 常规的
		public static final char WRONG = 'w';// 错误 不致命
		public static final char ERROR = 'e';// 非常错误
	}

	public static String getDHLoggerVersion() {
		// Returns the VERSION constant, "1.54".
		return VERSION;
	}

	public static final void d(String msg) {
		if (DHLogUtils.isAndroid()) {
			AndroidLog.d(msg);
		} else {
			JavaLog.d(msg);
		}
	}

	public static final void w(String msg) {
		if (DHLogUtils.isAndroid()) {
			AndroidLog.w(msg);
		} else {
			JavaLog.w(msg);
		}
	}

	public static final void e(String msg) {
		if (DHLogUtils.isAndroid()) {
			AndroidLog.e(msg);
		} else {
			JavaLog.e(msg);
		}
	}

	public static final void d(String tag, String msg) {
		if (DHLogUtils.isAndroid()) {
			AndroidLog.d(tag, msg);
		} else {
			JavaLog.d(tag, msg);
		}
	}

	public static final void w(String tag, String msg) {
		if (DHLogUtils.isAndroid()) {
			AndroidLog.w(tag, msg);
		} else {
			JavaLog.w(tag, msg);
		}
	}

	public static final void e(String tag, String msg) {
		if (DHLogUtils.isAndroid()) {
			AndroidLog.e(tag, msg);
		} else {
			JavaLog.e(tag, msg);
		}
	}

	/**
	 * Nothing is printed locally here. The message only reaches the registered error handler and
	 * is dropped when none is registered.
	 */
	public static final void d(String tag, int loggerModel, boolean jump, String msg) {
		mDHlogger.log(tag, loggerModel, jump, msg, LoggerLevel.NOMAL);
	}

	public static final void w(String tag, int loggerModel, boolean jump, String msg) {
		mDHlogger.log(tag, loggerModel, jump, msg, LoggerLevel.WRONG);
	}

	public static final void e(String tag, int loggerModel, boolean jump, String msg) {
		mDHlogger.log(tag, loggerModel, jump, msg, LoggerLevel.ERROR);
	}

	public static final void log(String tag, int gameType, String message) {
		// Prints locally first, then passes the game type on to the track handler.
		DHLogger.d(tag + " " + message);
		DHLogManager.log(tag, gameType, message);
	}

	private void log(String tag, int model, boolean jump, String message, char level) {
		DHLogManager.log(tag, model, jump, message, level);
	}

	private static final String VERSION = "1.54";
	/**
	 * The only instance. The four-argument d, w and e forms need it because the log method they
	 * call is an instance method.
	 */
	private static final DHLogger mDHlogger = new DHLogger();

	/**
	 * Instantiates a new DHLogger
	 */
	private DHLogger() {
	}
}
