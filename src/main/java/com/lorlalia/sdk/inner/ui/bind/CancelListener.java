/*
 * Closes the alert it was built with, then the progress dialog of the handler's owner screen, and
 * leaves that screen open without changing screens.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 取消 of the registered-phone alert: closes the alert and the login progress.
 */
class CancelListener implements DialogInterface.OnClickListener {
    private final PhoneLoginHandler handler;
    private final AlertDialog alert;

    CancelListener(PhoneLoginHandler handler, AlertDialog alert) {
        this.handler = handler;
        this.alert = alert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        alert.dismiss();
        handler.owner.dismissProgress();
    }
}
