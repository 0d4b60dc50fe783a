/*
 * Sets up the logging library each time Builder.build is called. The builder setters record their
 * settings in fields and also in a shared DHInitEntity. The first build creates the DHLogInit
 * singleton, and later builds run the same setup again on that same instance.
 */
package com.dh.log;

import android.content.Context;

import com.dh.log.base.exception.DHLogUncaughtExceptionHandler;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.base.util.DHLogUtils;
import com.dh.log.base.util.DHUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DHLogInit {
	private static DHLogInit mDHInit;

	private Object mContext;

	private DHLogInit(Builder builder) {
		build(builder);
	}

	/**
	 * The steps run in this order so that the handler receives the entity after its base JSON has
	 * been updated. Any exception is logged and skips the remaining steps, while the earlier steps
	 * stay in effect.
	 */
	private void build(Builder builder) {
		try {
			mContext = builder.mContext;
			if (builder.mBaseInfo != null) {
				// Builder.build has already stored the put() pairs as this JSON text.
				// DHUtils.pushInfo receives the base-info class, this object and the context, and
				// then the object's text is written back to the entity.
				JSONObject json = new JSONObject(builder.mEntity.getBaseJson());
				DHUtils.pushInfo(builder.mBaseInfo, json, mContext);
				builder.mEntity.setBaseJson(json.toString());
			}

			if (builder.mHandler != null) {
				DHBaseHandler handler = builder.mHandler;
				handler.setEntity(builder.mEntity);
				DHLogManager.registerHander(handler);
			}

			if (DHLogUtils.isAndroid()) {
				// This is whichever thread calls build(), not necessarily the main thread.
				Thread.currentThread().setUncaughtExceptionHandler(new DHLogUncaughtExceptionHandler());
			}
		} catch (Exception e) {
			DHLogger.e(e.toString());
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Null until the first call to Builder.build.
	 */
	public static DHLogInit getInstance() {
		return mDHInit;
	}

	public static class Builder {
		String mTag = "";
		Object mContext;
		int mLoggerType = 0;
		String mFileDirectory = "";
		int mErrorHandle;
		String mUrl;
		Class<?> mBaseInfo;
		DHBaseHandler mHandler;
		/**
		 * Collects the put() pairs, which become the entity's base JSON only when build() runs.
		 */
		JSONObject map = new JSONObject();
		DHInitEntity mEntity = new DHInitEntity();

		private Builder() {
		}

		public Builder tag(String tag) {
			mTag = tag;
			mEntity.setTag(mTag);
			return this;
		}

		public Builder context(Context context) {
			mContext = context;
			mEntity.setContext(mContext);
			return this;
		}

		public Builder loggerType(int loggerType) {
			mLoggerType = loggerType;
			mEntity.setLoggerType(mLoggerType);
			return this;
		}

		public Builder errorHandle(int errorHandle) {
			mErrorHandle = errorHandle;
			mEntity.setErrorHandle(mErrorHandle);
			return this;
		}

		public Builder baseInfo(Class<?> baseInfo) {
			mBaseInfo = baseInfo;
			return this;
		}

		public Builder url(String url) {
			mUrl = url;
			mEntity.setUrl(mUrl);
			return this;
		}

		public Builder fileDirectory(String fileDirectory) {
			mFileDirectory = fileDirectory;
			mEntity.setFileDirectory(mFileDirectory);
			return this;
		}

		public Builder register(DHBaseHandler handler) {
			mHandler = handler;
			return this;
		}

		/**
		 * A failed put is printed and skipped, and the builder is still returned so that chaining
		 * continues.
		 */
		public Builder put(String key, String value) {
			try {
				map.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return this;
		}

		public void build() {
			mEntity.setBaseJson(map.toString());
			if (mDHInit == null) {
				mDHInit = new DHLogInit(this);
			} else {
				mDHInit.build(this);
			}
		}
	}

	public static final class ErrorHandle {
		/**
		 * 如何处理错误
		 * 
		 * @see #NON 不处理错误
		 * @see #SAVE_LOCAL 保存错误到本地
		 * @see #SAVE_AUTO_SERVER 自动重传
		 */
		public static final int NON = 0x00;
		public static final int SAVE_LOCAL = 0x01;
		public static final int SAVE_AUTO_SERVER = 0x02;

	}

	public static final class LoggerType {
		/**
		 * 日志的显示格式
		 * 
		 * @see #DEBUG 调试
		 * @see #RELEASE 发版
		 */
		public static final int DEBUG = 0x00;
		public static final int RELEASE = 0x01;
	}
}
