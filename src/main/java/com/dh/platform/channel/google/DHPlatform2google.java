/*
 * Connects the SDK's platform interface to Google Play services, handling sign-in through
 * GoogleSignInOptions and the static GoogleApiClient, and in-app billing through one shared
 * IabHelper. init builds the sign-in options and starts billing setup, and the setup result gates
 * later querySkus and pay calls. pay asks the server for an order, records it in cacheProids and
 * opens GooglePlayV3Activity; mPurchaseFinishedListener then has the server verify the order
 * before consuming the item. The inventory query that runs after setup, and again before a pay
 * call while cacheProids is non-empty, re-verifies and silently consumes purchases still owned.
 * Results go to the stored mCallback with request codes 0 init, 1 login, 2 pay, 3 exit, 4 logout
 * and 20 sku query, and status 0 for success or 1 for failure.
 */
package com.dh.platform.channel.google;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginResultCallback;
import com.dh.platform.callback.OrderResultCallback;
import com.dh.platform.callback.PayResultListener;
import com.dh.platform.channel.google.utils.Base64;
import com.dh.platform.channel.google.utils.IabException;
import com.dh.platform.channel.google.utils.IabHelper;
import com.dh.platform.channel.google.utils.IabHelper.IabAsyncInProgressException;
import com.dh.platform.channel.google.utils.IabResult;
import com.dh.platform.channel.google.utils.Inventory;
import com.dh.platform.channel.google.utils.Purchase;
import com.dh.platform.channel.google.utils.SkuDetails;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHSKUS;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.utils.TransDataStore;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton. Each of init, login, pay, logout and exit overwrites mActivity and mCallback,
 * so asynchronous results from Google or the server go to whichever callback was stored last.
 */
public class DHPlatform2google extends IDHPlatformUnion {
    /**
     * Public and static, and it is assigned outside this class. logout checks it for null, but
     * preSignOut and signOut dereference it directly, so they must only run once it exists.
     */
    public static GoogleApiClient sGoogleApiClient;
    static GoogleApiClient.OnConnectionFailedListener sConnection;

    private Activity mActivity;
    private IDHSDKCallback mCallback = null;
    /**
     * Pay info from the most recent pay call. oldVerifyOrder reads it when a purchase has no
     * stored order record, and onDestroy clears it.
     */
    private static DHPlatformPayInfo sDhsdkPayInfo;
    private static DHPlatform2google mDHPlatform2google = new DHPlatform2google();
    /**
     * Appended to the failure results of billing setup, querySkus and pay. It is only returned to
     * the callback and never parsed.
     */
    private final static String GOOGLE_PAY_INVALID = " google is invald, install or update google service. \n谷歌支付系统初始化失败，请检查如下情况：\n1. 请检查手机上是否有谷歌框架（可以查看是否有谷歌商店）\n" +
            " 2. 请检查手机上是否有谷歌账号（可以进入谷歌商店看是否有账号）\n" +
            " 3. 请检查谷歌账号是否能够支付（可以进入谷歌商店看是否有能花钱购买的app）\n" +
            "4. 请检查谷歌账号是否是测试账号（去谷歌后台查看）\n" +
            "5. 请检查谷歌账号是接收了测试邀请（去谷歌后台获取测试邀请链接打开）\n"+
            "6. 请检查APK签名是否与提交给谷歌的APK相同 \n"+
            "7. 请检查APK VersionCode是否与提交给谷歌的APK相同 \n"+
            "8. 请检查是否在谷歌后台正确配置了商品 \n";

    /**
     * Used only by login, when checkPlayServices fails.
     */
    private final static String GOOGLE_LOGIN_INVALID = " google is invald, install or update google service. \n谷歌登录系统初始化失败，请检查如下情况：\n" +
            "1. 请检查手机上是否有谷歌框架（可以查看是否有谷歌商店）\n" +
            " 2. 请检查手机上是否有谷歌账号（可以进入谷歌商店看是否有账号）\n" +
            " 3. 请检查代码工程是否配置谷歌参数 \n"+
            "6. 请检查APK签名是否与提交给谷歌的APK相同 \n"+
            "7. 请检查APK VersionCode是否与提交给谷歌的APK相同 \n";
    private final static String GOOGLE_COMMON_INVALID = " google is invald, install or update google service. \n";

    /**
     * Private so that getInstance is the only way to reach the shared instance.
     */
    private DHPlatform2google() {
    }

    public static DHPlatform2google getInstance(){
        return mDHPlatform2google;
    }

    @Override
    public String sdkVersion() {
        // Reports the Play services client version constant compiled into the library, not the
        // version installed on the device. The empty-string prefix turns the int into a String.
        return "" + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }

    private final static int PLAY_SERVICES_ERROR = 100;
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    /**
     * Returns true only when isGooglePlayServicesAvailable gives SUCCESS. Otherwise it shows a
     * toast and returns false, adding the system error notification first when the error is
     * user-resolvable. Every public entry point that calls it stops and reports failure on false.
     */
    private boolean checkPlayServices(Activity activity) {
        boolean result = true;

        int resultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(
                    resultCode)) {
                // A failing notification is only logged, so the toast still shows and the method
                // still returns false.
                try{
                    GoogleApiAvailability.getInstance().showErrorNotification(activity, resultCode);
                }catch(Exception e){
                    new DHException(e).log();
                }
                DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_google_invalid", activity));

            } else {

                Log.e("This device is not supported");
                DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_google_invalid", activity));
            }

            result = false;
        }

        return result;
    }


    /**
     * initLogin runs before initPay, and both store the same activity and callback. The code 0
     * result therefore comes only from the billing setup listener, and initLogin reports nothing.
     */
    @Override
    public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
        initLogin(activity, dhsdkCallback);
        initPay(activity, dhsdkCallback);
    }

    /**
     * Built by initLogin and read elsewhere in the package. sHasGameService also decides whether
     * signOut signs out of Games.
     */
    static GoogleSignInOptions sGso;
    static boolean sHasGameService = false;

    @Override
    public void initPay(Activity activity, IDHSDKCallback dhsdkCallback) {
        mCallback = dhsdkCallback;
        mActivity = activity;

        Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
        // Bundle.getBoolean returns false when the key is missing, so debug logging is off unless
        // the config sets it.
        boolean isdebug = bundle.getBoolean("dh_log");
        final String base64EncodedPublicKey = "";

        sHelper = new IabHelper(mActivity,
                base64EncodedPublicKey);
        sHelper.enableDebugLogging(isdebug);

        sHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("IabSetupFinished: " + result);

                // On failure the flag stays false, so querySkus and pay refuse until a later
                // initPay succeeds. The IabResult text is appended to the message.
                if (!result.isSuccess()) {
                    sIsPayInitSuccess = false;
                    DHUIHelper.ShowToast(mActivity, DHResourceUtils.getString("dh_err_google_init", mActivity));

                    mCallback.onDHSDKResult(0, 1, GOOGLE_PAY_INVALID+result);
                    return;
                }

                sIsPayInitSuccess = true;

                Log.d("Setup successful. Querying inventory.");

                try {
                    // Right after setup the inventory is queried so that purchases left unconsumed
                    // from earlier sessions reach mGotInventoryListener for re-verification. If a
                    // query is already running, the exception is only logged.
                    sHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabAsyncInProgressException e) {
                    new DHException(e).log();
                }

                // "init ok" is sent without waiting for the inventory query to finish.
                mCallback.onDHSDKResult(0, 0, "init ok");

            }
        });
    }

    @Override
    public void initLogin(Activity activity, IDHSDKCallback dhsdkCallback) {
        mCallback = dhsdkCallback;
        mActivity = activity;
        Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
        String serverClientId = bundle.getString("GOOGLE_SERVER_CLIENTID");
        sHasGameService = bundle.getBoolean("GOOGLE_GAME_SERVICE");//是否使用游戏框架

        // The first assignment is overwritten in both branches. The games variant is chosen only
        // when GOOGLE_GAME_SERVICE is true.
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;

        if (sHasGameService) {
            signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        }else{
            signInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        }

        sGso = new GoogleSignInOptions.Builder(signInOptions)
                .requestEmail()
                .requestIdToken(serverClientId)
                .build();
    }

    /**
     * The lock guards sAsyncInProgress, which allows one querySkus worker thread at a time. exit
     * also resets the flag.
     */
    private static final Object sAsyncInProgressLock = new Object();
    private static boolean sAsyncInProgress = false;

    //查询结果商品列表
    @Override
    public void querySkus(Activity activity, final ArrayList<String> skus, final IDHSDKCallback callback) {
        if (!checkPlayServices(activity)) {

            if(callback != null){
                callback.onDHSDKResult(20, 1, GOOGLE_PAY_INVALID);
            }
            return;
        }

        if (!sIsPayInitSuccess || sHelper == null) {

            if(callback != null){
                callback.onDHSDKResult(20, 1, GOOGLE_PAY_INVALID);
            }
            return;
        }

        synchronized (sAsyncInProgressLock) {
            // A call made while a query is running returns here at once, and its callback is not
            // invoked.
            if (sAsyncInProgress) {
                return;
            }
            sAsyncInProgress = true;
            Log.d("Starting async query skus");
        }



        Thread queryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String error = "";
                String skuResult = "";
                try {
                    // This call blocks, which is why it runs on its own thread rather than on the
                    // caller's.
                    Inventory inventory = sHelper.queryInventory(true, skus, null);

                    if (inventory != null) {
                        List<SkuDetails> skudetails = inventory.getAllSkus();

                        // With no details, skuResult stays empty and the result becomes a failure.
                        // For example, an inventory with zero skus and no exception reports "query
                        // fail: " with an empty error.
                        if (skudetails.size() > 0) {
                            Log.d("skudetails:" + skudetails);
                            ArrayList<DHSKUS> dhskusList = new ArrayList<>(skudetails.size());
                            for (SkuDetails detail : skudetails) {
                                DHSKUS dhsku = new DHSKUS();
                                dhsku.productId = detail.getSku();
                                dhsku.productName = detail.getTitle();
                                dhsku.productPrice = detail.getPrice();
                                dhsku.productCurrency = detail.getPriceCurrencyCode();
                                // The title fills both productName and productTitle.
                                dhsku.productTitle = detail.getTitle();
                                dhsku.productDescription = detail.getDescription();
                                dhsku.originalData = detail.getOriginalJson();
                                dhskusList.add(dhsku);
                            }
                            skuResult = DHJsonUtils.toJson(dhskusList);
                        }
                    }

                } catch (IabException | RuntimeException e) {
                    new DHException(e).log();
                    error = e.getLocalizedMessage();
                }


                // The flag is reset before the callback, so the callback may start a new query.
                synchronized (sAsyncInProgressLock) {
                    Log.d("Ending async query skus");
                    sAsyncInProgress = false;
                }

                if(callback != null){
                    // Success depends on the JSON being non-empty, not on whether an error was
                    // recorded.
                    if(!DHTextUtils.isEmpty(skuResult)){
                        callback.onDHSDKResult(20, 0, skuResult);
                    }else{
                        callback.onDHSDKResult(20, 1, "query fail: "+error);
                    }

                }

            }
        });
        queryThread.start();
    }

    @Override
    public void login(Activity activity, IDHSDKCallback dhsdkCallback) {
        if (!checkPlayServices(activity)) {

            if(dhsdkCallback != null){
                dhsdkCallback.onDHSDKResult(1, 1, GOOGLE_LOGIN_INVALID);
            }
            return;
        }

        mCallback = dhsdkCallback;
        mActivity = activity;

        Intent intent = new Intent(mActivity, GoogleLoginActivity.class);
        intent.setAction(GoogleLoginActivity.ACTION_LOGIN);
        mActivity.startActivity(intent);

    }


    /**
     * 通知结果给CP
     */
    String handleSignInResult(GoogleSignInResult result) {
        String res = "";
        if (result.getStatus() == null || !result.isSuccess()) {
            // String.valueOf turns a null status into the text "null" rather than throwing.
            String resultMsg = String.valueOf(result.getStatus());

            Log.d("login fail, status: " + resultMsg);
            if (mCallback != null) {
                mCallback.onDHSDKResult(1, 1, "login fail: " + resultMsg);
            }
        } else {
            GoogleSignInAccount acct = result.getSignInAccount();
            res = "登录成功用户名为："
                    + acct.getDisplayName()
                    + "  邮箱为："
                    + acct.getEmail()
                    + " token为："
                    + acct.getIdToken()
                    + " 头像地址为："
                    + acct.getPhotoUrl() + " Id为：" + acct.getId() + " GrantedScopes为：" + acct.getGrantedScopes();
            // 日志中不输出token
            Log.d("res:" + res.replace(" token为：" + acct.getIdToken(), ""));

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("googleaccount", acct.getEmail());
            jsonObject.addProperty("googleid", acct.getId());
            // The "imei" key carries the device MD5 from DHDeviceUtils.
            jsonObject.addProperty("imei", DHDeviceUtils.getDeviceMD5(mActivity));

            // The raw ID token is encoded using the platform's default charset bytes.
            String googletoken = acct.getIdToken();
            // Base64编码
            googletoken = Base64.encode(googletoken.getBytes());
            jsonObject.addProperty("googletoken", googletoken);
            jsonObject.addProperty("ip", DHDeviceUtils.getLocalHostIp());

            Uri photoUri = acct.getPhotoUrl();
            String name = acct.getDisplayName();
            try {
                // The name and photo URL are URL-encoded as UTF-8, and an empty name or a null
                // photo becomes "". Java guarantees UTF-8, so the catch below is not expected to
                // run.
                jsonObject.addProperty("name", !TextUtils.isEmpty(name)?URLEncoder.encode(name, "utf-8"):"");
                jsonObject.addProperty("photo", photoUri != null ? URLEncoder.encode(photoUri.toString(), "utf-8"):"");
            } catch (UnsupportedEncodingException e) {
                new DHException(e).log();
            }

            // Bundle.getInt returns 0 when GOOGLE_CHANNELID is missing.
            int channel_id = DHFramework.getInstance().getConf(mActivity).DATA.getInt("GOOGLE_CHANNELID");

            // Server-side login. On success the result is serialized with Gson, the login state is
            // saved as 1 and code 1 status 0 is reported; a serialization error is reported as
            // status 1.
            DHPlatform.getInstance().getSDKCfg().channelLogin(mActivity, channel_id, "", jsonObject, new LoginResultCallback() {
                @Override
                public void onResult(DHPlatformLoginResult dhsdkResult) {
                    Gson gson = new Gson();
                    try{
                        String loginresult = gson.toJson(dhsdkResult);
                        ChannelUtils.saveLoginState(mActivity, 1);

                        if(mCallback != null){
                            mCallback.onDHSDKResult(1, 0, loginresult);
                        }
                    }catch(Exception e){
                        new DHException(e).log();
                        if(mCallback != null){
                            mCallback.onDHSDKResult(1, 1, "login exception:"+e.getLocalizedMessage());
                        }
                    }
                }

                @Override
                public void onFailed(int errorNo, String strMsg) {

                    if(mCallback != null){
                        mCallback.onDHSDKResult(1, 1, strMsg);
                    }
                }
            });

        }
        return res;
    }

    // 登出流程
    void signOut() {
        if (sHasGameService) {
            if (sGoogleApiClient.hasConnectedApi(Games.API)) {
                Games.signOut(sGoogleApiClient);
            }
        }
        Auth.GoogleSignInApi.signOut(sGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {

                    @Override
                    public void onResult(@NonNull Status status) {

                        if (status.isSuccess()) {
                            if(mCallback != null){
                                mCallback.onDHSDKResult(4, 0, "loginout success:" + status.toString());
                            }
                        } else {
                            if(mCallback != null){
                                mCallback.onDHSDKResult(4, 1, "loginout fail:" + status.toString());
                            }
                        }
                    }
                });

    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo dhsdkPayInfo, IDHSDKCallback dhsdkCallback){
        try{
            // Version logging is best effort, and any failure is only logged.
            PackageInfo packageInfo = DHAndroidUtils.getInstallPackageInfo(activity, "com.google.android.gms");
            if(packageInfo != null){
                DHLogger.d("pay", DHLogger.LoggerModel.UPSERVER, false, "google gms info versionCode = "+packageInfo.versionCode +" : versionName = " + packageInfo.versionName);
            }
        }catch(Exception e){
            DHLogger.d("pay", DHLogger.LoggerModel.UPSERVER, false, "get packageInfo error");
        }

        if (!checkPlayServices(activity)) {

            if(dhsdkCallback != null){
                dhsdkCallback.onDHSDKResult(2, 1, GOOGLE_PAY_INVALID);
            }
            return;
        }

        if (!sIsPayInitSuccess || sHelper == null) {
            // callbackFail uses mCallback, which here still holds the previous caller's callback,
            // because dhsdkCallback is stored only further down.
            callbackFail(2, GOOGLE_PAY_INVALID);
            return;
        }

        // While the helper runs a consume or query, pay refuses instead of starting an overlapping
        // operation. dhsdkCallback is used directly here.
        if (sHelper.mAsyncInProgress) {
            dhsdkCallback.onDHSDKResult(2, 1, "comsuming last purchase, try later");
            return;
        }
        sDhsdkPayInfo = dhsdkPayInfo;
        mCallback = dhsdkCallback;
        mActivity = activity;

        // A non-empty cacheProids means an order was launched earlier and not yet settled.
        // Re-querying the inventory lets owned purchases be verified and consumed before a new
        // purchase starts.
        if(cacheProids.size()>0){
            try {
                sHelper.queryInventoryAsync(mGotInventoryListener);
            } catch (IabAsyncInProgressException e) {
                new DHException(e).log();
            }
        }

        DHPlatform.getInstance().getSDKCfg().requestOrder(mActivity, sDhsdkPayInfo, new PayResultListener() {
            @Override
            public void onResult(DHTransData data) {
                // The instance lock is needed because the server verify callbacks also change
                // cacheProids.
                synchronized (DHPlatform2google.this){
                    cacheProids.add(data.getProid());
                }

                Intent intent = new Intent(mActivity, GooglePlayV3Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("proId", data.getProid());
                // The server order number is sent as the payload. mPurchaseFinishedListener and
                // findTransData look up the stored order by the purchase's developer payload.
                bundle.putString("payload", data.dhorder);
                intent.putExtra("payinfo", bundle);
                mActivity.startActivity(intent);
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                callbackFail(2, "request order failed:"+strMsg);
            }
        });
    }

    /**
     * Called only after the server has accepted the order. mConsumeFinishedListener reports the
     * final code 2 result, so a pay caller hears of success only after consumption.
     */
    public void startConsume(Purchase purchase){
        if(sHelper == null){
            callbackFail(2, "IABHelper is not init");
            return;
        }
        Log.d("Purchase successful, start consumption");
        //pay success, consume the sku
        try {
            sHelper.consumeAsync(purchase,
                    mConsumeFinishedListener);
        } catch (IabAsyncInProgressException e) {
            new DHException(e).log();
            callbackFail(2, "final consume exception:"+e.getLocalizedMessage());
        }
    }

    /**
     * Hands out the purchase listener so that a purchase flow started outside this class ends in
     * the verify-and-consume path below.
     */
    IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener(){
        return mPurchaseFinishedListener;
    }

    //退出登陆
    @Override
    public void logout(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mCallback = dhsdkCallback;

        if (sGoogleApiClient != null) {
            preSignOut();
        } else {
            Intent intent = new Intent(mActivity, GoogleLoginActivity.class);
            intent.setAction(GoogleLoginActivity.ACTION_LOGOUT);
            mActivity.startActivity(intent);
        }

    }

    /**
     * When the client is not connected, it connects and signs out in onConnected. That callback
     * unregisters itself first, so a later reconnect does not trigger another sign-out.
     */
    public void preSignOut(){
        if (sGoogleApiClient.isConnected()) {

            // 手动触发登出流程
            Log.d("direct signout");
            signOut();
        } else {
            // 先连接，再触发登出流程
            Log.d("connect before signout");
            sGoogleApiClient.connect();
            sGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnectionSuspended(int cause) {
                    if (mCallback != null) {
                        mCallback.onDHSDKResult(4, 1, "loginout fail:" + cause);
                    }
                }

                @Override
                public void onConnected(Bundle connectionHint) {
                    sGoogleApiClient.unregisterConnectionCallbacks(this);
                    signOut();
                }
            });
        }
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mCallback = dhsdkCallback;
        if(sHelper != null){
            sHelper.disposeWhenFinished();
        }
        sIsPayInitSuccess = false;
        sAsyncInProgress = false;
        mCallback.onDHSDKResult(3, 0, "exit google");
    }

    @Override
    public void onDestroy(Activity activity) {
        mCallback = null;
        mActivity = null;
        sHelper = null;
        sDhsdkPayInfo = null;
    }

    /**
     * Shared billing state. sIsPayInitSuccess is set to true only by a successful setup listener
     * and to false by failed setup or by exit.
     */
    static IabHelper sHelper = null;
    private static boolean sIsPayInitSuccess = false;

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("Query inventory finished. IabResult response: " + result.getResponse()+", msg: "+result.getMessage());

            // A failed query is only logged, so owned purchases stay unsettled until the next
            // query.
            if (result.isFailure()) {
                Log.d("Query Fail");
                return;
            }
            Log.d("Query inventory was successful. size : " + inventory.getAllPurchases().size());
            List<Purchase> purchases = inventory.getAllPurchases();
            // 补发未消耗的订单
            if (purchases.size() > 0) {

                for(Purchase purchase : purchases){
                    // The memo wraps the signature and the original purchase JSON and is then
                    // URL-encoded as UTF-8. If a JSON error occurs, the memo is missing those
                    // fields but is still sent.
                    JSONObject sdkmemoJson = new JSONObject();

                    try {
                        sdkmemoJson.put("signture", purchase.getSignature());
                        sdkmemoJson.put("signtureData", purchase.getOriginalJson());
                    } catch (JSONException e) {
                        new DHException(e).log();
                    }

                    String sdkmemo = sdkmemoJson.toString();
                    try{
                        sdkmemo = URLEncoder.encode(sdkmemo, "UTF-8");
                    }catch(UnsupportedEncodingException e){
                        new DHException(e).log();
                    }
                    String payload = purchase.getDeveloperPayload();
                    // Uses the stored order when the payload matches one; otherwise findTransData
                    // builds a record from config and the purchase.
                    DHTransData t_payinfo = findTransData(purchase, sdkmemo, payload);

                    DHPlatform.getInstance().getSDKCfg().verifyCachedOrder(mActivity, t_payinfo, new OrderResultCallback() {
                        @Override
                        public void onResult(DHPlatformOrderResult orderResult) {

                            if(sHelper == null){
                                Log.d("consume failed due to IabHelpe is null");
                            }else{
                                try{
                                    sHelper.consumeAsync(purchase, mConsumeSilenceListener);
                                }catch(IabAsyncInProgressException e){
                                    new DHException(e).log();
                                }
                                try {


                                    synchronized (DHPlatform2google.this){
                                        if(cacheProids.contains(payload)){
                                            cacheProids.remove(payload);
                                        }
                                    }
                                }catch(Exception e){
                                    Log.e(e.toString());
                                }
                            }

                        }

                        @Override
                        public void onFailed(int errorNo, String strMsg) {
                            Log.d("verify failed, errorNo:"+errorNo+", strMsg:"+strMsg);

                            try {
                                synchronized (DHPlatform2google.this){
                                    if(cacheProids.contains(payload)){
                                        cacheProids.remove(payload);
                                    }
                                }
                            }catch(Exception e){
                                Log.e(e.toString());
                            }
                        }
                    });

                }
                return;
            }

        }
    };

    /**
     * Guarded by the instance lock. Entries are added when a server order is created and removed
     * in the verify callbacks; while it is non-empty, pay re-queries the inventory first.
     */
    List<String> cacheProids = new ArrayList<>();

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.d("Purchase finished, response: " + result.getResponse()+", msg: "+result.getMessage()+", purchase: "+purchase);

            if (result.isFailure()) {

                // Response 7 is compared directly. The message check catches results that carry
                // the same text with a different response code, and both show the leak-order
                // toast.
                if(result.getResponse() == 7){//already owned
                    DHUIHelper.ShowToast(mActivity, DHResourceUtils.getString("dh_err_leak_order", mActivity));
                }else if(result.getMessage().contains("7:Item Already Owned")){
                    DHUIHelper.ShowToast(mActivity, DHResourceUtils.getString("dh_err_leak_order", mActivity));
                }

                callbackFail(2, "Error : " + result);
                return;
            }

            JSONObject sdkmemoJson = new JSONObject();
            try {
                sdkmemoJson.put("signture", purchase.getSignature());
                sdkmemoJson.put("signtureData", purchase.getOriginalJson());
            } catch (JSONException e) {
                new DHException(e).log();
            }

            String sdkmemo = sdkmemoJson.toString();
            try{
                sdkmemo = URLEncoder.encode(sdkmemo, "UTF-8");
            }catch(UnsupportedEncodingException e){
                new DHException(e).log();
            }


            final String payload = purchase.getDeveloperPayload();
            // An empty payload, or one with no stored record, falls through to oldVerifyOrder.
            if(!DHTextUtils.isEmpty(payload)){
                DHTransData payinfo = TransDataStore.getInstance(mActivity).findByPayload(payload);

                if(payinfo != null){
                    payinfo.setSdkmemo(sdkmemo);
                    DHPlatform.getInstance().getSDKCfg().verifyOrder(mActivity, payinfo, new OrderResultCallback() {
                        @Override
                        public void onResult(DHPlatformOrderResult orderResult) {

                            try {
                                synchronized (DHPlatform2google.this){
                                    if(cacheProids.contains(payload)){
                                        cacheProids.remove(payload);
                                    }
                                }
                            }catch(Exception e){
                                Log.e(e.toString());
                            }
                            // Consumption runs only after the server confirms. If verification
                            // fails, the item stays owned and a later inventory query retries it.
                            startConsume(purchase);
                        }

                        @Override
                        public void onFailed(int errorNo, String strMsg) {
                            try {


                                synchronized (DHPlatform2google.this){
                                    if(cacheProids.contains(payload)){
                                        cacheProids.remove(payload);
                                    }
                                }
                            }catch(Exception e){
                                Log.e(e.toString());
                            }
                            // The purchase is not consumed here and is reported to the caller as a
                            // failure.
                            callbackFail(2, "pay success, server failed:"+strMsg);
                        }
                    });
                    return;
                }
            }

            oldVerifyOrder(purchase, sdkmemo);
        }
    };


    /**
     * The final step of pay. The consume result decides status 0 or 1 for code 2, with a
     * description of the purchase and result.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            String consumeRst = "Consumption finished. Purchase: " + purchase + ", result: " + result;
            Log.d(consumeRst);
            if (result.isSuccess()) {
                callbackOk(2, consumeRst);
            } else {
                callbackFail(2, consumeRst);
            }
        }
    };


    /**
     * Used for leftover purchases re-verified by the inventory query. It only logs, because no pay
     * call is waiting for a result.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeSilenceListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            String consumeRst = "Consumption finished. Purchase: " + purchase + ", result: " + result;
            Log.d(consumeRst);
        }
    };

    /**
     * Null-safe wrapper that reports status 0.
     */
    public void callbackOk(int requestCode, String resultData){
        if(mCallback != null){
            mCallback.onDHSDKResult(requestCode, 0, resultData);
        }
    }

    /**
     * Null-safe wrapper that reports status 1.
     */
    public void callbackFail(int requestCode, String resultData){
        if(mCallback != null){
            mCallback.onDHSDKResult(requestCode, 1, resultData);
        }
    }

    /**
     * Fallback verification using sDhsdkPayInfo from the latest pay call, so pay must have run and
     * onDestroy must not have cleared it. The item is consumed only after the server accepts.
     */
    public void oldVerifyOrder(final Purchase purchase, String sdkmemo) {
            sDhsdkPayInfo.setSdk_memo(sdkmemo);
            DHPlatform.getInstance().getSDKCfg().verifyPayOrder(mActivity, sDhsdkPayInfo, new OrderResultCallback() {
                @Override
                public void onResult(DHPlatformOrderResult orderResult) {
                    startConsume(purchase);
                }

                @Override
                public void onFailed(int errorNo, String strMsg) {
                    callbackFail(2, "pay success, server failed:"+strMsg);
                }
            });
    }

    /**
     * Returns the stored order for the payload with the memo attached. Otherwise it builds one
     * from config and the purchase, with quantity 1, and marks its memo "no db record".
     */
    public DHTransData findTransData(final Purchase purchase, String sdkmemo, String payload) {
        //获取支付数据，提交
        DHTransData payinfo = TransDataStore.getInstance(mActivity).findByPayload(payload);
        if(payinfo != null){
            payinfo.setSdkmemo(sdkmemo);
        }else{
            payinfo = new DHTransData();
            Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
            payinfo.region = bundle.getInt("dh_mode");
            payinfo.setGameid(""+bundle.getInt("dh_appId"));
            payinfo.setProid("" + purchase.getSku());
            payinfo.setPronum("1");
            payinfo.setSdkmemo(sdkmemo);
            payinfo.setMemo("no db record");

            if(!DHTextUtils.isEmpty(payload)){
                //游戏内支付，使用游戏内订单号
                String[] tmp = null;
                String userid = "";
                String price = "";
                String channel = "";
                payinfo.dhorder = payload;
                // For example, payload "1001_6.99_gp" splits into userid "1001", price "6.99" and
                // channel "gp" with isSDKOrder true. A payload such as "abc" without an underscore
                // keeps dhorder "abc" and sets isSDKOrder false.
                if(payload.contains("_")){
                    //订单号格式为：userId_price_channel
                    tmp = payload.split("_");
                    // With fewer than three parts, such as "1001_6.99", userid, price and channel
                    // stay empty strings while isSDKOrder is still true. Parts after the third are
                    // ignored.
                    if(tmp != null && tmp.length>=3){
                        userid = tmp[0];
                        price = tmp[1];
                        channel = tmp[2];
                    }
                    payinfo.setUserid(userid);
                    payinfo.setPrice(price);
                    payinfo.setChannel("" + channel);
                    payinfo.isSDKOrder = true;
                }else{
                    payinfo.isSDKOrder = false;
                }
            }else{
                //平台内支付：平台内无订单号，使用MD5(评台已生成)+当前毫秒数 不带上划线
                payinfo.setChannel("" + ChannelUtils.getChannel(mActivity));
                payinfo.setMemo("no pay load");
                // With no payload, a new order number is made by appending the current millisecond
                // count to the device MD5.
                payinfo.dhorder = DHDeviceUtils.getDeviceMD5(mActivity) + System.currentTimeMillis();
                payinfo.isSDKOrder = true;
            }
        }

        return payinfo;
    }
}
