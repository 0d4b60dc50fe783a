/*
 * Runs the SDK's background work on one shared pool of four threads, either at once through post
 * or after a delay through postDelay; every caller shares the same threads.
 */
package com.dh.framework.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's background executor.
 */
public final class ExecutorManager {
	/**
	 * At most four tasks run at once, so a fifth waits until one finishes; daemon threads do not
	 * keep the JVM alive on their own.
	 */
	private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "dh-executor");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void post(Runnable runnable) {
		EXECUTOR.execute(runnable);
	}

	public static void postDelay(Runnable runnable, long delayMillis) {
		// The delay is in milliseconds; zero or less runs the task as soon as a thread is free.
		EXECUTOR.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
	}
}
