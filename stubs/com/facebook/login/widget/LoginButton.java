// Stand-in for the Facebook SDK (com.facebook.login.widget.LoginButton): the "Log in with Facebook" button.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;

/**
 * A click opens the Facebook login screen for a result; the host activity hands that result to
 * its CallbackManager, which reports it to the callback registered here.
 */
public class LoginButton extends Button {
    /** Request code of the login screen. */
    private static final int LOGIN_REQUEST_CODE = 0xface;

    public LoginButton(Context context) {
        super(context);
        setOnClickListener(v -> startLogin());
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null
                    && data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN) != null) {
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN))));
            } else {
                callback.onError(new FacebookException("Login failed"));
            }
            return true;
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).unregisterCallback(LOGIN_REQUEST_CODE);
    }

    private void startLogin() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new FacebookException("LoginButton needs an Activity context");
        }
        Activity activity = (Activity) context;
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), LOGIN_REQUEST_CODE);
    }
}
