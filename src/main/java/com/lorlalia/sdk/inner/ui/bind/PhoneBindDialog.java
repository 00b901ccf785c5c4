/*
 * The bind screen: PhoneCodeDialog's phone and code rows plus a 绑定手机 button, whose submit sends
 * the signed-in session id, the phone and the code to the bind action.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorlalia.sdk.inner.http.LoginResponse;
import com.lorlalia.sdk.inner.platform.PlatformManager;

import java.util.concurrent.Callable;

/**
 * Binds a phone to the signed-in account.
 */
public class PhoneBindDialog extends PhoneCodeDialog {

    public PhoneBindDialog(Context context) {
        super(context);
        // Set before the screen is shown, because the countdown and submit both send messages to
        // handler.
        handler = new PhoneBindHandler(this);
    }

    @Override
    protected LinearLayout createLayout(Context context) {
        LinearLayout mainContainer = super.createLayout(context);
        addSubmitButton(mainContainer, "绑定手机");
        return mainContainer;
    }

    @Override
    Callable<LoginResponse> createRequest(final String phone, final String code) {
        // Read on the UI thread when the user submits, so the worker thread sends the session id
        // from that moment.
        final String sessionId = PlatformManager.getInstance().getBaseInfo().gSessionId;
        return new Callable<LoginResponse>() {
            @Override
            public LoginResponse call() throws Exception {
                return PlatformManager.getInstance().getApi().bindPhone(sessionId, phone, code);
            }
        };
    }
}
