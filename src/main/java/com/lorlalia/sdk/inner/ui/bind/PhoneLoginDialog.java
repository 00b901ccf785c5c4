/*
 * Runs the phone-number login screen, which has a phone field, a verification-code field with a
 * send button, and a login button. A code request sets the shared LoginState.lastAuthRequestTime
 * and starts a one-second timer task, and PhoneLoginHandler turns that timestamp into the
 * countdown shown on the send button. Login reads both fields, shows a LoadingDialog and starts a
 * LoginTask on a new thread. PhoneLoginHandler then reads errorMessage and phoneInput to route the
 * outcome. The 120-second window is global, so reopening the dialog resumes a countdown still in
 * progress.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlalia.sdk.inner.platform.ControlUI;
import com.lorlalia.sdk.inner.platform.PlatformManager;
import com.lorlalia.sdk.inner.ui.LoginState;
import com.lorlalia.sdk.inner.ui.dialog.LoadingDialog;
import com.lorlalia.sdk.inner.ui.uiUtils;
import com.lorlalia.sdk.inner.utils.db.NoticeDatabase;

import java.util.Timer;

public class PhoneLoginDialog extends BaseLoginDialog implements View.OnClickListener {

    /**
     * Package-private so PhoneLoginHandler can read the number when the phone is already
     * registered.
     */
    EditText phoneInput;
    private EditText authInput;
    private Button authButton;
    private Button loginButton;
    protected NoticeDatabase noticeDatabase;
    /**
     * Replaced on every allowed requestCode call and cancelled by the handler once the remaining
     * time reaches zero.
     */
    Timer countdownTimer;
    /**
     * Starts empty, so the handler's registered-phone branch only matches once it has been set to
     * that exact text.
     */
    String errorMessage = "";
    private Dialog progressDialog;
    /**
     * Message codes that PhoneLoginHandler.handleMessage switches on.
     */
    static final int MSG_COUNTDOWN = 1;
    static final int MSG_LOGIN_DONE = 2;
    static final int MSG_LOGIN_FAILED = 3;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the dialog, and button and dialog updates happen there.
     */
    Handler handler = new PhoneLoginHandler(this);

    public PhoneLoginDialog(Context context) {
        super(context);
    }

    /**
     * Returns an error text or null when valid: the number must be 11 characters, a 1 followed by
     * a digit 2 to 9 and nine more digits, so 13800000000 passes and 12 digits or a leading 10
     * fail.
     */
    private String validatePhone(String phoneNumber) {
        return TextUtils.isEmpty(phoneNumber)
                ? "error：手机号为空！"
                : (11 != phoneNumber.length() || !phoneNumber.matches("[1][23456789]\\d{9}")
                ? "error: 手机号码格式错误!"
                : null);
    }

    /**
     * View.setBackground needs API level 16.
     */
    @TargetApi(16)
    void updateCountdown(int countdownSeconds) {
        // Zero or less restores the normal style and re-enables the button so a new code can be
        // requested.
        if (countdownSeconds > 0) {
            authButton.setBackground(uiUtils.getDisabledBackground());
            authButton.setText(countdownSeconds + "秒内有效");
            authButton.setEnabled(false);
        } else {
            authButton.setBackground(uiUtils.getNormalBackground());
            authButton.setText("获取验证码");
            authButton.setEnabled(true);
        }
    }

    // A new code may be requested only once every 120 seconds; otherwise only the countdown runs.
    private void requestCode(String phoneNumber, boolean isCountdownOnly) {
        long limitMillis = 120000L;
        long now = System.currentTimeMillis();
        long timeDiff = now - LoginState.lastAuthRequestTime;

        // Example: if the last request was 30 s ago, a countdown-only call runs the timer, while a
        // send call returns without sending; after 150 s the reverse holds.
        boolean requestAllowed = isCountdownOnly
                ? timeDiff <= limitMillis
                : timeDiff > limitMillis;

        if (!requestAllowed) {
            return;
        }
        if (!isCountdownOnly) {
            // Only a real send moves the timestamp, so the countdown-only path only resumes an
            // existing window.
            LoginState.lastAuthRequestTime = now;
            PlatformManager.getInstance().getApi().sendAuthCode(phoneNumber);
        }

        countdownTimer = new Timer();
        // Fires immediately and then every second, so the button shows the remaining time without
        // a one-second delay.
        countdownTimer.schedule(new CountdownTask(this), 0L, 1000L);
    }


    private boolean isPhoneEmpty() {
        return TextUtils.isEmpty(phoneInput.getText().toString().trim());
    }

    private void attemptLogin() {
        String phone = phoneInput.getText().toString().trim();
        String auth = authInput.getText().toString().trim();
        // The code is stored before the empty check, so even an empty code is written to the
        // shared base info.
        PlatformManager.getInstance().getBaseInfo().auth = auth;

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(auth)) {
            Toast.makeText(context, "输入不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        ControlUI.getInstance().onLoginStart();
        showProgress();
        // The network login runs off the calling thread; its result comes back through the
        // handler's login messages.
        new Thread(new LoginTask(this, phone, auth)).start();
    }
    /**
     * Clearing the reference lets showProgress create a new dialog and lets the login button work
     * again.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgress() {
        // The null check means repeated calls show at most one loading dialog.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(
                    context,
                    phoneInput.getText().toString().trim(),
                    "手机登录..."
            );
            progressDialog.show();
        }
    }

    @Override
    protected LinearLayout createLayout(Context context) {
        LinearLayout mainContainer = new LinearLayout(context);
        mainContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout phoneSection = uiUtils.createLayout(uiUtils.LAYOUT.INPUT, context);
        phoneSection.setOrientation(LinearLayout.HORIZONTAL);
        phoneSection.addView(createIcon("qiqu_phone_dark", 2.0F, context), horizontalParams(1.0F));
        phoneInput = uiUtils.createInput(uiUtils.INPUT.PHONE, context);
        phoneInput.setTextSize(scaleSize(12.0F));
        phoneSection.addView(phoneInput, horizontalParams(9.0F));

        LinearLayout verifySection = new LinearLayout(context);
        verifySection.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout authInputContainer = uiUtils.createLayout(uiUtils.LAYOUT.INPUT, context);
        authInputContainer.setOrientation(LinearLayout.HORIZONTAL);
        authInputContainer.addView(createIcon("qiqu_auth", 2.0F, context), horizontalParams(1.0F));
        authInput = uiUtils.createInput(uiUtils.INPUT.AUTH, context);
        authInput.setTextSize(scaleSize(12.0F));
        authInputContainer.addView(authInput, horizontalParams(5.0F));

        authButton = uiUtils.createButton(uiUtils.BTN.AUTH, context);
        authButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaleSize(11.5F));

        verifySection.addView(authInputContainer, horizontalParams(6.0F));
        verifySection.addView(new View(context), horizontalParams(0.3F));
        verifySection.addView(authButton, horizontalParams(3.6999998F));

        loginButton = uiUtils.createButton(uiUtils.BTN.LOGIN, context);
        loginButton.setText("手机登录");
        loginButton.setTextSize(scaleSize(14.0F));

        mainContainer.addView(phoneSection, verticalParams(1.0F));
        mainContainer.addView(new View(context), verticalParams(0.3F));
        mainContainer.addView(verifySection, verticalParams(1.0F));
        mainContainer.addView(new View(context), verticalParams(0.3F));
        mainContainer.addView(loginButton, verticalParams(1.0F));
        mainContainer.addView(new View(context), verticalParams(1.0F));
        return mainContainer;
    }

    @Override
    public void onClick(View v) {
        // Back returns to the main login dialog instead of closing the flow.
        if (v == backButton) {
            ControlUI.getInstance().showDialog(context, ControlUI.LOGIN_TYPE.LOGIN);
        } else if (v == authButton) {
            if (isPhoneEmpty()) {
                Toast.makeText(context, "输入不能为空!", Toast.LENGTH_SHORT).show();
                return;
            }
            String phone = phoneInput.getText().toString().trim();
            String error = validatePhone(phone);
            if (error != null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            } else {
                requestCode(phone, false);
            }
        } else if (v == loginButton && progressDialog == null) {
            attemptLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The close button is hidden and the dialog is not cancelable, so leaving it goes through
        // the back button.
        closeButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        authButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Resumes the countdown if a code was sent less than 120 s ago; the number is unused on
        // this path, so null is passed.
        requestCode(null, true);
        setCancelable(false);

        setOnDismissListener(new DismissListener(this));
    }
}
