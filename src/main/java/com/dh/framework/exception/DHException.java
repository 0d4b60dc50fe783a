package com.dh.framework.exception;

import com.dh.log.DHLogger;
import com.dh.logsdk.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Wraps an exception the SDK caught so that it can be reported.
 */
public class DHException extends Exception {
	private final String tag;

	public DHException(Exception e) {
		this("dh_exception", e);
	}

	public DHException(String tag, Exception e) {
		// log() reads getCause, so a null e makes log throw.
		super(e);
		this.tag = tag;
	}

	/**
	 * Logs the cause with its stack and reports it through the error log.
	 */
	public void log() {
		StringWriter trace = new StringWriter();
		getCause().printStackTrace(new PrintWriter(trace));
		// Printed only when Log's errors are on; DHLogger gets the cause regardless.
		Log.e(tag, trace.toString());
		DHLogger.e(tag, DHLogger.LoggerModel.UPSERVER, true, getCause().toString());
	}
}
