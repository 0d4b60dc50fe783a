/*
 * Play billing calls go through service(), which fails with IABHELPER_NOT_SET_UP until
 * startSetup's connection callback has stored mService. flagStartAsync and flagEndAsync bracket
 * each asynchronous operation under the object lock, so a purchase, inventory query or consume
 * started meanwhile throws IabAsyncInProgressException. A purchase spans two calls:
 * launchPurchaseFlow stores the request code and listener, and handleActivityResult matches and
 * clears them when the purchase screen answers. Inventory queries and consumption run on a new
 * thread and post their listener to the main thread; disposeWhenFinished defers dispose until
 * flagEndAsync.
 */
package com.dh.platform.channel.google.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.dh.logsdk.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Speaks to Google Play's in-app billing service (version 3): setup, purchase flow, inventory
 * query and consumption, one asynchronous operation at a time. Receipts are not checked here: the
 * public key given is empty, and the DH order server verifies every purchase.
 */
public class IabHelper {
    /**
     * Codes 0 to 8 come from the billing service; the negative codes are raised by this helper
     * itself and fall outside RESPONSE_DESC.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_NOT_SET_UP = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Splitting on '/' gives nine entries in code order, so the index equals the code:
     * getResponseDesc(7) returns "7:Item Already Owned".
     */
    private static final String[] RESPONSE_DESC = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/"
            + "4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * On each failure path in this class the Purchase argument is null.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown synchronously by flagStartAsync when another operation holds the async flag.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Public and volatile because callers read it without the lock, for example to see whether a
     * purchase flow is still pending; it is written only inside the synchronized flag methods.
     */
    public volatile boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync then disposes.
     */
    private boolean mDisposeAfterAsync = false;
    private boolean mDebugLog = false;

    /**
     * The application context, so binding and unbinding use the same context and no activity is
     * held.
     */
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null before connection, after a disconnect and after dispose; service() turns null into an
     * error result.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Request code and listener of the pending purchase, set only once a buy intent is launched
     * and cleared by handleActivityResult.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
    }

    /**
     * Non-negative codes inside the table use their entry; anything else, for example -1008,
     * becomes "-1008:IAB Helper error".
     */
    public static String getResponseDesc(int code) {
        return code >= 0 && code < RESPONSE_DESC.length ? RESPONSE_DESC[code] : code + ":IAB Helper error";
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }

    /**
     * Binds the billing service and checks that it sells in-app products; the result reaches the
     * listener on the main thread.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Restricting the intent to the Play Store package means only that app's billing service
        // can be bound.
        Intent intent = new Intent(BIND_ACTION).setPackage("com.android.vending");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // Version 3 and the in-app type are checked; any non-zero answer becomes a
                    // failed setup result, though mService stays set.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "Error checking for billing v3 support."));
            }
        };
        // When no service resolves the intent, binding is not tried; on either failure
        // mServiceConn is cleared so dispose does not unbind, and the listener is called at once
        // with code 3.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds only when a connection was made; a second call finds mServiceConn null. The async
     * flags are left as they are.
     */
    public void dispose() {
        logDebug("Disposing.");
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /** Disposes now, or when the running asynchronous operation ends. */
    public synchronized void disposeWhenFinished() {
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    /**
     * Check and set happen under one lock, so two threads cannot both start an operation.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * Clearing the flag here also runs a dispose deferred by disposeWhenFinished, on whichever
     * thread ends the operation.
     */
    private synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) {
            dispose();
        }
    }

    /**
     * Callers turn the thrown IabException into a failure result through getResult.
     */
    private IInAppBillingService service() throws IabException {
        if (mService == null) {
            throw new IabException(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
        }
        return mService;
    }

    /**
     * Opens Play's purchase screen for sku, with extraData as the purchase's developer payload;
     * the screen's result must be handed to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // The flag is set before any work. A non-OK response and the three caught exceptions all
        // reach flagEndAsync below, while a launched flow keeps the flag until
        // handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            // extraData travels as the developer payload and comes back in
            // Purchase.getDeveloperPayload.
            Bundle buy = service().getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buy.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
                // Stored only after Play answers OK, so handleActivityResult ignores results for a
                // flow that never launched.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item");
        } catch (IabException e) {
            failure = e.getResult();
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        }
        // The flag is cleared before the listener runs, so the listener may start another
        // operation.
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * The purchase screen's result: true when it answers the running purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Results with another request code, or with no pending flow, return false and leave the
        // state untouched.
        if (requestCode != mRequestCode || listener == null) {
            return false;
        }
        // Clearing the listener first makes a repeated delivery of the same result return false.
        mPurchaseListener = null;
        flagEndAsync();
        // Missing data or a missing RESPONSE_CODE extra counts as IABHELPER_BAD_RESPONSE (-1002).
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", IABHELPER_BAD_RESPONSE);
        // Only RESULT_OK with code 0 yields a Purchase. RESULT_OK with code 7, for example, falls
        // to the last branch and reports 7 as "Problem purchasing item."
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException | NullPointerException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        }
        return true;
    }

    /**
     * The purchases owned and, when querySkuDetails, the details of moreItemSkus. Blocks: not for
     * the main thread.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        // Only the in-app type is queried, both for owned purchases and for details.
        Inventory inventory = new Inventory();
        try {
            Bundle owned = service().getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            // A non-zero code throws IabException with that code, which passes out of this method
            // unchanged.
            checkResponse(owned, "Error refreshing inventory (querying owned items).");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are parallel: entry i of each belongs to the same
            // purchase.
            for (int i = 0; i < data.size(); i++) {
                // Inventory keys purchases by SKU, so a later entry with the same SKU replaces an
                // earlier one.
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
            }
            // Details are fetched only when asked for and there is at least one SKU to ask about.
            if (querySkuDetails && moreItemSkus != null && !moreItemSkus.isEmpty()) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreItemSkus));
                Bundle details = service().getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                checkResponse(details, "Error refreshing inventory (querying prices of items).");
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    inventory.addSkuDetails(new SkuDetails(json));
                }
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return inventory;
    }

    /**
     * Bundle.getInt yields 0 for an absent key, so an answer without RESPONSE_CODE passes as OK.
     */
    private static void checkResponse(Bundle answer, String message) throws IabException {
        int response = answer.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, message);
        }
    }

    /** queryInventory(false, null, null) on a background thread; the listener runs on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws before the thread starts if another operation is running.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                // On failure the listener gets the error result and a null inventory.
                Inventory inventory = null;
                try {
                    // No details are requested, so the inventory holds owned purchases only.
                    inventory = queryInventory(false, null, null);
                } catch (IabException e) {
                    result = e.getResult();
                }
                // Cleared on the worker thread before posting, so the main-thread listener can
                // start the next operation.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    /** Consumes the purchase on a background thread; the listener runs on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // The flag follows queryInventoryAsync: it is set here and cleared on the worker before
        // the listener is posted.
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // A non-zero consume answer is reported in the result, not thrown; only a
                    // missing service or a remote failure takes the catch paths.
                    int response = service().consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
                            : "Error consuming sku ") + purchase.getSku());
                } catch (IabException e) {
                    result = e.getResult();
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                flagEndAsync();
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }
}
