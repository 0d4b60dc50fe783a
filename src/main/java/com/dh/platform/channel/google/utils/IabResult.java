package com.dh.platform.channel.google.utils;

/**
 * The outcome of a billing operation: a billing response code (or one of IabHelper's own,
 * negative) and a message that names the code, e.g. "... (response: 7:Item Already Owned)".
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code's description is appended. For example, (7, "Unable to buy item") gives "Unable
        // to buy item (response: 7:Item Already Owned)".
        mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        // Only 0 is success. Every helper code is negative and so counts as a failure.
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
