/*
 * Routes every game-facing SDK call to one channel-specific IDHPlatformUnion object. That object
 * is picked from the dh_channelName config value and is created lazily by checkInit the first time
 * any guarded method runs. Most calls check the config, post the channel call to the activity's UI
 * thread, and wrap the channel callback so that success or failure also writes CacheManager keys,
 * saved login data, upload logs and analytics events. init and exit share the static consume flag
 * and transaction thread pool, so executeTransThread only has a pool after init has run.
 * setGameUserInfo caches the raw game-user JSON that pay later reads to build its pay report.
 */
package com.dh.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.callback.IDHUnionSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogAgent;
import com.dh.log.DHLogBaseInfo;
import com.dh.log.DHLogInit;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHUtils;
import com.dh.log.game.DHGameHandler;
import com.dh.log.union.DHUnionHandler;
import com.dh.logsdk.log.Log;
import com.dh.manager.PluginsManager;
import com.dh.platform.config.PlatformConfig;
import com.dh.platform.config.channel.ChannelType;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.login.ConsumeService;
import com.dh.platform.login.LoginManager;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.utils.InitUtils;
import com.dh.plugin.base.platform.DHBasePlatform;
import com.dh.server.DHUrl;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPlatform extends DHBasePlatform {

    /**
     * Eagerly created singleton. The private constructor makes getInstance the only way to reach
     * it, so every caller shares the instance state below.
     */
    private static DHPlatform instance = new DHPlatform();


    /**
     * Static flag that limits ConsumeService.start to once per init/exit cycle; init sets it and
     * exit clears it.
     */
    private static boolean consumeStarted = false;

    private DHPlatform() {
    }

    public static DHPlatform getInstance() {
        return instance;
    }
    /**
     * Config object created with the instance and handed out by getSDKCfg; nothing in this class
     * reads or changes it.
     */
    private PlatformConfig sdkCfg = new PlatformConfig();
    public PlatformConfig getSDKCfg() {
        return sdkCfg;
    }

    /**
     * Channel implementation that every forwarding method calls. It stays null until loadPlatform
     * creates it, and once set it is never replaced.
     */
    private IDHPlatformUnion platformUnion;

    /**
     * Static pool used by executeTransThread. init creates it when it is null, and
     * releaseTransThreadPool shuts it down and nulls it, so its lifetime follows init and exit.
     */
    private static ExecutorService transThreadPool = null;

    @Override
    public void initApplication(Application context) {

        // With no callback, a failed check only skips the channel's application hook and nothing
        // reports the failure.
        if (checkInit(context, 0, null)) {
            platformUnion.initApplication(context);
        }
    }

    @Override
    public void setGameUserInfo(Activity activity, String type, String gameUserInfo) {
        Log.d("type:" + type + ";gameUserInfo: " + gameUserInfo);

        if (checkInit(activity, 0, null)) {
            // A string that does not parse to the user-info type yields null, and then nothing is
            // cached and the channel is not told.
            DHPlatformGameUserInfo dhPlatformGameUserInfo = DHJsonUtils.fromJson(gameUserInfo, DHPlatformGameUserInfo.class);
            if (dhPlatformGameUserInfo == null) {
                Log.e("gameUserInfo不能为空");
                return;
            }
            // Stores the raw JSON, not the parsed object. On success, pay reads this key back to
            // fill zid, role_id, role_level and vip_level in its report.
            CacheManager.put("gameUserInfo", gameUserInfo);
            platformUnion.setGameUserInfo(activity, type, dhPlatformGameUserInfo);
        }
    }

    private void showSandboxToast(Activity activity) {
        DHUIHelper.ShowToast(activity, "请注意,当前包为沙盒环境 !!! ");
    }

    @Override
    public void init(final Activity activity, final IDHSDKCallback callback) {

        // Must run before the log builder below, because that builder calls
        // platformUnion.sdkVersion() and needs the channel object that checkInit loads.
        if (checkInit(activity, 0, callback)) {

            InitUtils.init(activity);

            DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
            String channelName = config.DATA.getString("dh_channelName");
            Log.d(null == channelName ? "" : channelName);

            // dh_eng marks a sandbox build. The same check is repeated in login and pay, so the
            // warning toast appears at each of those entry points.
            boolean isEngineering = config.DATA.getBoolean("dh_eng");
            if (isEngineering) {
                showSandboxToast(activity);
            }

            // 日志、上报
            DHLogInit.builder()
                    .context(activity)
                    .tag("DHUnion")
                    .loggerType(DHLogInit.LoggerType.RELEASE)
                    .errorHandle(DHLogInit.ErrorHandle.SAVE_AUTO_SERVER)
                    .baseInfo(DHLogBaseInfo.class)
                    .register(new DHUnionHandler())
                    .url(DHUrl.getTrackErrLogUrl(activity))
                    .put("channel_name", channelName)
                    .put("channel_sdk_version", platformUnion.sdkVersion())
                    .fileDirectory(DHUtils.getExternalCacheDir(activity).toString())
                    .build();

            // Only the first init after start-up, or after exit, starts the consume service;
            // repeat calls just log the flag.
            if (consumeStarted) {
                Log.d("isStartConsume:" + consumeStarted);
            } else {
                Log.d("isStartConsume:" + consumeStarted);
                // The pool is created here rather than at class load so that exit can discard it
                // and the next init gets a fresh one.
                if (null == transThreadPool) {
                    transThreadPool = Executors.newCachedThreadPool();
                }

                // A failure in ConsumeService.start is logged and swallowed. The flag is still set
                // below, so the start is not retried until exit clears the flag.
                try {
                    ConsumeService.start(activity);
                } catch (Exception e) {
                    new DHException(e).log();
                }
                consumeStarted = true;
            }

            // The channel's own init is posted to the UI thread and reports through the caller's
            // callback directly, without any wrapping.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    platformUnion.init(activity, callback);
                }
            });
        }
    }

    /**
     * @return true:初始化正常并初始化平台成功 false:初始化异常或者初始化平台失败
     */
    private boolean checkInit(Context context, int requestCode, IDHSDKCallback callback) {
        // Called at the top of nearly every entry point with that call's request code. A failure
        // reaches the callback as result code 1 with that code, for example 2 for pay or 23 for
        // link; with a null callback the failure is silent.
        DHFramework.DHConfig config = DHFramework.getInstance().getConf(context);
        String channelName = config.DATA.getString("dh_channelName");
        // Fails while the config is not initialised or has no channel name; the platform is not
        // loaded in that case.
        if (!checkParams(config, channelName)) {
            if(null != callback){
                callback.onDHSDKResult(requestCode, 1, "init params fail");
            }
            return false;
        }

        if (!loadPlatform(channelName)) {
            if(null != callback){
                callback.onDHSDKResult(requestCode, 1, "fail to init platform");
            }
            return false;
        }

        return true;
    }

    /**
     * @param channelName
     * @return true:初始化平台成功 false:初始化平台失败
     */
    private boolean loadPlatform(String channelName) {
        // Creation is tried on every check until it yields a non-null object. Once set, the field
        // is kept even if the channel name later changes.
        if (platformUnion == null) {
            platformUnion = ChannelUtils.createPlatform(channelName);
        }
        // Accepts the object only when its fully qualified class name contains the channel name as
        // a case-sensitive substring: a class named FooPlatform passes for "Foo" but not for
        // "foo". A rejected object still stays in the field, so later calls fail the same way.
        return !(platformUnion == null || !(platformUnion.getClass().getName().contains(channelName)));
    }

    /**
     * 配置未初始化或渠道名称为空时 false 其他true
     */
    private boolean checkParams(DHFramework.DHConfig config, String channelName) {
        // DHTextUtils.isEmpty covers both a null and an empty channel name, and either one fails.
        return config.isInit() && !(DHTextUtils.isEmpty(channelName));
    }

    @Override
    public void login(final Activity activity, final IDHSDKCallback dhsdkCallback) {
        // Request code 1 is login, and the channel callback below is only post-processed when it
        // echoes code 1.
        if (!checkInit(activity, 1, dhsdkCallback)) {
            return;
        }

        final DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);

        boolean isEngineering = config.DATA.getBoolean("dh_eng");
        if (isEngineering) {
            showSandboxToast(activity);
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.login(activity, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                        // Any other request code passes straight to the caller, changed only in
                        // that a null resultData becomes "".
                        if (requestCode == 1) {
                            // On failure, the raw resultData is logged and sent as an Event_Login
                            // event labelled with the configured channel name.
                            if (resultCode != 0) {
                                DHLogger.e("login", DHLogger.LoggerModel.UPSERVER_ECHO, true, "login fail " + resultData);

                                String channelName = DHFramework.getInstance().getConf(activity).DATA.getString("dh_channelName");
                                DHLogAgent.getInstance().onEvent(activity, "Event_Login", "channel:" + channelName, "fail:" + resultData);

                            } else {
                                // accountview is removed before the JSON is handed on, so neither
                                // LoginManager nor the caller's callback sees it; a result that is
                                // not JSON goes through unchanged.
                                JSONObject data = DHJsonUtils.fromJson(resultData);
                                if (null != data) {
                                    data.remove("accountview");
                                    resultData = data.toString();
                                }

                                // A result that is not JSON skips the cache writes and the
                                // account_login report, and a missing accountid, account or
                                // logintype key throws a JSONException that skips the rest of
                                // them; login success handling below still runs.
                                if (null != data) {
                                    try {
                                        CacheManager.put("accountid", data.getString("accountid"));
                                        CacheManager.put("account", data.getString("account"));
                                        CacheManager.put("logintype", data.getString("logintype"));

                                        // login_count defaults to 1 and is written as 2 after the
                                        // first login. So verify_type is "1" on a device's first
                                        // successful login and "2" on every one after; nothing
                                        // here raises it past 2.
                                        int count = DHSPUtils.getInstance(activity).getInt("login_count", 1);
                                        JSONObject map = new JSONObject();
                                        map.put("account_id", data.getString("accountid"));
                                        map.put("account_name", data.getString("account"));
                                        map.put("account_type", data.getString("logintype"));
                                        map.put("verify_type", String.valueOf(count));
                                        if (count == 1) {
                                            count += 1;
                                            DHSPUtils.getInstance(activity).setInt("login_count", count);
                                        }
                                        DHLogger.log("account_login", DHGameHandler.GameType.GAME_SERVER, map.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                // Receives the JSON with accountview stripped, and runs whether or
                                // not the cache writes above completed.
                                LoginManager.onLoginSuccess(activity, resultData);

                                DHLogger.d("login", DHLogger.LoggerModel.UPSERVER_ECHO, true, resultData);

                                int channelId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_channelId");
                                // dh_mode defaults to the China value, so the login channel is
                                // recorded unless the config sets another mode.
                                int mode = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_mode", DHAPPUtils.Country.CHINA);
                                if(mode == DHAPPUtils.Country.CHINA) {
                                    ChannelUtils.setLoginChannel(activity, channelId);
                                }

                                // Reads back the value just stored, or the earlier stored one when
                                // the mode check skipped the write.
                                Log.d("当前登录的渠道ID:" + ChannelUtils.getLoginChannel(activity));
                            }
                        }
                        if (dhsdkCallback != null) {
                            dhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData == null ? "" : resultData);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void login(final Activity activity, final String channelName, final IDHSDKCallback dhsdkCallback) {
        // Same check and request code as the plain login; the channel name is passed to the
        // channel login and used in the log and event labels.
        if (!checkInit(activity, 1, dhsdkCallback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.login(activity, channelName, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                        if (requestCode == 1) {
                            if (resultCode != 0) {
                                DHLogger.e("login", DHLogger.LoggerModel.UPSERVER_ECHO, true, "login fail " + resultData);
                                DHLogAgent.getInstance().onEvent(activity, "Event_Login", "sso channel:" + channelName, "fail:" + resultData);
                            } else {
                                // Unlike the plain login, this overload saves the raw result,
                                // accountview included, before that key is stripped below.
                                ChannelUtils.saveLoginData(activity, resultData);

                                JSONObject data = DHJsonUtils.fromJson(resultData);
                                if (null != data) {
                                    data.remove("accountview");
                                    resultData = data.toString();
                                }

                                // Here LoginManager runs before the cache writes and the
                                // account_login report, the reverse of the plain login's order.
                                LoginManager.onLoginSuccess(activity, resultData);

                                DHLogger.d("login", DHLogger.LoggerModel.UPSERVER_ECHO, true, resultData);

                                if (null != data) {
                                    try {
                                        CacheManager.put("accountid", data.getString("accountid"));
                                        CacheManager.put("account", data.getString("account"));
                                        CacheManager.put("logintype", data.getString("logintype"));
                                        int count = DHSPUtils.getInstance(activity).getInt("login_count", 1);
                                        JSONObject map = new JSONObject();
                                        map.put("account_id", data.getString("accountid"));
                                        map.put("account_name", data.getString("account"));
                                        map.put("account_type", data.getString("logintype"));
                                        map.put("verify_type", String.valueOf(count));
                                        if (count == 1) {
                                            count += 1;
                                            DHSPUtils.getInstance(activity).setInt("login_count", count);
                                        }
                                        DHLogger.log("account_login", DHGameHandler.GameType.GAME_SERVER, map.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                int channelId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_channelId");
                                int mode = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_mode", DHAPPUtils.Country.CHINA);
                                if(mode == DHAPPUtils.Country.CHINA) {
                                    ChannelUtils.setLoginChannel(activity, channelId);
                                }

                                Log.d("当前登录的渠道ID:" + ChannelUtils.getLoginChannel(activity));
                            }
                        }
                        // The result, stripped when it parsed as JSON, goes to the caller for
                        // every request code, with no substitution for null.
                        dhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
                    }
                });
            }
        });
    }

    @Override
    public void logout(final Activity activity, final IDHSDKCallback dhsdkCallback) {
        // Request code 4 is logout.
        if (!checkInit(activity, 4, dhsdkCallback)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.logout(activity, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                        // A successful logout overwrites the saved login data with an empty
                        // string; a failure leaves it as it was.
                        if (requestCode == 4 && resultCode == 0) {
                            ChannelUtils.saveLoginData(activity, "");
                        }
                        dhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
                    }
                });
            }
        });

    }

    @Override
    public boolean clearLogin(Activity activity) {
        Log.d("clearLogin");
        return ChannelUtils.clearLogin(activity);
    }

    @Override
    public void checkRealName(Activity activity, IDHSDKCallback callback) {
        // Without a loaded channel this does nothing and never calls the callback; it does not run
        // checkInit to load one.
        if(platformUnion != null) {
            platformUnion.checkRealName(activity,callback);
        }
    }

    @Override
    public void realNameAuth(final Activity activity, final IDHSDKCallback callback) {
        Log.d("realNameAuth");
        // Request code 22; the channel result goes to the caller unwrapped.
        if (!checkInit(activity, 22, callback)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.realNameAuth(activity,callback);
            }
        });
    }

    @Override
    public void link(final Activity activity, final String channelName, final IDHSDKCallback callback) {
        Log.d("link");
        // Request code 23, which the other link overload shares.
        if (!checkInit(activity, 23, callback)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.link(activity,channelName, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                        // On success the result is saved as the login data, the same store the
                        // channel-name login writes. A failure is reported as an Event_Login event
                        // labelled with the link channel.
                        if(requestCode == 23){
                            if(resultCode == 0){
                                DHLogger.d("link", DHLogger.LoggerModel.UPSERVER_ECHO, true, "link channel:" + channelName +" success:" + resultData);

                                ChannelUtils.saveLoginData(activity, resultData);

                            }else{
                                DHLogger.e("link", DHLogger.LoggerModel.UPSERVER_ECHO, true, "link channel:" + channelName +" fail:" + resultData);
                                DHLogAgent.getInstance().onEvent(activity, "Event_Login", "link channel:" + channelName , "fail:" + resultData);
                            }
                        }
                        callback.onDHSDKResult(requestCode,resultCode,resultData);
                    }
                });
            }
        });
    }

    @Override
    public void queryLinkedInfo(final Activity activity, final IDHSDKCallback callback) {
        Log.d("queryLinkedInfo");
        // Request code 24; the result goes to the caller unwrapped.
        if (!checkInit(activity, 24, callback)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.queryLinkedInfo(activity,callback);
            }
        });
    }

    @Override
    public void link(final Activity activity, final IDHSDKCallback callback) {
        Log.d("link");
        // This overload has no channel name, so it only saves login data on success and logs
        // nothing on failure.
        if (!checkInit(activity, 23, callback)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.link(activity,  new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                        if(requestCode == 23 && resultCode == 0){
                            ChannelUtils.saveLoginData(activity, resultData);
                        }
                        callback.onDHSDKResult(requestCode,resultCode,resultData);
                    }
                });
            }
        });
    }

    @Override
    public void openUserCenter(final Activity activity) {
        Log.d("openUserCenter");
        // openUserCenter, showFloat and hideFloat skip checkInit and only post to the UI thread,
        // so they rely on a channel already loaded by an earlier guarded call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.openUserCenter(activity);
            }
        });
    }

    @Override
    public void showFloat(final Activity activity) {
        Log.d("showFloat");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.showFloat(activity);
            }
        });
    }

    @Override
    public void hideFloat(final Activity activity) {
        Log.d("hideFloat");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.hideFloat(activity);
            }
        });
    }

    @Override
    public void querySkus(final Activity activity,final ArrayList<String> skus, final IDHSDKCallback callback) {
        Log.d("querySkus:" + skus);
        // Request code 20 is the SKU query.
        if (!checkInit(activity, 20, callback)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.querySkus(activity, skus, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                        // The caller gets the result before the failure event is sent, and the
                        // callback is optional here.
                        if(callback != null){
                            callback.onDHSDKResult(requestCode,resultCode,resultData);
                        }

                        if(requestCode == 20){
                            if(resultCode != 0){
                                // The failure event carries the requested SKU list alongside the
                                // result text.
                                DHLogAgent.getInstance().onEvent(activity,"Event_Pay","querySkus","fail:" + resultData + ", raw list:" + skus);
                            }
                        }

                    }
                });
            }
        });

    }

    @Override
    public void pay(final Activity activity, String payInfo, final IDHSDKCallback dhsdkCallback) {
        Log.d("payInfo: " + payInfo);
        // Request code 2 is pay.
        if (!checkInit(activity, 2, dhsdkCallback)) {
            return;
        }

        DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
        boolean isEngineering = config.DATA.getBoolean("dh_eng");
        if (isEngineering) {
            showSandboxToast(activity);
        }

        final DHPlatformPayInfo dhPlatformPayInfo = DHJsonUtils.fromJson(payInfo, DHPlatformPayInfo.class);
        // Rejects a payload that does not parse, has an empty uid, or has a price of zero or less.
        // It answers with code 2 and result 1 on the calling thread, before anything is posted to
        // the UI thread.
        if (dhPlatformPayInfo == null || DHTextUtils.isEmpty(dhPlatformPayInfo.getUid()) || dhPlatformPayInfo.getPrice() <= 0) {
            dhsdkCallback.onDHSDKResult(2, 1, "fail to get pay info");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platformUnion.pay(activity, dhPlatformPayInfo, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                        // The result is forwarded first, so the bookkeeping below runs after the
                        // caller has already seen it.
                        if(dhsdkCallback != null){
                            dhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
                        }

                        if(requestCode == 2){
                            if(resultCode != 0){

                                // Failure labels combine the stored login channel id with the
                                // channel name that ChannelType gives for the stored login type.
                                int loginchannel = ChannelUtils.getLoginChannel(activity);
                                String type = new ChannelType(Integer.valueOf(ChannelUtils.getLoginType(activity))).getChannel();

                                DHLogAgent.getInstance().onEvent(activity,"Event_Pay","login type:" + type + ", channel:" + loginchannel,"fail:" + resultData);
                                DHLogger.e("pay", DHLogger.LoggerModel.UPSERVER_ECHO, true, "pay channel:" + loginchannel +" fail:" + resultData);
                            }else{
                                // 记录cache
                                CacheManager.put("pay_amount", String.valueOf(dhPlatformPayInfo.getPrice() * dhPlatformPayInfo.getProNum()));
                                // pay_amount above is price times proNum as a string, so a price
                                // of 600 with proNum 2 gives "1200". currency_unit is always
                                // stored as the string "100".
                                CacheManager.put("currency_type", dhPlatformPayInfo.getCurrency());
                                CacheManager.put("currency_unit", "100");

                                // The pay report needs the game-user JSON cached by
                                // setGameUserInfo. If that was never called, or the JSON does not
                                // parse, the report is skipped but the success log still goes out.
                                String ret = CacheManager.getString("gameUserInfo");
                                if (!TextUtils.isEmpty(ret)) {
                                    DHPlatformGameUserInfo dhPlatformGameUserInfo = DHJsonUtils.fromJson(ret, DHPlatformGameUserInfo.class);
                                    if (dhPlatformGameUserInfo != null) {
                                        // pay 付费行为
                                        JSONObject map = new JSONObject();
                                        try {
                                            // pay_channel and order_id come from CacheManager keys
                                            // that this class never writes.
                                            map.put("pay_channel", CacheManager.getString("dh_channelId"));
                                            map.put("pay_time", DHDeviceUtils.getCurrentDate());
                                            map.put("order_id", CacheManager.getString("orderId"));
                                            map.put("pay_type", "");
                                            map.put("pay_amount", String.valueOf(dhPlatformPayInfo.getPrice() * dhPlatformPayInfo.getProNum()));
                                            map.put("currency_type", dhPlatformPayInfo.getCurrency());
                                            map.put("zid", String.valueOf(dhPlatformGameUserInfo.getAreaId()));
                                            map.put("role_id", String.valueOf(dhPlatformGameUserInfo.getRoleId()));
                                            map.put("user_id", dhPlatformPayInfo.getUid());
                                            map.put("item_id", dhPlatformPayInfo.getProId());
                                            map.put("role_level ", String.valueOf(dhPlatformGameUserInfo.getRoleLevel()));
                                            map.put("vip_level", String.valueOf(dhPlatformGameUserInfo.getRoleVipLevel()));
                                            DHLogger.log("pay", DHGameHandler.GameType.GAME_SERVER, map.toString());

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                DHLogger.d("pay", DHLogger.LoggerModel.UPSERVER_ECHO, true, "pay success");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void exit(final Activity activity, final IDHSDKCallback dhsdkCallback) {
        // The reset happens before checkInit, so the pool is shut down and the flag cleared even
        // when the check then fails and exit returns early.
        consumeStarted = false;
        releaseTransThreadPool();
        Log.d("shut down trans thread pool");

        if (!checkInit(activity, 3, dhsdkCallback)) {
            return;
        }
        Log.v("exit");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller's callback goes to the channel unwrapped.
                platformUnion.exit(activity,dhsdkCallback);
            }
        });
    }

    public void executeTransThread(Runnable cmd) {
        // Tasks submitted before init, or after exit has released the pool, are dropped without
        // being queued or reported.
        if (transThreadPool == null || transThreadPool.isTerminated()) {
            return;
        }
        transThreadPool.execute(cmd);
    }

    public void releaseTransThreadPool() {
        if (transThreadPool == null) {
            return;
        }
        // shutdownNow interrupts running tasks and discards queued ones. Nulling the field lets
        // the next init build a new pool.
        transThreadPool.shutdownNow();
        transThreadPool = null;
    }

    @Override
    public void onCreate(Activity activity) {
        // Each lifecycle hook runs checkInit with request code 0 and no callback. So a hook can be
        // what first loads the channel, and a failed check skips the hook silently.
        if (!checkInit(activity, 0, null)) {
            return;
        }
        Log.v("onCreate");
        platformUnion.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (!checkInit(activity, 0, null)) {
            return;
        }
        Log.v("onStart");
        platformUnion.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (!checkInit(activity, 0, null)) {
            return;
        }
        Log.v("onResume");
        platformUnion.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!checkInit(activity, 0, null)) {
            return;
        }
        Log.v("onPause");
        platformUnion.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (!checkInit(activity, 0, null)) {
            return;
        }
        Log.v("onStop");
        platformUnion.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!checkInit(activity, 0, null)) {
            return;
        }
        Log.v("onDestroy");
        platformUnion.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!checkInit(activity, 0, null)) {
            return;
        }
        Log.v("onActivityResult, requestCode:" + requestCode + ", resultCode" + resultCode + ", data:" + data);
        platformUnion.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!checkInit(activity, 0, null)) {
            return;
        }
        Log.v("onNewIntent");
        platformUnion.onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (!checkInit(activity, 0, null)) {
            return;
        }
        Log.v("onBackPressed");
        platformUnion.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // No context is passed here, so checkInit cannot run; the hook is skipped until some other
        // call has loaded the channel.
        if (platformUnion == null) {
            return;
        }
        Log.v("onConfigurationChanged");
        platformUnion.onConfigurationChanged(newConfig);
    }

    @Override
    public String sdkVersion() {
        // Returns "0" until a channel object has been loaded.
        return platformUnion != null ? platformUnion.sdkVersion() : "0";
    }

    @Override
    public float pluginVersion() {
        // Fixed version of this wrapper layer, separate from the channel's sdkVersion.
        return 3.54F;
    }



    @Override
    public void reservatMethod(String methodName, String param, final IDHSDKCallback callback) {

        // Runs without checkInit or a null check on the channel. The wrapper only drops the result
        // when the caller passed no callback.
        platformUnion.reservatMethod(methodName, param, new IDHSDKCallback() {
            @Override
            public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                if (null != callback) {
                    callback.onDHSDKResult(requestCode, resultCode, resultData);
                }
            }
        });
    }

    @Override
    public void exec(Activity activity, String param, IDHUnionSDKCallback callback) {
        // Handled entirely by PluginsManager with the raw param string; the channel object is not
        // involved.
        PluginsManager.dispatchPlugin(activity, param, callback);
    }
}
