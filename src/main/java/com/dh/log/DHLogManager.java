/*
 * Routes log calls to two handlers kept in static fields. A DHGameHandler becomes the track
 * handler and a DHUnionHandler becomes the error handler, and a later registration replaces an
 * earlier one. Any other handler type is ignored. Error messages are dropped when no error handler
 * is set.
 */
package com.dh.log;

import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.game.DHGameHandler;
import com.dh.log.union.DHUnionHandler;

public final class DHLogManager {

	private static DHBaseHandler trackHandler = null;
	private static DHBaseHandler errorHandler = null;

	/**
	 * 注册日志埋点类和错误信息上传类在这里
	 * 
	 * @param handler
	 */
	public static void registerHander(DHBaseHandler handler) {
		if (handler == null) {
			throw new IllegalArgumentException("handler is null");
		}

		if (handler instanceof DHGameHandler) {
			trackHandler = handler;// 日志埋点
		}

		if (handler instanceof DHUnionHandler) {
			errorHandler = handler;// 错误信息上传
		}
	}

	public static void log(String tag, int model, boolean jump, String message, char level) {
		try {
			if (errorHandler != null) {
				errorHandler.log(tag, model, jump, message, level);
			}
		} catch (Exception e) {
			DHLogger.e(e.toString());
		}
	}

	// 失败时最多重试3次
	public static void log(String tag, int gameType, String message, int count) {
		try {
			if (trackHandler != null) {
				trackHandler.log(tag, gameType, message);
			} else {
				log("track", DHLogger.LoggerModel.UPSERVER, true, "track handler is null", DHLogger.LoggerLevel.ERROR);
			}
		} catch (Exception e) {
			// The retry runs before the error report. The count climbs 0, 1, 2, 3, so a call that
			// keeps failing is attempted four times, and the last failure is not reported.
			if (count < 3) {
				log(tag, gameType, message, count + 1);
				log("track", DHLogger.LoggerModel.UPSERVER, true, e.toString(), DHLogger.LoggerLevel.ERROR);
			}
		}
	}

	public static void log(String tag, int gameType, String message) {
		log(tag, gameType, message, 0);
	}
}
