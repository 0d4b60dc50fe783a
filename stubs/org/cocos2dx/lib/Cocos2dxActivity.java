package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine's Java library is not served
 * by any registry). Only what AppActivity uses: an Activity whose runOnGLThread runs work, in
 * order, on the one engine thread, where the engine talks to the Lua side.
 */
public class Cocos2dxActivity extends Activity {
	private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Runs on a plain executor thread, unlike Cocos2d-x, which queues onto its GL render thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		GL_THREAD.execute(runnable);
	}
}
