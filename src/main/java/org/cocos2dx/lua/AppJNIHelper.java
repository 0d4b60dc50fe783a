/*
 * Static entry points that the game's native or Lua layer calls, turning each request into work on
 * the Android side. Most methods wrap their arguments in a Message, with a what code and payload
 * type from MessageHandler, and send it to AppActivity.messageHandler, whose handleMessage later
 * dispatches it to the activity, SDKHelper or a utility class. The rest read static fields of
 * AppActivity, or query TelephonyManager, ConnectivityManager and Build directly, and return a
 * string or int right away. Local notifications are kept in two SharedPreferences files: one holds
 * numbered records plus the highest key used, and the other holds the visibility switch. Every
 * method that touches AppActivity.instance or AppActivity.messageHandler depends on those statics
 * being set before it runs.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;

import org.xy.util.SoundUtil;

public class AppJNIHelper {

    /**
     * The payload's constructor takes apkName first, then url and md5, and MessageHandler's UPDATE
     * case passes it whole to the activity's downloadApp.
     */
    public static void downloadAppJNI(String apkName, String url, String md5) {
        Message message = new Message();
        message.what = MessageHandler.UPDATE;
        message.obj = new MessageHandler.UpdateMessage(apkName, url, md5);
        AppActivity.messageHandler.sendMessage(message);
    }
	
    public static String getPicturePath() {
        return AppActivity.shotPicturePath;
    }
	
    /**
     * obtainMessage already sets this handler as the target, so sendMessage only has to enqueue
     * it; EXIT_GAME ends in the activity's exitGameSDK.
     */
    public static void exitGameJNI() {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler.obtainMessage(MessageHandler.EXIT_GAME));
    }

    /**
     * RESTART_GAME is handled by the activity's restartGame.
     */
    public static void restartGameJNI() {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler.obtainMessage(MessageHandler.RESTART_GAME));
        System.err.println("restartGameJNI");
    }

    /**
     * The flag goes to the state file, not the info file that holds the records, so cleaning or
     * scanning records leaves it untouched; commit writes synchronously and its result is ignored.
     */
    public static void initNotificationJNI(boolean visible) {
        SharedPreferences prefs = AppActivity.instance.getSharedPreferences(AppActivity.NotificationStateFileName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(AppActivity.NOTIFICATION_VISIBLE_KEY, visible).commit();
    }

    /**
     * Clearing the info file also removes NOTIFICATION_MAX_KEY, so the next scheduled notification
     * is stored under key "1" again; alarms already handed to AlarmManager are not cancelled here.
     */
    public static void cleanNotificationInfoJNI() {
        // 1.清理本地持久化通知列表信息
        SharedPreferences infoPrefs = AppActivity.instance.getSharedPreferences(AppActivity.NotificationInfoFileName, Context.MODE_PRIVATE);
        infoPrefs.edit().clear().commit();
        // 2.清理本地持久化通知开关信息
        SharedPreferences statePprefs = AppActivity.instance.getSharedPreferences(AppActivity.NotificationStateFileName, Context.MODE_PRIVATE);
        statePprefs.edit().clear().commit();
    }

    /**
     * Stores or replaces one notification record and asks the handler to schedule it; a record
     * whose notifiID is already stored keeps its old key, otherwise a new key one above the stored
     * maximum is used.
     */
    public static void setNotificationWithTimeJNI(String tickerText, String soundIDStr, String title, String content,
                                                  String timeArrayStr, int notifiID, boolean isRepeat) {

        SharedPreferences prefs = AppActivity.instance.getSharedPreferences(AppActivity.NotificationInfoFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Records live under the keys "1" to maxID; an empty file gives 0, so the scan below does
        // nothing and the first record gets key "1".
        int maxID = prefs.getInt(AppActivity.NOTIFICATION_MAX_KEY, 0);

        // timeArrayStr must be "current#delay#repeat" in numbers; fewer than three parts throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, both
        // before anything is written.
        String[] timeArray = timeArrayStr.split("#");
        long currentTime = Long.parseLong(timeArray[0]);
        long delayTime = Long.parseLong(timeArray[1]);
        long repeatTime = Long.parseLong(timeArray[2]);
        // For example "1000#500#60000" gives startTime 1500 and repeatTime 60000.
        long startTime = currentTime + delayTime;
        String isRepeatStr = "false";
        if (isRepeat) {
            isRepeatStr = "true";
        }

        boolean needAdd = true;
        // Used only if no stored record has the same notifiID; the needAdd branch then recomputes
        // the same value after incrementing maxID.
        String saveKey = String.valueOf(maxID + 1);
        // Keys may have gaps, so each key is read in turn; the first record with a matching
        // notifiID wins.
        for (int i = 1; i <= maxID; i++) {

            String tempKey = String.valueOf(i);
            String tempValue = prefs.getString(tempKey, "");

            // An empty string means the key is absent, so cleared or never-written slots are
            // skipped.
            if (tempValue.equals("")) {
                continue;
            } else {
                String[] sArray = tempValue.split("#");
                // Records with fewer than nine fields are ignored and cannot be matched or reused.
                if (sArray.length >= 9) {
                    // notifiID and the storage key are read from the end, where a '#' in the
                    // texts before them does not shift them.
                    int tempNotifiID = Integer.parseInt(sArray[sArray.length - 3]);
                    String preferencesIDStr = sArray[sArray.length - 1];
                    if (tempNotifiID == notifiID) {
                        needAdd = false;
                        saveKey = preferencesIDStr;
                        break;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }

        // Example: with maxID 3 and notifiID 9 unmatched, the record goes under "4" and the stored
        // maximum becomes 4; if key "2" already held notifiID 9, "2" is overwritten and the
        // maximum stays 3.
        if (needAdd) {
            maxID++;
            editor.putInt(AppActivity.NOTIFICATION_MAX_KEY, maxID);
            saveKey = String.valueOf(maxID);
        }

        // The sound is stored and sent as the int that SoundUtil maps the string to, not as the
        // string passed in.
        int soundID = SoundUtil.getSoundIDbyStr(soundIDStr);
        // Field order is relied on by the scan above and by MsgReceiver; the texts are encoded so
        // that a '#' inside them does not shift the fields.
        String value = Uri.encode(tickerText) + "#" + soundID + "#" + Uri.encode(title) + "#" + Uri.encode(content) + "#" + startTime + "#" + repeatTime
                + "#" + notifiID + "#" + isRepeatStr + "#" + saveKey;
        // A stored value looks like "a%23b#S#T#C#1500#60000#9#true#4": encoded ticker, sound id,
        // encoded title, encoded content, start, repeat, notifiID, repeat flag and its own key.
        editor.putString(saveKey, value);

        Message message = new Message();
        message.what = MessageHandler.NOTIFY_DELAY;
        // The payload carries the texts unencoded, unlike the stored record, and the key parsed
        // back to an int; NOTIFY_DELAY is handled by AppActivity.setNotificationWithTime.
        message.obj = new MessageHandler.NotificationMessage(tickerText, soundID, title, content, startTime, repeatTime, notifiID,
                isRepeatStr, Integer.parseInt(saveKey));
        AppActivity.messageHandler.sendMessage(message);
        // sendMessage only enqueues, so when the handler's looper is the calling thread this
        // commit finishes before the message is handled.
        editor.commit();

    }

    /**
     * Cancels the alarm for one notifiID and leaves its stored record in place.
     */
    public static void cancelNotifiByIDJNI(int notifiID) {

        Intent intent = new Intent(AppActivity.instance, MsgReceiver.class);
        intent.setAction(MsgReceiver.ACTION);
        // The request code and the intent's action and component make up the PendingIntent's
        // identity, so only an alarm set with the same notifiID and MsgReceiver.ACTION matches;
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with that identity first.
        PendingIntent pi = PendingIntent.getBroadcast(AppActivity.instance, notifiID, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) AppActivity.instance.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);

    }

    /**
     * The JSON string travels as msg.obj and reaches the activity's notfiyServiceHandler
     * unchanged.
     */
    public static void notfiyJNI(String json) {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler.obtainMessage(MessageHandler.ACTIVITY_MSG_NOTIFY, json));
    }

    /**
     * The handler opens the URL with an ACTION_VIEW intent.
     */
    public static void openUrlJNI(String url) {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler.obtainMessage(MessageHandler.OPEN_URL, url));
    }

    /**
     * The asset name is resolved to a file by ShareFileUtil only when the message is handled.
     */
    public static void sampleShareJNI(String filePath, String assetFileName, String text) {
        Message message = new Message();
        message.what = MessageHandler.SAMPLE_SHARE;
        message.obj = new MessageHandler.ShareMessage(filePath, assetFileName, text);
        AppActivity.messageHandler.sendMessage(message);
    }

    public static void rateAppJNI(String marketPkgName, String marketActivityName, String appID) {
        Message message = new Message();
        message.what = MessageHandler.RATE_APP;
        message.obj = new MessageHandler.RateMessage(marketPkgName, marketActivityName, appID);
        AppActivity.messageHandler.sendMessage(message);
    }

    /**
     * When isSavePicture is true, the handler puts a string resource in front of text before
     * showing the toast.
     */
    public static void showToastJNI(String text, boolean isSavePicture) {
        Message message = new Message();
        message.what = MessageHandler.SHOW_TOAST;
        message.obj = new MessageHandler.ToastMessage(text, isSavePicture);
        AppActivity.messageHandler.sendMessage(message);
    }

    /**
     * The numbers are passed through as floats in a WebViewMessage, and the activity's loadWebView
     * reads them from the message.
     */
    public static void loadWebViewJNI(String webUrl, float x, float y, float width, float height) {
        Message message = new Message();
        message.what = MessageHandler.LOAD_WEB_MSG;
        message.obj = new MessageHandler.WebViewMessage(webUrl, x, y, width, height);
        AppActivity.messageHandler.sendMessage(message);
    }

    public static void removeWebViewJNI() {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler.obtainMessage(MessageHandler.REMOVE_WEB_MSG));
    }

    public static int getVisibleViewW() {
        return AppActivity.visibleViewW;
    }

    public static int getVisibleViewH() {
        return AppActivity.visibleViewH;
    }

    public static String getResolution() {
        return AppActivity.screenResolution;
    }

    /**
     * Returns the SIM operator name only when the SIM state is READY; any other state or any
     * exception gives "UNKNOWN".
     */
    public static String getISPID() {
        TelephonyManager tm = (TelephonyManager) AppActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);

        String result = "UNKNOWN";
        try {
            if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                result = "UNKNOWN";
            } else {
                result = tm.getSimOperatorName();
            }
        } catch (Exception ex) {
            result = "UNKNOWN";
        }

        return result;

    }

    public static int getNetWokType() {
        // Returns 1 for Wi-Fi, 2 for 2G-class, 3 for 3G-class, 4 for LTE and 0 for unknown.
        int result = 2;
        // Wi-Fi is checked first, so a device on both Wi-Fi and cellular reports 1.
        if (isWifi(AppActivity.instance))
            return 1;
        TelephonyManager tm = (TelephonyManager) AppActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);

        int netType = 0;
        // If the query throws, netType stays 0, the unknown type, which falls to the default
        // branch and returns 0.
        try {
            netType = tm.getNetworkType();
        } catch (Exception ex) {
        }
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                result = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                result = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                result = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                result = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                result = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                result = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                result = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                result = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                result = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                result = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                result = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                result = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                result = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                result = 4;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                result = 3;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    /**
     * Builds a string from telephony ids plus the current time in milliseconds, so two calls made
     * at different milliseconds never return the same value.
     */
    public static String getUUID2() {
        TelephonyManager tm = (TelephonyManager) AppActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
        String s = null;
        try {
            String uuid = tm.getDeviceId();
            if ("".equals(uuid)) {
                s = tm.getSubscriberId() + "_" + tm.getLine1Number() + "_" + System.currentTimeMillis();
            } else {
                // The device id and the time are joined with no separator.
                s = uuid + System.currentTimeMillis();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                // The same fallback as the empty-id case, tried when reading the device id throws.
                s = tm.getSubscriberId() + "_" + tm.getLine1Number() + "_" + System.currentTimeMillis();
            } catch (Exception e) {
                // refused for the same reason (no phone-state permission): the time alone
                s = "__" + System.currentTimeMillis();
            }
        }
        return s;
    }

    /**
     * Fields are joined with "~", giving for example "M~D~X" for manufacturer M, device D and
     * model X.
     */
    public static String getDeviceName() {
        String manufacture = Build.MANUFACTURER;

        String device = Build.DEVICE;

        String model = Build.MODEL;

        return manufacture + "~" + device + "~" + model;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi; a thrown exception
     * counts as no active network.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        try {
            activeNetInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception ex) {
        }
        boolean usedWifi = false;
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            usedWifi = true;
        }
        return usedWifi;
    }

    /**
     * The raw string is the payload, and the handler passes the whole Message to
     * SDKHelper.payment.
     */
    public static void paymentJNI(String payInfo) {
        Message message = new Message();
        message.what = MessageHandler.PAYMENT_MSG;
        message.obj = payInfo;
        AppActivity.messageHandler.sendMessage(message);
    }

    public static void pauseVideoJNI() {
    }

    public static void resumeVideoJNI() {
    }

    public static void stopVideoJNI() {

        // runOnUiThread runs the call at once when already on the UI thread, and otherwise posts
        // it there.
        AppActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                AppActivity.instance.stopVideo();
            }
        });

    }

    public static void playVideoJNI(final String videoName) {

        // videoName is final so that the anonymous Runnable can capture it.
        AppActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                AppActivity.instance.startVideo(videoName);
            }
        });

    }

    // 打开登录窗口
    public static void openLogin() {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler.obtainMessage(MessageHandler.DH_OPEN_LOGIN));
    }

    // 打开注销窗口
    public static void openLogOut() {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler.obtainMessage(MessageHandler.DH_OPEN_LOGOUT));
    }

    // 打开绑定窗口
    public static void openBindAccount() {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
                .obtainMessage(MessageHandler.DH_OPEN_BIND_ACCOUNT));
    }

    // 检查渠道平台是否绑定手机账号
    public static void checkMobileIsBind() {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler
                .obtainMessage(MessageHandler.DH_CHECK_MOBILE_IS_BIND));
    }

    // 账号是否是游客
    public static int isTourist() {
        // Returns 0 when SDKHelper reports a tourist account and 1 otherwise.
        return SDKHelper.getInstance().isTourist() ? 0 : 1;
    }

    // 账号id
    public static String getUniqueValue() {
        return SDKHelper.getInstance().getUniqueValue();
    }

    // 获取用戶登录的信息
    public static String getLoginInfo() {
        return SDKHelper.getInstance().getLoginInfo();
    }

    public static void onHomeJNI() {
        AppActivity.messageHandler.sendMessage(AppActivity.messageHandler.obtainMessage(MessageHandler.ON_HOME));
    }

    /**
     * Clears every key in the named file; passing the notification info file name has the same
     * effect as the first step of cleanNotificationInfoJNI.
     */
    public static void cleanPreferencesXMLJNI(String name) {
        SharedPreferences settings = AppActivity.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static void openAntiAddiction() {
        // Only sets a static flag on SDKHelper; no message is sent.
        SDKHelper.doSdkAntiAddiction = true;
    }

    public static String getPhoneNum() {
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) AppActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = mTelephonyMgr.getLine1Number();
            // A null, empty or blank number becomes "UNKNOW", and so does any exception.
            if (phoneNumber == null || phoneNumber.trim().equals("")) {
                phoneNumber = "UNKNOW";
            }

            return phoneNumber;
        } catch (Exception ex) {
            return "UNKNOW";
        }
    }

    public static void submitExtendDataJNI(String info) {
        Message message = new Message();
        // The info string is the payload, and the handler passes the whole Message to
        // SDKHelper.submitExtendData.
        message.what = MessageHandler.SUBMIT_EXTENG_DATA_MSG;
        message.obj = info;
        AppActivity.messageHandler.sendMessage(message);
    }
}
