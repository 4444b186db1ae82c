// Stand-in for the Facebook SDK's LoginButton (a sign-in service, not rebuilt here): pressing it
// hands the registered callback a login with the token of the system property
// facebook.stand_in.token, or a cancel when that property is not set.
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button implements View.OnClickListener {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setOnClickListener(this);
    }

    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        String token = System.getProperty(AccessToken.STAND_IN_TOKEN);
        if (callback == null)
            return;
        if (token == null)
            callback.onCancel();
        else
            callback.onSuccess(new LoginResult(new AccessToken(token)));
    }
}
