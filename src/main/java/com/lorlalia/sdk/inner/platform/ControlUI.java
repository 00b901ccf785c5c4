/*
 * A singleton screen switcher. showDialog closes whatever screen it showed last and opens the
 * requested one, so only one SDK screen is up at a time. onLoginStart marks the current screen as
 * the one a login began from, and a message with what 1, sent to a handler from getHandler, later
 * closes that screen on the main thread. The tip screen hands the stored login result to
 * PlatformManager.
 */
package com.lorlalia.sdk.inner.platform;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorlalia.sdk.inner.base.BaseInfo;
import com.lorlalia.sdk.inner.ui.bind.LoginDialog;
import com.lorlalia.sdk.inner.ui.bind.PhoneBindDialog;
import com.lorlalia.sdk.inner.ui.bind.PhoneLoginDialog;
import com.lorlalia.sdk.inner.ui.bind.ResetPhoneDialog;

/**
 * Shows the SDK's screens, one at a time.
 */
public class ControlUI {

    public enum LOGIN_TYPE {
        LOGIN, REG_PHONE, TIP, BIND, RESET
    }

    private static final ControlUI instance = new ControlUI();

    // The screen shown last, and the one the running login started from.
    private Dialog current;
    private Dialog loginDialog;

    public static ControlUI getInstance() {
        return instance;
    }

    /**
     * Takes the server code of a finished login: 1 closes the screen the login started from.
     */
    public static Handler getHandler() {
        // Each call builds a new handler on the main looper, so the dismissal runs on the UI
        // thread whatever thread sends the message; any other what value is consumed and ignored.
        return new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1 && instance.loginDialog != null) {
                    instance.loginDialog.dismiss();
                    // Cleared so that a later message 1 does nothing until onLoginStart records
                    // another screen.
                    instance.loginDialog = null;
                }
                return true;
            }
        });
    }

    public void showDialog(Context context, LOGIN_TYPE type) {
        // For example, after LOGIN, showing REG_PHONE dismisses the LoginDialog before the phone
        // screen appears.
        if (current != null) {
            current.dismiss();
        }
        switch (type) {
            case LOGIN:
                current = new LoginDialog(context);
                break;
            case REG_PHONE:
                current = new PhoneLoginDialog(context);
                break;
            case TIP:
                current = createTip(context);
                break;
            case BIND:
                current = new PhoneBindDialog(context);
                break;
            // RESET lands here.
            default:
                current = new ResetPhoneDialog(context);
                break;
        }
        current.show();
    }

    /**
     * Starts the login flow at the first login screen, for the game and after a password reset.
     */
    public void handleLogin(Context context, LOGIN_TYPE type) {
        showDialog(context, LOGIN_TYPE.LOGIN);
    }

    public void onLoginStart() {
        // Must be called while the screen the login starts from is still current; a later
        // showDialog moves current but not loginDialog.
        loginDialog = current;
    }

    public void onBindSuccess() {
        PlatformManager.getInstance().getBaseInfo().isBinding = true;
        // Needs a screen to have been shown, since current is dereferenced without a check.
        current.dismiss();
    }

    // 登录提示：账号名与进入游戏
    private Dialog createTip(Context context) {
        final BaseInfo info = PlatformManager.getInstance().getBaseInfo();
        return new AlertDialog.Builder(context)
                .setTitle("登录成功")
                .setMessage(info.nickName)
                .setCancelable(false)
                .setPositiveButton("进入游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformManager.getInstance().onLoginResult(info.loginResult);
                    }
                })
                .create();
    }
}
