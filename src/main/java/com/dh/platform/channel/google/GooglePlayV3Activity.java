package com.dh.platform.channel.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dh.framework.exception.DHException;
import com.dh.platform.channel.google.utils.IabHelper.IabAsyncInProgressException;

/**
 * Transparent activity that runs one Google Play purchase: bundle "payinfo" names the product
 * (proId) and the DH order (payload). The purchase screen's result goes to the helper, whose
 * listener is DHPlatform2google's; the activity then finishes.
 */
public class GooglePlayV3Activity extends Activity {
    /**
     * The helper claims a screen result only when it carries this code.
     */
    private static final int REQUEST_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle payinfo = getIntent().getBundleExtra("payinfo");
        try {
            // The intent must carry the "payinfo" bundle. proId is the product and payload is the
            // DH order.
            DHPlatform2google.sHelper.launchPurchaseFlow(this, payinfo.getString("proId"), REQUEST_CODE,
                    DHPlatform2google.getInstance().getPurchaseFinishedListener(), payinfo.getString("payload"));
            // The flow ended at once (refused): nothing to wait for.
            if (!DHPlatform2google.sHelper.mAsyncInProgress) {
                finish();
            }
        } catch (IabAsyncInProgressException e) {
            // Another billing operation is still running, so this purchase never starts and fails
            // with code 2.
            new DHException(e).log();
            DHPlatform2google.getInstance().callbackFail(2, "purchase exception:" + e.getLocalizedMessage());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DHPlatform2google.sHelper.handleActivityResult(requestCode, resultCode, data);
        // Finishes whatever the result, including one the helper does not claim.
        finish();
    }
}
