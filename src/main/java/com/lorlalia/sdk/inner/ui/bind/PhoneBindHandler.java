/*
 * Updates the phone-binding dialog from its messages. Message 1 refreshes a 120-second countdown
 * measured from LoginState.startTime. Message 2 closes the progress indicator, shows a success
 * toast and notifies ControlUI. Message 3 closes the progress indicator and shows
 * dialog.errorMessage.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorlalia.sdk.inner.platform.ControlUI;
import com.lorlalia.sdk.inner.ui.LoginState;

class PhoneBindHandler extends Handler {
    final PhoneBindDialog dialog;

    PhoneBindHandler(PhoneBindDialog dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // For example, 30500 ms elapsed leaves 89500 ms, which integer division truncates to
            // 89 seconds.
            long time = 120000L - (System.currentTimeMillis() - LoginState.startTime);
            int sec = (int) (time / 1000);
            dialog.setTime(sec);
            // Stops the timer once the remaining time reaches zero or goes negative.
            if (sec <= 0 && dialog.countdownTimer != null) {
                dialog.countdownTimer.cancel();
            }
        } else if (msg.what == 2) {
            dialog.dismissProgress();
            Toast.makeText(dialog.context, "手机绑定成功", Toast.LENGTH_SHORT).show();
            ControlUI.getInstance().onBindSuccess();
        } else if (msg.what == 3) {
            dialog.dismissProgress();
            Toast.makeText(dialog.context, dialog.errorMessage, Toast.LENGTH_SHORT).show();
        }

    }
}
