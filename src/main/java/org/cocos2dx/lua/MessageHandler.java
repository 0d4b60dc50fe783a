/*
 * Handler that turns the what codes and payloads posted by AppJNIHelper into calls on the
 * AppActivity it was built with, on the SDKHelper singleton, or on share and rate utilities. Each
 * case casts msg.obj to the payload type its sender put there, so a sender and its case must agree
 * on that type or a ClassCastException follows. The static nested classes hold only public fields
 * that the sender fills through the constructor and the matching case reads back. Codes with no
 * case are ignored.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.dm.cyzz.pushdh.R;

import org.xy.util.RateUtil;
import org.xy.util.ShareFileUtil;
import org.xy.util.ShareUtil;

public class MessageHandler extends Handler {
	// 充值消息
	public static final int PAYMENT_MSG = 1024;
	// 加载webview
	public static final int LOAD_WEB_MSG = 1026;
	// 移除webview
	public static final int REMOVE_WEB_MSG = 1025;
	// 本地推送
	public static final int ACTIVITY_MSG_NOTIFY = 1027;
	// 打开url
	public static final int OPEN_URL = 1028;
	// 分享
	public static final int SAMPLE_SHARE = 1029;
	// 评价app
	public static final int RATE_APP = 1030;
	// toast
	public static final int SHOW_TOAST = 1031;
	// 推送通知
	public static final int NOTIFY_DELAY = 1032;
	// 更新包
	public static final int UPDATE = 1033;
	// 退出游戏
	public static final int EXIT_GAME = 1034;
	// 打开账号绑定界面
	public static final int DH_OPEN_BIND_ACCOUNT = 1035;
	// 打开登录界面
	public static final int DH_OPEN_LOGIN = 1036;
	// 打开注销窗口
	public static final int DH_OPEN_LOGOUT = 1037;
	// 检查渠道平台是否绑定手机账号
	public static final int DH_CHECK_MOBILE_IS_BIND = 1038;
	// 重启游戏
	public static final int RESTART_GAME = 1039;

	public static final int ON_HOME = 1023;
	//防沉迷
	public static final int OPEN_ANTI_ADDICTION=2014;

	public static final int SUBMIT_EXTENG_DATA_MSG = 2048;
	
	private AppActivity mActivity;

	/**
	 * With no Looper argument, the Handler binds to the looper of the thread that constructs it,
	 * and handleMessage runs on that thread.
	 */
	public MessageHandler(AppActivity activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ON_HOME:
			mActivity.onHome();
			break;
		case PAYMENT_MSG:
			//支付
			SDKHelper.getInstance().payment(msg);
			break;
		case OPEN_URL:
			handleOpenUrl(msg);
			break;
		case SAMPLE_SHARE:
			ShareMessage message = (ShareMessage) msg.obj;
			// The text and file path come from the payload, and the file argument is whatever
			// ShareFileUtil returns for the asset name.
			ShareUtil.share(mActivity, message.filePath,
					ShareFileUtil.getShareFileFromAsset(mActivity, message.assetFileName), message.text);
			break;
		case RATE_APP:
			RateMessage rateMessage = (RateMessage) msg.obj;
			RateUtil.Rate(mActivity, rateMessage.marketPkgName, rateMessage.marketActivityName, rateMessage.appID);
			break;
		case SHOW_TOAST:
			ToastMessage toastMessage = (ToastMessage) msg.obj;
			boolean isSavePicture = toastMessage.isSavePicture;
			String text;
			if (isSavePicture) {
				// For example, a hint resource "Saved: " and text "a.png" show as "Saved: a.png".
				text = mActivity.getResources().getString(R.string.screen_capture_hint) + toastMessage.text;
			} else {
				text = toastMessage.text;
			}
			Toast toast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
			// Centred on the screen and moved 100 pixels along the y axis.
			toast.setGravity(Gravity.CENTER, 0, 100);
			toast.show();
			break;
		case NOTIFY_DELAY:
			// The static method gets the whole message and reads the NotificationMessage from it
			// itself.
			AppActivity.setNotificationWithTime(msg, mActivity);
			break;
		case LOAD_WEB_MSG:
			mActivity.loadWebView(msg);
			break;
		case REMOVE_WEB_MSG:
			mActivity.removeWebView();
			break;
		case ACTIVITY_MSG_NOTIFY:
			mActivity.notfiyServiceHandler(msg);
			break;
		case UPDATE:
			UpdateMessage updateMessage = (UpdateMessage) msg.obj;
			mActivity.downloadApp(updateMessage);
			break;
		case EXIT_GAME:
			mActivity.exitGameSDK();
			break;
		case DH_OPEN_LOGIN:
			SDKHelper.getInstance().openLogin();
			break;
		case DH_OPEN_LOGOUT:
			SDKHelper.getInstance().openLogout();
			break;
		case DH_OPEN_BIND_ACCOUNT:
			SDKHelper.getInstance().openBindAccount();
			break;
		case DH_CHECK_MOBILE_IS_BIND:
			SDKHelper.getInstance().checkMobileIsBind();
			break;

		// The braces only scope the case body; it behaves like the other cases.
		case RESTART_GAME:{
			mActivity.restartGame();
			break;
		}
		case OPEN_ANTI_ADDICTION:
			// msg.obj must be a String here.
			SDKHelper.getInstance().openAntiAddictionQuery((String)msg.obj);
			break;
		case SUBMIT_EXTENG_DATA_MSG:
			SDKHelper.getInstance().submitExtendData(msg);
			break;
		}
	}

	private void handleOpenUrl(Message msg) {
		String url = (String) msg.obj;
		// Uri.parse does not validate the URL, and startActivity throws ActivityNotFoundException
		// when no app can view it.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mActivity.startActivity(intent);
	}

	/**
	 * The constructor takes apkName first, matching downloadAppJNI's argument order rather than
	 * the field order.
	 */
	public static class UpdateMessage {

		public String url;
		public String apkName;
		public String md5;

		public UpdateMessage(String apkName, String url, String md5) {
			this.url = url;
			this.apkName = apkName;
			this.md5 = md5;
		}
	}

	/**
	 * isSavePicture decides whether the screen-capture hint is put in front of text when the toast
	 * is shown.
	 */
	public static class ToastMessage {
		public String text;
		public boolean isSavePicture;

		public ToastMessage(String text, boolean isSavePicture) {
			this.isSavePicture = isSavePicture;
			this.text = text;
		}
	}

	public static class RateMessage {
		public String marketPkgName;
		public String marketActivityName;
		public String appID;

		public RateMessage(String marketPkgName, String marketActivityName, String appID) {
			this.marketPkgName = marketPkgName;
			this.marketActivityName = marketActivityName;
			this.appID = appID;
		}
	}

	public static class ShareMessage {
		public String text;
		public String filePath;
		public String assetFileName;

		public ShareMessage(String filePath, String assetFileName, String text) {
			this.filePath = filePath;
			this.assetFileName = assetFileName;
			this.text = text;
		}
	}

	public static class WebViewMessage {
		public String url;
		public float x;
		public float y;
		public float width;
		public float height;

		public WebViewMessage(String webUrl, float x, float y, float width, float height) {
			this.url = webUrl;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * All eight order fields are strings; the constructor order starts with areaid and userid and
	 * differs from the field order.
	 */
	public static class PaymentMessage {

		public String userid;
		public String roleid;
		public String areaid;
		public String price;
		public String memo;
		public String goodsname;
		public String proName;
		public String proId;

		public PaymentMessage(String areaid, String userid, String roleid, String price, String goodsname, String proId,
				String proName, String memo) {
			this.areaid = areaid;
			this.userid = userid;
			this.roleid = roleid;
			this.price = price;
			this.goodsname = goodsname;
			this.proId = proId;
			this.proName = proName;
			this.memo = memo;
		}
	}

	/**
	 * Mirrors one stored notification record, except that the texts are unencoded; triggerTime is
	 * current time plus delay, isRepeatStr holds "true" or "false", and preferencesID is the
	 * record's SharedPreferences key as an int.
	 */
	public static class NotificationMessage {
		public int soundID;
		public int notifiID;
		public int preferencesID;
		public long triggerTime;
		public long repeatTime;
		public String tickerText;
		public String title;
		public String content;
		public String isRepeatStr;

		public NotificationMessage(String tickerText, int soundID, String title, String content, long triggerTime,
				long repeatTime, int notifiID, String isRepeatStr, int preferencesID) {
			this.tickerText = tickerText;
			this.soundID = soundID;
			this.title = title;
			this.content = content;
			this.triggerTime = triggerTime;
			this.repeatTime = repeatTime;
			this.notifiID = notifiID;
			this.isRepeatStr = isRepeatStr;
			this.preferencesID = preferencesID;
		}
	}
}
