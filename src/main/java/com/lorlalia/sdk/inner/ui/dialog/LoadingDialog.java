/*
 * Not cancelable, so the back key and taps outside leave it up; it closes only when code dismisses
 * it, as PhoneCodeDialog.dismissProgress does.
 */
package com.lorlalia.sdk.inner.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a title and a message, shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setCancelable(false);
    }
}
