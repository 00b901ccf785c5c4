/*
 * Handles the reset-phone dialog's messages. Message 1 refreshes a 120-second countdown measured
 * from LoginState.startTime and stops the timer when it runs out. On success (2), the dialog hands
 * control to ControlUI's login flow with the RESET type. On failure (3), it shows
 * dialog.errorMessage in a toast.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorlalia.sdk.inner.platform.ControlUI;
import com.lorlalia.sdk.inner.ui.LoginState;

// 重置手机号码handler
class ResetPhoneHandler extends Handler {
    final ResetPhoneDialog dialog;

    ResetPhoneHandler(ResetPhoneDialog dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // For example, 119999 ms elapsed leaves 1 ms, which truncates to 0 seconds and cancels
            // the timer.
            long time = 120000L - (System.currentTimeMillis() - LoginState.startTime);
            int sec = (int) (time / 1000);
            dialog.setTime(sec);
            if (sec <= 0 && dialog.countdownTimer != null) {
                dialog.countdownTimer.cancel();
            }
        } else if (msg.what == 2) {
            dialog.dismissProgress();
            ControlUI.getInstance().handleLogin(dialog.context, ControlUI.LOGIN_TYPE.RESET);
        } else if (msg.what == 3) {
            dialog.dismissProgress();
            Toast.makeText(dialog.context, dialog.errorMessage, Toast.LENGTH_SHORT).show();
        }

    }
}
