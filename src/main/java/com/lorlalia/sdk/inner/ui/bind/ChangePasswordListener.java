/*
 * Closes the progress dialog first, then has ControlUI show the reset screen, which also closes
 * the screen currently shown.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.content.Context;
import android.content.DialogInterface;

import com.lorlalia.sdk.inner.platform.ControlUI;

/**
 * 修改密码 of the registered-phone alert: opens the reset screen, which fills in
 * LoginState.registeredPhone.
 */
class ChangePasswordListener implements DialogInterface.OnClickListener {
    private final PhoneLoginHandler handler;
    private final Context activity;

    ChangePasswordListener(PhoneLoginHandler handler, Context activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.owner.dismissProgress();
        // The reset screen reads LoginState.registeredPhone when it builds its layout on show, so
        // that value has to be set before this click.
        ControlUI.getInstance().showDialog(activity, ControlUI.LOGIN_TYPE.RESET);
    }
}
