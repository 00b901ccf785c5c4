/*
 * The reset screen: PhoneCodeDialog's phone and code rows with the phone filled in from
 * LoginState.registeredPhone, then a new-password row and a 重置密码 button whose submit sends the
 * phone, code and password to the reset action.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlalia.sdk.inner.http.LoginResponse;
import com.lorlalia.sdk.inner.platform.PlatformManager;
import com.lorlalia.sdk.inner.ui.LoginState;
import com.lorlalia.sdk.inner.ui.uiUtils;

import java.util.concurrent.Callable;

/**
 * Sets a new password for a registered phone; the phone that the server reported is filled in.
 */
public class ResetPhoneDialog extends PhoneCodeDialog {

    private EditText passwordInput;

    public ResetPhoneDialog(Context context) {
        super(context);
        // Set in the constructor, before show, because countdown ticks and submit results go to
        // handler.
        handler = new ResetPhoneHandler(this);
    }

    @Override
    protected LinearLayout createLayout(Context context) {
        LinearLayout mainContainer = super.createLayout(context);
        // super.createLayout must run first because it creates phoneInput; the stored phone is
        // read when the screen is built on show.
        phoneInput.setText(LoginState.registeredPhone);
        LinearLayout passwordSection = uiUtils.createLayout(uiUtils.LAYOUT.INPUT, context);
        passwordInput = uiUtils.createInput(uiUtils.INPUT.PASSWORD, context);
        passwordSection.addView(passwordInput, horizontalParams(1.0F));
        mainContainer.addView(passwordSection, verticalParams(1.0F));
        addSubmitButton(mainContainer, "重置密码");
        return mainContainer;
    }

    @Override
    Callable<LoginResponse> createRequest(final String phone, final String code) {
        // Read on the UI thread at submit time and sent as typed, without the trimming that
        // onClick applies to the phone and code.
        final String password = passwordInput.getText().toString();
        return new Callable<LoginResponse>() {
            @Override
            public LoginResponse call() throws Exception {
                return PlatformManager.getInstance().getApi().resetPassword(phone, code, password);
            }
        };
    }
}
