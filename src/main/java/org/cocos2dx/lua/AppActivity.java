/*
 * Runs the Cocos2d-x Lua game in one activity. onCreate publishes the activity, a MessageHandler,
 * the screen sizes and a screenshot folder path through static fields, then starts SDKHelper. Each
 * lifecycle callback runs the superclass first and then hands the same event to the SDKHelper
 * singleton. The video overlay and the web view are each held in a single field, so showing a new
 * one first removes the old one. Replies to Lua are posted to the GL thread through
 * callLuaFunctionWithString.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dm.cyzz.pushdh.R;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.xy.util.JsonHelper;
import org.xy.util.ShareFileUtil;
import org.xy.util.VideoUtil;

/**
 * The game's activity: the Lua side reaches it through AppJNIHelper and messageHandler, and its
 * lifecycle is handed on to SDKHelper.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in each onCreate, so a later activity, such as the one restartGame starts, overwrites
     * it. It is null before the first onCreate.
     */
    public static AppActivity instance = null;
    public static MessageHandler messageHandler = null;
    /**
     * Empty until onCreate. After that it is the absolute Pictures/<package> folder path ending in
     * a separator, so a file name can be appended directly.
     */
    public static String shotPicturePath = "";
    /**
     * Taken from the resources' display metrics, which can leave out system bars. screenResolution
     * comes from the real metrics instead.
     */
    public static int visibleViewW = 0;
    public static int visibleViewH = 0;
    /**
     * Written as width, "x", height, for example "1080x2340".
     */
    public static String screenResolution = "";

    // Local notifications: the saved records (keys 1..max) and the on/off switch.
    public static final String NotificationInfoFileName = "notification_info";
    public static final String NotificationStateFileName = "notification_state";
    /**
     * An int in the info file: the highest record key. MsgReceiver re-arms keys 1 through this
     * value after boot.
     */
    public static final String NOTIFICATION_MAX_KEY = "notification_max_id";
    /**
     * A boolean in the state file. MsgReceiver reads it with a default of true, so notifications
     * show until the switch is written false.
     */
    public static final String NOTIFICATION_VISIBLE_KEY = "notification_visible";
    // Folder under each storage root that keeps the device's UUID.
    public static final String UUID_EXTERNAL_PATH = "/.xymobile_uuid";

    /**
     * Non-null only while a video overlay is attached. finishVideo and stopVideo test it, and
     * stopVideo clears it.
     */
    private View videoLayout = null;
    /**
     * Non-null only while a page is attached. removeWebView clears it after destroying the view.
     */
    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance and messageHandler are set before SDKHelper.init runs further down.
        instance = this;
        messageHandler = new MessageHandler(this);

        // The visible metrics may be smaller than the panel. getRealMetrics fills in the full
        // physical size.
        DisplayMetrics visible = getResources().getDisplayMetrics();
        visibleViewW = visible.widthPixels;
        visibleViewH = visible.heightPixels;
        DisplayMetrics real = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(real);
        screenResolution = real.widthPixels + "x" + real.heightPixels;

        File shotDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getPackageName());
        // mkdirs returns false when the folder already exists or cannot be made. Either way the
        // path is still published.
        shotDir.mkdirs();
        shotPicturePath = shotDir.getAbsolutePath() + File.separator;
        ShareFileUtil.init(getPackageName());

        SDKHelper.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKHelper.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKHelper.getInstance().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SDKHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKHelper.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKHelper.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKHelper.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKHelper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Hands the value to the Lua function on the engine's GL thread.
     */
    public void callLuaFunctionWithString(final int luaFunctionId, final String value) {
        // The video listeners run on the UI thread, so this hop is what puts every reply to Lua on
        // the GL thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
            }
        });
    }

    /**
     * Plays the raw video VideoUtil names over the game, with the skip button; its end or the skip
     * removes it and tells Lua "VideoFinish".
     */
    public void startVideo(String videoName) {
        // Clears any earlier overlay without sending "VideoFinish", so a second call replaces the
        // first video.
        stopVideo();
        videoLayout = getLayoutInflater().inflate(R.layout.opening_video, null);
        RelativeLayout container = videoLayout.findViewById(R.id.videoViewRelative);
        VideoView videoView = new VideoView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 puts the video below the container's other children. stopVideo later finds it
        // again as child 0.
        container.addView(videoView, 0, params);
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + VideoUtil.getVideoIDbyStr(videoName)));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishVideo();
            }
        });
        videoLayout.findViewById(R.id.skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishVideo();
            }
        });
        // addContentView lays the overlay over the game view at full size.
        addContentView(videoLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.start();
    }

    /**
     * The null check makes this act once per video. If completion and the skip click both fire,
     * the second call finds videoLayout null, so Lua function 3001 gets "VideoFinish" only once.
     */
    private void finishVideo() {
        if (videoLayout != null) {
            stopVideo();
            callLuaFunctionWithString(3001, "VideoFinish");
        }
    }

    /**
     * Removes the video, if one is showing, without telling Lua.
     */
    public void stopVideo() {
        // The cast relies on child 0 of the container being the VideoView that startVideo
        // inserted.
        if (videoLayout != null) {
            ((VideoView) ((ViewGroup) videoLayout.findViewById(R.id.videoViewRelative)).getChildAt(0)).stopPlayback();
            ((ViewGroup) videoLayout.getParent()).removeView(videoLayout);
            // Clearing the field turns later finishVideo and stopVideo calls into no-ops.
            videoLayout = null;
        }
    }

    /**
     * Sends the game to the home screen.
     */
    public void onHome() {
        // Starting the home screen puts the game in the background without finishing the activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }

    /**
     * Shows the page over the game at x, y with the given width and height (pixels), replacing
     * one already shown.
     */
    public void loadWebView(Message msg) {
        // msg.obj must be a WebViewMessage, or the cast throws ClassCastException.
        MessageHandler.WebViewMessage message = (MessageHandler.WebViewMessage) msg.obj;
        // Removing the old view first keeps at most one page on screen.
        removeWebView();
        webView = new WebView(this);
        // With a WebViewClient set, links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The int casts drop any fraction, so a width of 320.7 becomes 320 pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) message.width, (int) message.height);
        params.leftMargin = (int) message.x;
        params.topMargin = (int) message.y;
        addContentView(webView, params);
        webView.loadUrl(message.url);
    }

    public void removeWebView() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            // The view is detached from its parent before destroy, and the field is cleared so a
            // second call does nothing.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Shows a notification at once from the JSON's ticker, title and content.
     */
    public void notfiyServiceHandler(Message msg) {
        // msg.obj must be a JSON string. A missing key gives null text, because getValueFromJson
        // returns null.
        String json = (String) msg.obj;
        // Every call uses the same id, ACTIVITY_MSG_NOTIFY, so each new notification replaces the
        // one shown before it.
        MsgReceiver.showNotification(this, MessageHandler.ACTIVITY_MSG_NOTIFY, JsonHelper.getValueFromJson("ticker", json),
                JsonHelper.getValueFromJson("title", json), JsonHelper.getValueFromJson("content", json));
    }

    public void downloadApp(MessageHandler.UpdateMessage message) {
        // The download itself runs in UpdateService, which gets the name, url and md5 as intent
        // extras.
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra("apkName", message.apkName);
        intent.putExtra("url", message.url);
        intent.putExtra("md5", message.md5);
        startService(intent);
    }

    public void exitGameSDK() {
        // The SDK quit runs while the activity is still alive, before finish.
        SDKHelper.getInstance().doSdkQuit(this);
        finish();
    }

    /**
     * Starts the game's activity anew and ends this one.
     */
    public void restartGame() {
        Intent intent = new Intent(this, AppActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task and makes the new AppActivity its root. finish
        // then ends this instance too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Arms the alarm for the notification that setNotificationWithTimeJNI saved.
     */
    public static void setNotificationWithTime(Message msg, AppActivity activity) {
        // msg.obj must be a NotificationMessage, or the cast throws ClassCastException.
        MsgReceiver.arm(activity, (MessageHandler.NotificationMessage) msg.obj);
    }
}
