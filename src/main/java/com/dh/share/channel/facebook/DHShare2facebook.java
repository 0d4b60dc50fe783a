/*
 * Routes a game SDK's share, like and invite requests to the Facebook Android SDK through one
 * shared instance. init must run first, because it initializes the Facebook SDK and creates the
 * CallbackManager that every share and game request dialog registers with. The host's
 * onActivityResult then feeds results back through that manager, which lets the dialog listeners
 * fire. Share methods turn the caller's map into Facebook share content for showShareDialog;
 * invite methods make sure there is a valid access token, show a game request dialog and then
 * report the recipients to the server through DHAPI. Every outcome goes through
 * IDHSDKCallback.onDHSDKResult with a type code (0 init, 6 share, 19 like, 21 invite) and status 0
 * for success or 1 for failure.
 */
package com.dh.share.channel.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogAgent;
import com.dh.logsdk.log.Log;
import com.dh.server.DHAPI;
import com.dh.share.ShareChannelBase;
import com.dh.share.channel.facebook.ui.FBLoginFragment;
import com.dh.share.channel.facebook.ui.WebViewActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity and callback fields are overwritten by each share call, so a share listener that
 * fires late reports to whichever callback was stored last.
 */
public class DHShare2facebook extends ShareChannelBase
{
    /**
     * Created eagerly when the class loads; the private constructor means getInstance is the only
     * way to obtain it.
     */
    private static DHShare2facebook instance = new DHShare2facebook();
    /**
     * Stays null until init runs. The invite methods treat null as "facebook not init", and
     * onActivityResult skips forwarding while it is null.
     */
    private CallbackManager callbackManager;
    /**
     * Set by init and by each share method; showShareDialog and its listeners read it to build the
     * dialog, log analytics and show the toast.
     */
    private Activity mActivity;
    /**
     * Share dialog listeners read this field when they fire rather than capturing the callback
     * passed in, so its value at delivery time decides who gets the result.
     */
    private IDHSDKCallback mDhsdkCallback;
    /**
     * Set by like() and read by callbackLiked, callbackUnliked and handleLikeResult, so a like
     * outcome can arrive long after like() has returned.
     */
    public IDHSDKCallback mLikeCallback;

    private DHShare2facebook()
    {
    }

    public static DHShare2facebook getInstance()
    {
        return instance;
    }

    @Override
    public String sdkVersion()
    {
        // Reports the Facebook SDK's version string, not a version of this channel.
        return FacebookSdk.getSdkVersion();
    }

    @Override
    public void shareLinks(Activity activity, HashMap<String, String> datas, IDHSDKCallback dhsdkCallback)
    {
        // Stored in fields because showShareDialog takes no activity or callback parameters and
        // reads these instead.
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
        // Missing keys give null. imageurl is read but not passed to the link builder, so only the
        // URL, title, description and hashtag reach the content.
        String url = datas.get("contentURL");
        String contenttitle = datas.get("contentTitle");
        String imageurl = datas.get("imageURL");
        String contentdescription = datas.get("contentDescription");
        String hashtag = datas.get("hashtag");
        ShareHashtag sharehashtag = null;
        // Empty or missing hashtags leave sharehashtag null; otherwise "#" is prepended, so a
        // value of "game" becomes "#game".
        if (!TextUtils.isEmpty(hashtag)) {
            sharehashtag = new ShareHashtag.Builder().setHashtag("#" + hashtag).build();
        }
        // The class token lets ShareDialog.canShow check whether this kind of content can be shown
        // on the device.
        Class<ShareLinkContent> contentType = ShareLinkContent.class;

        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setContentTitle(contenttitle).setContentDescription(contentdescription).setShareHashtag(sharehashtag).build();

        showShareDialog(contentType, content);
    }

    @Override
    public void sharePhoto(Activity activity, HashMap<String, Object> datas, IDHSDKCallback dhsdkCallback)
    {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        SharePhoto photo = null;
        // imageURI wins over bitmap: when both are supplied, the bitmap is ignored. The cast means
        // imageURI must be a String if present.
        String imageURI = (String) datas.get("imageURI");
        if (!DHTextUtils.isEmpty(imageURI))
        {
            Uri imageUri = Uri.parse(imageURI);
            photo = new SharePhoto.Builder().setImageUrl(imageUri).build();
        }
        else
        {
            // Read only when imageURI is empty or missing; the value must be a Bitmap, or the cast
            // throws ClassCastException.
            Bitmap bitmap = (Bitmap) datas.get("bitmap");
            if (bitmap != null)
            {
                photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            }
        }
        if (photo != null) {
            // Only null is tested here, unlike the empty-string checks in the other share methods,
            // so an empty value still yields "#". Non-string values are converted by string
            // concatenation, so an Integer 7 becomes "#7".
            Object hashtag = datas.get("hashtag");
            ShareHashtag sharehashtag = null;
            if (hashtag != null) {
                sharehashtag = new ShareHashtag.Builder().setHashtag("#" + hashtag).build();
            }

            Class<SharePhotoContent> contentType = SharePhotoContent.class;
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).setShareHashtag(sharehashtag).build();

            showShareDialog(contentType, content);
        }
        else
        {
            // With neither an image URI nor a bitmap, no dialog opens and failure is reported at
            // once. The callback is called without a null check here.
            dhsdkCallback.onDHSDKResult(6, 1, "photo is invalid");
        }
    }

    @Override
    public void shareVideo(Activity activity, HashMap<String, String> datas, IDHSDKCallback dhsdkCallback)
    {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        // The URI is passed to setLocalUrl below, so it is treated as a local video rather than a
        // web address.
        Uri videoUri = Uri.parse(datas.get("videoURI"));

        String hashtag = datas.get("hashtag");
        ShareHashtag sharehashtag = null;
        if (!TextUtils.isEmpty(hashtag)) {
            sharehashtag = new ShareHashtag.Builder().setHashtag("#" + hashtag).build();
        }
        Class<ShareVideoContent> contentType = ShareVideoContent.class;

        ShareVideo video = new ShareVideo.Builder().setLocalUrl(videoUri).build();
        ShareVideoContent content = new ShareVideoContent.Builder().setVideo(video).setShareHashtag(sharehashtag).build();

        showShareDialog(contentType, content);
    }

    @Override
    public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> datas, IDHSDKCallback dhsdkCallback)
    {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        // Because the map is an IdentityHashMap, it can hold several "imageURI" or "videoURI"
        // entries under distinct String instances. Each one adds its own medium, since the
        // comparisons below use equals on the key text.
        ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
        // IdentityHashMap does not define an iteration order, so the order of media in the post is
        // not guaranteed to match insertion order.
        Iterator<Map.Entry<String, String>> iter = datas.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<String, String> entry = iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            Log.d(key.toString());
            // Every value is parsed as a Uri before the key is checked. Entries other than the two
            // media keys, including "hashtag", only produce the "is undefined" log line.
            Uri uri = Uri.parse(val.toString());
            if (key.toString().equals("videoURI"))
            {
                ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(uri).build();
                builder.addMedium(shareVideo);
            }
            else if (key.toString().equals("imageURI"))
            {
                SharePhoto sharePhoto = new SharePhoto.Builder().setImageUrl(uri).build();
                builder.addMedium(sharePhoto);
            }
            else
            {
                Log.d(key.toString() + " is undefined ");
            }
        }
        // IdentityHashMap.get compares by reference, so this finds the hashtag only when the
        // caller's key is the same String instance as this literal, for example another
        // compile-time "hashtag" constant.
        String hashtag = datas.get("hashtag");
        ShareHashtag sharehashtag = null;
        if (!TextUtils.isEmpty(hashtag)) {
            sharehashtag = new ShareHashtag.Builder().setHashtag("#" + hashtag).build();
        }
        Class<ShareMediaContent> contentType = ShareMediaContent.class;
        ShareMediaContent content = builder.setShareHashtag(sharehashtag).build();

        showShareDialog(contentType, content);
    }

    /**
     * Shared by all four share methods. Results reach the registered listener only after the host
     * forwards the activity result to onActivityResult, which hands it to callbackManager.
     */
    private void showShareDialog(Class<? extends ShareContent> contentType, ShareContent content)
    {
        if (ShareDialog.canShow(contentType))
        {
            // A new dialog is built for each share, bound to the activity stored by the calling
            // share method.
            ShareDialog shareDialog = new ShareDialog(mActivity);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
            {
                @Override
                public void onError(FacebookException facebookException)
                {
                    Log.d("onError:" + facebookException);
                    // Errors and cancels are sent to the analytics agent as Event_Share with a
                    // "fail::" prefix; success is only written to the debug log.
                    DHLogAgent.getInstance().onEvent(mActivity, "Event_Share", "ShareType_Facebook", "fail::" + facebookException.getMessage());
                    mDhsdkCallback.onDHSDKResult(6, 1, facebookException.toString());
                }

                @Override
                public void onCancel()
                {
                    Log.d("onCancel");
                    DHLogAgent.getInstance().onEvent(mActivity, "Event_Share", "ShareType_Facebook", "fail::" + "onCancel");
                    mDhsdkCallback.onDHSDKResult(6, 1, "user canceled");
                }

                @Override
                public void onSuccess(Sharer.Result shareResult)
                {
                    Log.d("onSuccess, postId:" + shareResult.getPostId());
                    // Status 0 marks success, and the message carries the post ID returned by
                    // Facebook.
                    mDhsdkCallback.onDHSDKResult(6, 0, "share success, postId:" + shareResult.getPostId());
                }
            });
            shareDialog.show(content);
        }
        else
        {
            // When canShow is false, the user sees the localized install-prompt toast and the
            // caller gets status 1. No dialog is created or registered.
            showInstallToast(mActivity);
            mDhsdkCallback.onDHSDKResult(6, 1, "Facebook app not install or not open");
            Log.d(contentType.getName() + ": Facebook app not install or not open");
        }
    }

    @Override
    public void like(Object view, String url, int type, final IDHSDKCallback dhsdkCallback)
    {
        // Branches on the runtime type of view: a LikeView is configured in place, an Activity
        // opens a web page, and anything else, including null, throws.
        if ((view instanceof LikeView))
        {
            mLikeCallback = dhsdkCallback;
            LikeView like = (LikeView) view;
            // url is used as the Facebook object ID, and the integer type is mapped through
            // LikeView.ObjectType.fromInt.
            like.setObjectIdAndType(url, LikeView.ObjectType.fromInt(type));
            // Only errors are reported from here, as type 19 with status 1. A completed like comes
            // back through onActivityResult and handleLikeResult, which uses mLikeCallback.
            like.setOnErrorListener(new LikeView.OnErrorListener()
            {
                @Override
                public void onError(FacebookException e)
                {
                    Log.d(e.toString());
                    if (dhsdkCallback != null) {
                        dhsdkCallback.onDHSDKResult(19, 1, e.toString());
                    }
                }
            });
        } else if ((view instanceof Activity)) {
            mLikeCallback = dhsdkCallback;
            Activity activity = (Activity) view;
            // The page URL travels to WebViewActivity under the "dh_web_url" extra. The outcome is
            // reported later through callbackLiked or callbackUnliked using the stored
            // mLikeCallback.
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("dh_web_url", url);
            activity.startActivity(intent);
        }
        else {
            throw new IllegalArgumentException("view type is missing");
        }
    }

    @Override
    public void gameInviteBestowal(final Activity activity, HashMap<String, String> data, final IDHSDKCallback dhsdkCallback)
    {
        Log.d("facebook method gameInviteBestowal");
        // A null callbackManager means init has not run, so the invite is refused before any
        // network or dialog work.
        if (callbackManager == null)
        {
            if (dhsdkCallback != null) {
                dhsdkCallback.onDHSDKResult(21, 1, "facebook not init");
            }
        }
        else
        {
            // Captured by the listeners below and filled only after the server replies, so
            // requestGameInviteBestowal receives it populated, or empty on the no-friendids path.
            final List<String> frienIds = new ArrayList<String>();
            // With null data this method returns without calling dhsdkCallback at all.
            if (data != null)
            {
                String friendids = data.get("friendids");
                if (!TextUtils.isEmpty(friendids))
                {
                    // The login result stored in shared preferences under "loginResult" is
                    // required for the server call. If it does not parse into a JSON object, the
                    // request fails with "loginresult is null".
                    String loginresult = DHSPUtils.getInstance(activity).getString("loginResult", "");
                    JSONObject jobj = DHJsonUtils.fromJson(loginresult);
                    if (jobj != null)
                    {
                        // The server maps the given friendids to accounts. Each friendList entry's
                        // oAuthAccountId becomes a preselected recipient of the game request.
                        DHAPI.facebookIdToDianhunId(activity, jobj, data, friendids, new DHHttpCallBack<String>(activity, false)
                        {
                            @Override
                            public void onSuccess(String t)
                            {
                                JSONObject jobj = DHJsonUtils.fromJson(t);
                                // Only a reply whose "result" is 1 goes on; any other reply, and
                                // an empty friendList, are reported as failures.
                                if ((jobj != null) && (jobj.optInt("result") == 1)) {
                                    try
                                    {
                                        JSONArray array = jobj.getJSONArray("friendList");
                                        if ((array != null) && (array.length() > 0))
                                        {
                                            for (int i = 0; i < array.length(); i++)
                                            {
                                                String id = (String) array.getJSONObject(i).get("oAuthAccountId");
                                                frienIds.add(id);
                                            }
                                            // The token is checked only after the server lookup. A
                                            // valid, unexpired token opens the request dialog
                                            // directly; otherwise a login fragment is shown, and
                                            // the dialog opens after a successful login.
                                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                            if ((accessToken != null) && (!accessToken.isExpired()))
                                            {
                                                DHShare2facebook.this.requestGameInviteBestowal(activity, data, frienIds, dhsdkCallback);
                                            }
                                            else
                                            {
                                                FBLoginFragment inviteFrag = FBLoginFragment.newInstance();
                                                inviteFrag.setFBLoginCallback(new FBLoginFragment.FBLoginListener()
                                                {
                                                    @Override
                                                    public void onLoginSuccess(LoginResult loginResult)
                                                    {
                                                        DHShare2facebook.this.requestGameInviteBestowal(activity, data, frienIds, dhsdkCallback);
                                                    }

                                                    @Override
                                                    public void onLoginFail(String errInfo)
                                                    {
                                                        if (dhsdkCallback != null) {
                                                            dhsdkCallback.onDHSDKResult(21, 1, "facebook not login");
                                                        }
                                                    }
                                                });
                                                // Uses the platform FragmentManager of the activity
                                                // with the tag "FacebookInviteFragment", the same
                                                // tag as the other login prompts in this class.
                                                inviteFrag.showDialog(activity.getFragmentManager(), "FacebookInviteFragment");
                                            }
                                        }
                                        else if (dhsdkCallback != null)
                                        {
                                            // A result of 1 with an empty or missing friendList
                                            // ends here, and the raw server text is passed back as
                                            // the error.
                                            dhsdkCallback.onDHSDKResult(21, 1, "error " + t);
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        Log.e(e.toString());
                                        if (dhsdkCallback != null) {
                                            dhsdkCallback.onDHSDKResult(21, 1, "error " + e.toString());
                                        }
                                    }
                                }
                                else if (dhsdkCallback != null)
                                {
                                    dhsdkCallback.onDHSDKResult(21, 1, "error " + t);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg)
                            {
                                // The base callback's failure handling runs first; then the caller
                                // is told, with the server message prefixed by "error ".
                                super.onFailure(t, errorNo, strMsg);
                                Log.e(strMsg);
                                if (dhsdkCallback != null) {
                                    dhsdkCallback.onDHSDKResult(21, 1, "error " + strMsg);
                                }
                            }
                        });
                    }
                    else
                    {
                        if (dhsdkCallback != null) {
                            dhsdkCallback.onDHSDKResult(21, 1, "loginresult  is null");
                        }
                        Log.d("loginresult  is null");
                    }
                }
                else
                {
                    // Without friendids the server lookup is skipped and frienIds stays empty.
                    // requestGameInviteBestowal then builds the request without preset recipients.
                    Log.d("friendids  is null");
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if ((accessToken != null) && (!accessToken.isExpired()))
                    {
                        requestGameInviteBestowal(activity, data, frienIds, dhsdkCallback);
                    }
                    else
                    {
                        FBLoginFragment inviteFrag = FBLoginFragment.newInstance();
                        inviteFrag.setFBLoginCallback(new FBLoginFragment.FBLoginListener()
                        {
                            @Override
                            public void onLoginSuccess(LoginResult loginResult)
                            {
                                DHShare2facebook.this.requestGameInviteBestowal(activity, data, frienIds, dhsdkCallback);
                            }

                            @Override
                            public void onLoginFail(String errInfo)
                            {
                                if (dhsdkCallback != null) {
                                    dhsdkCallback.onDHSDKResult(21, 1, "facebook not login");
                                }
                            }
                        });
                        inviteFrag.showDialog(activity.getFragmentManager(), "FacebookInviteFragment");
                    }
                }
            }
        }
    }

    @Override
    public void gameInvite(final Activity activity, HashMap<String, String> data, final IDHSDKCallback dhsdkCallback)
    {
        // Follows the same init check and token-or-login order as gameInviteBestowal, but contacts
        // the server only after the dialog succeeds, through requestGameInvite.
        if (callbackManager == null)
        {
            if (dhsdkCallback != null)
            {
                dhsdkCallback.onDHSDKResult(21, 1, "facebook not init");
                return;
            }
        }
        else
        {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if ((accessToken != null) && (!accessToken.isExpired()))
            {
                requestGameInvite(activity, data, dhsdkCallback);
            }
            else
            {
                FBLoginFragment inviteFrag = FBLoginFragment.newInstance();
                inviteFrag.setFBLoginCallback(new FBLoginFragment.FBLoginListener()
                {
                    @Override
                    public void onLoginSuccess(LoginResult loginResult)
                    {
                        DHShare2facebook.this.requestGameInvite(activity, data, dhsdkCallback);
                    }

                    @Override
                    public void onLoginFail(String errInfo)
                    {
                        if (dhsdkCallback != null) {
                            dhsdkCallback.onDHSDKResult(21, 1, "facebook not login");
                        }
                    }
                });
                inviteFrag.showDialog(activity.getFragmentManager(), "FacebookInviteFragment");
            }
        }
    }

    /**
     * Registers the result listener on callbackManager, then builds and shows the game request.
     * frienIds must be non-null; an empty list means no recipients are preset.
     */
    public void requestGameInviteBestowal(final Activity activity, HashMap<String, String> data, final List<String> frienIds, final IDHSDKCallback dhsdkCallback)
    {
        GameRequestDialog gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(this.callbackManager, new FacebookCallback<GameRequestDialog.Result>()
        {
            @Override
            public void onCancel()
            {
                Log.d("Canceled");
                if (dhsdkCallback != null) {
                    dhsdkCallback.onDHSDKResult(21, 1, "Canceled");
                }
            }

            @Override
            public void onError(FacebookException error)
            {
                // A null error and a non-null one both end as type 21 with status 1; only the
                // message text differs.
                if (error != null)
                {
                    String msg = String.format("Error: %s", error.toString());
                    Log.d(msg);
                    if (dhsdkCallback != null) {
                        dhsdkCallback.onDHSDKResult(21, 1, msg);
                    }
                }
                else
                {
                    String msg = "facebook invite error";
                    Log.d(msg);
                    if (dhsdkCallback != null) {
                        dhsdkCallback.onDHSDKResult(21, 1, msg);
                    }
                }
            }

            @Override
            public void onSuccess(GameRequestDialog.Result result)
            {
                Log.d("Success");
                Log.d("Request id: " + result.getRequestId());
                Log.d("Recipients: ");
                // The recipient IDs returned by the dialog are serialized to JSON and sent to the
                // server, which maps them to accounts.
                String recipients = DHJsonUtils.toJson(result.getRequestRecipients());
                Log.d(recipients);
                // The stored login result is read again at success time. If it is missing or
                // unparsable, the caller gets "login first" instead of the server mapping.
                String loginresult = DHSPUtils.getInstance(activity).getString("loginResult", "");
                JSONObject jobj = DHJsonUtils.fromJson(loginresult);
                if (jobj != null)
                {
                    DHAPI.facebookIdToDianhunId(activity, jobj, data, recipients, new DHHttpCallBack<String>(activity, false)
                    {
                        @Override
                        public void onSuccess(String t)
                        {
                            Log.d("onSuccess  " + t);
                            JSONObject jobj = DHJsonUtils.fromJson(t);
                            if ((jobj != null) && (jobj.optInt("result") == 1))
                            {
                                // If the reply has result 1 but no friendList array, getJSONArray
                                // throws and the exception is caught. The whole reply text is then
                                // returned as a success; for example, {"result":1} gives status 0
                                // with that text.
                                JSONArray friendList = null;
                                try
                                {
                                    friendList = jobj.getJSONArray("friendList");
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                if (dhsdkCallback != null) {
                                    if (friendList != null)
                                    {
                                        Log.d("onSuccess  " + friendList.toString());
                                        dhsdkCallback.onDHSDKResult(21, 0, friendList.toString());
                                    }
                                    else
                                    {
                                        dhsdkCallback.onDHSDKResult(21, 0, t);
                                    }
                                }
                            }
                            else if (dhsdkCallback != null)
                            {
                                dhsdkCallback.onDHSDKResult(21, 1, t);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg)
                        {
                            Log.e("onFailure  " + strMsg);
                            if (dhsdkCallback != null) {
                                dhsdkCallback.onDHSDKResult(21, 1, strMsg);
                            }
                        }
                    });
                }
                else if (dhsdkCallback != null) {
                    dhsdkCallback.onDHSDKResult(21, 1, "login first");
                }
            }
        });

        // "app_non_user" maps to APP_NON_USERS and "app_user" to APP_USERS. Any other value, empty
        // or missing, leaves filter null, so no filter is set.
        String userFilter = data.get("filter");
        GameRequestContent.Filters filter = null;
        if (!TextUtils.isEmpty(userFilter))
        {
            if ("app_non_user".equals(userFilter)) {
                filter = GameRequestContent.Filters.APP_NON_USERS;
            } else if ("app_user".equals(userFilter)) {
                filter = GameRequestContent.Filters.APP_USERS;
            }
        }
        // With an empty list the request is built without recipients; otherwise the mapped IDs are
        // preset as recipients. Title and message come from "title" and "msg" in both branches.
        if (frienIds.size() == 0)
        {
            GameRequestContent newGameRequestContent = new GameRequestContent.Builder().setTitle(data.get("title")).setMessage(data.get("msg")).setFilters(filter).build();

            GameRequestDialog.show(activity, newGameRequestContent);
        }
        else
        {
            GameRequestContent newGameRequestContent = new GameRequestContent.Builder().setTitle(data.get("title")).setMessage(data.get("msg")).setRecipients(frienIds).setFilters(filter).build();

            GameRequestDialog.show(activity, newGameRequestContent);
        }
    }

    /**
     * Same dialog flow as requestGameInviteBestowal, but it never presets recipients. After
     * success it calls DHAPI.gameInvite instead of the ID mapping call.
     */
    public void requestGameInvite(final Activity activity, HashMap<String, String> data, final IDHSDKCallback dhsdkCallback)
    {
        GameRequestDialog gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(this.callbackManager, new FacebookCallback<GameRequestDialog.Result>()
        {
            @Override
            public void onCancel()
            {
                Log.d("Canceled");
                if (dhsdkCallback != null) {
                    dhsdkCallback.onDHSDKResult(21, 1, "Canceled");
                }
            }

            @Override
            public void onError(FacebookException error)
            {
                if (error != null)
                {
                    String msg = String.format("Error: %s", error.toString());
                    Log.d(msg);
                    if (dhsdkCallback != null) {
                        dhsdkCallback.onDHSDKResult(21, 1, msg);
                    }
                }
                else
                {
                    String msg = "facebook invite error";
                    Log.d(msg);
                    if (dhsdkCallback != null) {
                        dhsdkCallback.onDHSDKResult(21, 1, msg);
                    }
                }
            }

            @Override
            public void onSuccess(GameRequestDialog.Result result)
            {
                Log.d("Success");
                Log.d("Request id: " + result.getRequestId());
                Log.d("Recipients: ");
                final String recipients = DHJsonUtils.toJson(result.getRequestRecipients());
                Log.d(recipients);
                String loginresult = DHSPUtils.getInstance(activity).getString("loginResult", "");
                JSONObject jobj = DHJsonUtils.fromJson(loginresult);
                if (jobj != null)
                {
                    DHAPI.gameInvite(activity, jobj, data, recipients, new DHHttpCallBack<String>(activity)
                    {
                        @Override
                        public void onSuccess(String t)
                        {
                            // The base class handles the reply before result is checked.
                            super.onSuccess(t);
                            JSONObject jobj = DHJsonUtils.fromJson(t);
                            if ((jobj != null) && (jobj.optInt("result") == 1))
                            {
                                if (dhsdkCallback != null) {
                                    // On success the caller receives the recipient JSON from the
                                    // dialog, not the server's reply; the reply is returned only
                                    // on failure.
                                    dhsdkCallback.onDHSDKResult(21, 0, recipients);
                                }
                            }
                            else if (dhsdkCallback != null) {
                                dhsdkCallback.onDHSDKResult(21, 1, t);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg)
                        {
                            super.onFailure(t, errorNo, strMsg);
                            if (dhsdkCallback != null) {
                                dhsdkCallback.onDHSDKResult(21, 1, strMsg);
                            }
                        }
                    });
                }
                else if (dhsdkCallback != null) {
                    dhsdkCallback.onDHSDKResult(21, 1, "login first");
                }
            }
        });

        String userFilter = data.get("filter");
        GameRequestContent.Filters filter = null;
        if (!TextUtils.isEmpty(userFilter))
        {
            if ("app_non_user".equals(userFilter)) {
                filter = GameRequestContent.Filters.APP_NON_USERS;
            } else if ("app_user".equals(userFilter)) {
                filter = GameRequestContent.Filters.APP_USERS;
            }
        }
        GameRequestContent newGameRequestContent = new GameRequestContent.Builder().setTitle(data.get("title")).setMessage(data.get("msg")).setFilters(filter).build();

        GameRequestDialog.show(activity, newGameRequestContent);
    }

    /**
     * Reports a like as type 19 with status 0 to the callback stored by like(); does nothing if
     * none is stored.
     */
    public void callbackLiked()
    {
        if (this.mLikeCallback != null) {
            this.mLikeCallback.onDHSDKResult(19, 0, "open liked page");
        }
    }

    /**
     * Reports "not liked" as type 19 with status 1 to the stored like callback, if there is one.
     */
    public void callbackUnliked()
    {
        if (this.mLikeCallback != null) {
            this.mLikeCallback.onDHSDKResult(19, 1, "not liked");
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // The like result is checked before the callback manager, so a finished like dialog
        // reaches mLikeCallback even when init never created callbackManager.
        handleLikeResult(data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Reports a completed native like dialog result to the like callback; returns true if one was handled.
    private boolean handleLikeResult(Intent data)
    {
        boolean bLike = false;
        if (data != null)
        {
            Bundle extras = data.getExtras();
            // Facebook's native dialogs return their result arguments in a bundle under this
            // protocol key; without it the intent is not treated as a like result.
            Bundle bundle = extras != null ? extras.getBundle("com.facebook.platform.protocol.RESULT_ARGS") : null;
            if (bundle != null)
            {
                // getInt gives 0 when "didComplete" is absent, so only an explicit 1 counts as a
                // completed like dialog.
                int complete = bundle.getInt("didComplete");
                if (complete == 1)
                {
                    boolean isLike = bundle.getBoolean("object_is_liked");
                    int likeCount = bundle.getInt("like_count");
                    String likeCountString = bundle.getString("like_count_string");
                    String socialSentence = bundle.getString("social_sentence");
                    String completionGesture = bundle.getString("completionGesture");

                    // Every field from the result bundle is copied into a Gson JsonObject, and its
                    // text becomes the callback message.
                    JsonObject obj = new JsonObject();
                    obj.addProperty("isLike", isLike);
                    obj.addProperty("complete", complete);
                    obj.addProperty("likeCountString", likeCountString);
                    obj.addProperty("likeCount", likeCount);
                    obj.addProperty("socialSentence", socialSentence);
                    obj.addProperty("completionGesture", completionGesture);

                    Log.d(obj.toString());
                    bLike = true;
                    if (this.mLikeCallback != null) {
                        // The status follows the like state: a liked object gives 0 and an unliked
                        // one gives 1. For example, object_is_liked false sends status 1 with the
                        // JSON, even though the dialog completed.
                        this.mLikeCallback.onDHSDKResult(19, isLike ? 0 : 1, obj.toString());
                    }
                }
            }
        }
        return bLike;
    }

    private void showInstallToast(Context activity)
    {
        // The toast text comes from the "dh_err_facebook_install" string resource, resolved
        // against the given context.
        DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_facebook_install", activity));
    }

    @Override
    public void init(Activity activity, IDHSDKCallback dhsdkCallback)
    {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        // The SDK is initialized with the application context rather than the activity passed in.
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        // A new CallbackManager is created on every init. Dialogs registered after a repeated init
        // use the replacement, and onActivityResult forwards only to the current one.
        this.callbackManager = CallbackManager.Factory.create();
        // Reports init success as type 0 with status 0. The callback is called without a null
        // check, so it must not be null.
        dhsdkCallback.onDHSDKResult(0, 0, "operation ok");
    }

    @Override
    public void onDestroy(Activity activity)
    {
        // Only the activity and callback references are cleared. callbackManager is kept, so later
        // invite calls do not report "facebook not init".
        mActivity = null;
        mDhsdkCallback = null;
        mLikeCallback = null;
    }
}
