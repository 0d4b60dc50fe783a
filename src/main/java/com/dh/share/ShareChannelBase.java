/*
 * Non-abstract base for share channels. Every void method has an empty body and sdkVersion returns
 * "", so a channel overrides only what it supports. Calls it does not override end without
 * touching their callback, so the game hears nothing back.
 */
package com.dh.share;

import android.app.Activity;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;

import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * The share channel's base: what a channel does not override does nothing.
 */
public abstract class ShareChannelBase
{
    /**
     * An empty string, not null, for a channel that reports no version.
     */
    public String sdkVersion()
    {
        return "";
    }

    public void init(Activity activity, IDHSDKCallback dhsdkCallback)
    {
    }

    public void shareLinks(Activity activity, HashMap<String, String> datas, IDHSDKCallback dhsdkCallback)
    {
    }

    public void sharePhoto(Activity activity, HashMap<String, Object> datas, IDHSDKCallback dhsdkCallback)
    {
    }

    public void shareVideo(Activity activity, HashMap<String, String> datas, IDHSDKCallback dhsdkCallback)
    {
    }

    /**
     * IdentityHashMap compares keys by reference, so the map can hold several entries whose key
     * strings are equal, such as two "image" keys for two pictures.
     */
    public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> datas, IDHSDKCallback dhsdkCallback)
    {
    }

    public void like(Object view, String url, int type, IDHSDKCallback dhsdkCallback)
    {
    }

    public void gameInvite(Activity activity, HashMap<String, String> data, IDHSDKCallback dhsdkCallback)
    {
    }

    public void gameInviteBestowal(Activity activity, HashMap<String, String> data, IDHSDKCallback dhsdkCallback)
    {
    }

    /**
     * The host must forward activity results here, or a channel that starts another activity never
     * learns its outcome.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
    }

    public void onDestroy(Activity activity)
    {
    }
}
