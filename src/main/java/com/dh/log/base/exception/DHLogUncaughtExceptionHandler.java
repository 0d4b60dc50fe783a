package com.dh.log.base.exception;

import com.dh.log.DHLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports a crash through the error log, then hands it on to the handler the thread had before.
 */
public class DHLogUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	public DHLogUncaughtExceptionHandler() {
		// Without its own handler a thread returns its thread group, so previous is normally not
		// null.
		Thread.UncaughtExceptionHandler current = Thread.currentThread().getUncaughtExceptionHandler();
		// A second DHLogInit build replaces this handler with another: keep the original one
		// behind it, so that a crash is reported once.
		previous = current instanceof DHLogUncaughtExceptionHandler
				? ((DHLogUncaughtExceptionHandler) current).previous : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// Reported before handing on, since the previous handler may end the process.
		DHLogger.e("crash", DHLogger.LoggerModel.UPSERVER, true, trace.toString());
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
