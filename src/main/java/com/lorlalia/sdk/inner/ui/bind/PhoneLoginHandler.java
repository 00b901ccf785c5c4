/*
 * Handles, on the dialog's handler thread, the countdown ticks and the login result messages for
 * PhoneLoginDialog. A tick recomputes the remaining seconds from LoginState.lastAuthRequestTime
 * and stops the timer at zero. Success either shows the tip dialog or refreshes notices and
 * reports the login result. Failure either offers a password change for an already-registered
 * number or returns to phone registration with a toast.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorlalia.sdk.inner.base.BaseInfo;
import com.lorlalia.sdk.inner.platform.ControlUI;
import com.lorlalia.sdk.inner.platform.PlatformManager;
import com.lorlalia.sdk.inner.ui.LoginState;
import com.lorlalia.sdk.inner.utils.PrefsUtils;
import com.lorlalia.sdk.inner.utils.db.NoticeDatabase;

class PhoneLoginHandler extends Handler {

    final PhoneLoginDialog owner;

    PhoneLoginHandler(PhoneLoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        BaseInfo info = PlatformManager.getInstance().getBaseInfo();
        if (msg.what == PhoneLoginDialog.MSG_COUNTDOWN) {
            // Remaining time is 120 s minus the time since the last request, truncated: 119500 ms
            // left gives 119, and 900 ms gives 0, which resets the button.
            int remaining = (int) ((120000L - System.currentTimeMillis() + LoginState.lastAuthRequestTime) / 1000L);
            this.owner.updateCountdown(remaining);

            if (remaining <= 0 && this.owner.countdownTimer != null) {
                this.owner.countdownTimer.cancel();
            }
        } else if (msg.what == PhoneLoginDialog.MSG_LOGIN_DONE) {
            this.owner.dismissProgress();
            // A missing login object, or a tip flag on a non-binding login, shows the tip dialog
            // instead of finishing the login.
            if (info.login == null || (!info.isBinding && info.login.isTip())) {
                ControlUI.getInstance().showDialog(this.owner.context, ControlUI.LOGIN_TYPE.TIP);
            } else {
                NoticeDatabase.getInstance(this.owner.context).refresh();
                PlatformManager.getInstance().onLoginResult(info.loginResult);
            }
            // Recorded on both success paths.
            PrefsUtils.putString(this.owner.context, "loginType", "phone");
        } else if (msg.what == PhoneLoginDialog.MSG_LOGIN_FAILED) {
            // Matches the owner's errorMessage exactly against the server's "already registered"
            // text.
            if ("手机号已被注册".equals(this.owner.errorMessage)) {
                Context activity = PlatformManager.getInstance().getContext();
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                // Saves the number in shared state for the password-change flow before the dialog
                // is shown.
                LoginState.registeredPhone = this.owner.phoneInput.getText().toString().trim();
                dialog.setTitle("错误");
                dialog.setMessage("该手机号已经注册过,是否修改该手机账号密码？");
                // "取消" sits in the positive slot.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "修改密码", new ChangePasswordListener(this, activity));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new CancelListener(this, dialog));
                dialog.setCancelable(false);
                dialog.show();
            } else {
                // Any other error closes the loading dialog, switches to phone registration and
                // shows the error text.
                this.owner.dismissProgress();
                ControlUI.getInstance().showDialog(this.owner.context, ControlUI.LOGIN_TYPE.REG_PHONE);
                Toast.makeText(this.owner.context, this.owner.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
