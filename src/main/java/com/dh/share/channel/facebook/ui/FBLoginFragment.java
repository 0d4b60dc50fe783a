/*
 * Dialog fragment whose creation starts a Facebook login. onCreate registers a callback with the
 * Facebook LoginManager and asks for public_profile and user_friends with this fragment as the
 * caller. The result therefore comes back to onActivityResult, which passes it to the
 * CallbackManager. Success, cancel and error each dismiss the dialog first and then tell the
 * listener, when one is set.
 */
package com.dh.share.channel.facebook.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.dh.logsdk.log.Log;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Logs in to Facebook through its LoginManager while the dialog shows, and reports the outcome to
 * the listener.
 */
public class FBLoginFragment extends DialogFragment
{
    /**
     * Created in onCreate and used in onActivityResult to deliver the login outcome.
     */
    private CallbackManager callbackManager;
    private FBLoginListener mListener;

    public interface FBLoginListener
    {
        void onLoginSuccess(LoginResult loginResult);

        void onLoginFail(String errInfo);
    }

    public static FBLoginFragment newInstance()
    {
        return new FBLoginFragment();
    }

    /**
     * The callbacks read mListener only when the result arrives, so the listener just has to be
     * set before then.
     */
    public void setFBLoginCallback(FBLoginListener listener)
    {
        mListener = listener;
    }

    public void showDialog(FragmentManager manager, String tag)
    {
        show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must exist before registerCallback and the login call, because onActivityResult forwards
        // every result to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                // dismissAllowingStateLoss, because the result can arrive after the host activity
                // has saved its state, when a plain dismiss would throw.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onLoginSuccess(loginResult);
                }
            }

            @Override
            public void onCancel()
            {
                // A cancel is reported to the listener as a failure with the text "user canceled".
                fail("user canceled");
            }

            @Override
            public void onError(FacebookException e)
            {
                fail(e.toString());
            }
        });
        // Passing this fragment makes the result of the Facebook login activity come back to this
        // fragment's onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
    }

    private void fail(String errInfo)
    {
        Log.d("facebook login: " + errInfo);
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onLoginFail(errInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in onCreate would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
