/*
 * The close button and the back key both end in onBackPressed, so either one reports the page as
 * liked. A load error reports unliked and calls finish directly, which does not pass through
 * onBackPressed, so no liked report follows it. Each path reports exactly once before the activity
 * ends.
 */
package com.dh.share.channel.facebook.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.share.channel.facebook.DHShare2facebook;

/**
 * Shows the page of the intent's "dh_web_url". The user closing it reports the page as liked; a
 * page that fails to load reports it as not liked and closes.
 */
public class WebViewActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(DHResourceUtils.getId("dh_web_activity", "layout", this));
        WebView web = findViewById(DHResourceUtils.getId("dh_web", "id", this));
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // Reported before finish; finish itself does not call onBackPressed, so liked is
                // not sent as well.
                DHShare2facebook.getInstance().callbackUnliked();
                finish();
            }
        });
        web.loadUrl(getIntent().getStringExtra("dh_web_url"));
        findViewById(DHResourceUtils.getId("dh_web_close", "id", this)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Routed through onBackPressed, so the close button and the back key report in the
                // same way.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Any back press counts as liked, whatever happened on the page.
        DHShare2facebook.getInstance().callbackLiked();
        finish();
    }
}
