/*
 * The shared flow of the bind and reset screens. createLayout builds the phone and code rows, the
 * subclass adds its own rows and calls addSubmitButton, and onCreate wires both buttons to
 * onClick. onClick checks the inputs, then either calls requestCode, which is guarded by the
 * shared 120 s window, or submit, which shows a progress dialog and runs the subclass's request on
 * a worker thread. A subclass must set handler in its constructor and add a submit button, or
 * onCreate and submit fail.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlalia.sdk.inner.http.LoginResponse;
import com.lorlalia.sdk.inner.platform.PlatformManager;
import com.lorlalia.sdk.inner.ui.LoginState;
import com.lorlalia.sdk.inner.ui.dialog.LoadingDialog;
import com.lorlalia.sdk.inner.ui.uiUtils;

import java.util.Timer;
import java.util.concurrent.Callable;

/**
 * A screen that asks the server for a code sent to a phone, then submits a request with it: the
 * bind and reset screens. A code may be asked for once in 120 s from LoginState.startTime. The
 * request runs on its own thread and sends the handler 2 on success, or 3 with errorMessage set.
 */
abstract class PhoneCodeDialog extends BaseLoginDialog implements View.OnClickListener {

    /**
     * Has package access so a subclass can fill it, as ResetPhoneDialog does with the reported
     * phone.
     */
    EditText phoneInput;
    private EditText authInput;
    private Button authButton;
    private Button submitButton;
    Timer countdownTimer;
    /**
     * Written on the worker thread before message 3 is sent; it starts out empty.
     */
    String errorMessage = "";
    /**
     * Non-null while a request runs. onClick submits only when it is null, so a second tap cannot
     * start another request.
     */
    private Dialog progressDialog;
    Handler handler;

    PhoneCodeDialog(Context context) {
        super(context);
    }

    // The request to submit with the phone and code, built on the UI thread.
    abstract Callable<LoginResponse> createRequest(String phone, String code);

    void setTime(int sec) {
        // For example, setTime(87) shows "87秒内有效" on a grey, disabled button; 0 or less restores
        // "获取验证码" and enables the button.
        if (sec > 0) {
            authButton.setBackground(uiUtils.getDisabledBackground());
            authButton.setText(sec + "秒内有效");
            authButton.setEnabled(false);
        } else {
            authButton.setBackground(uiUtils.getNormalBackground());
            authButton.setText("获取验证码");
            authButton.setEnabled(true);
        }
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private static boolean inCodeWindow() {
        // While startTime is 0 the window is closed. A code asked for exactly 120000 ms ago still
        // counts; one asked for 120001 ms ago does not.
        return System.currentTimeMillis() - LoginState.startTime <= 120000L;
    }

    private void startCountdown() {
        countdownTimer = new Timer();
        // The first tick fires at once, then one every 1000 ms, and each posts message 1 to
        // handler.
        countdownTimer.schedule(new CountdownTask(handler), 0L, 1000L);
    }

    private void requestCode(String phone) {
        if (inCodeWindow()) {
            // A second tap inside the window is ignored without any message to the user.
            return;
        }
        // The time is stored before sending, and sendAuthCode swallows failures, so a failed send
        // still blocks a new request for 120 s.
        LoginState.startTime = System.currentTimeMillis();
        PlatformManager.getInstance().getApi().sendAuthCode(phone);
        startCountdown();
    }

    private void submit(String phone, String code) {
        // Built here on the UI thread, so the subclass reads its inputs before the worker thread
        // starts.
        final Callable<LoginResponse> request = createRequest(phone, code);
        // Titled with the phone, with the submit text plus "..." as the message, for example
        // "绑定手机...".
        progressDialog = new LoadingDialog(context, phone, submitButton.getText() + "...");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginResponse response = request.call();
                    // getInt throws when code is missing, and that case lands in the catch like a
                    // network failure.
                    if (response.root.getInt("code") == 1) {
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    errorMessage = response.root.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = "网络异常";
                }
                handler.sendEmptyMessage(3);
            }
        }).start();
    }

    // Builds the phone and code rows; the screen adds its own inputs and submit button.
    @Override
    protected LinearLayout createLayout(Context context) {
        LinearLayout mainContainer = new LinearLayout(context);
        mainContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout phoneSection = uiUtils.createLayout(uiUtils.LAYOUT.INPUT, context);
        phoneSection.addView(createIcon("qiqu_phone_dark", 2.0F, context), horizontalParams(1.0F));
        phoneInput = uiUtils.createInput(uiUtils.INPUT.PHONE, context);
        phoneSection.addView(phoneInput, horizontalParams(9.0F));

        LinearLayout verifySection = new LinearLayout(context);
        LinearLayout authInputContainer = uiUtils.createLayout(uiUtils.LAYOUT.INPUT, context);
        authInputContainer.addView(createIcon("qiqu_auth", 2.0F, context), horizontalParams(1.0F));
        authInput = uiUtils.createInput(uiUtils.INPUT.AUTH, context);
        authInputContainer.addView(authInput, horizontalParams(5.0F));
        authButton = uiUtils.createButton(uiUtils.BTN.AUTH, context);
        // Weights 6, 0.3 and 3.7 add up to 10, so the code input row takes 60 % of the width and
        // the button 37 %.
        verifySection.addView(authInputContainer, horizontalParams(6.0F));
        verifySection.addView(new View(context), horizontalParams(0.3F));
        verifySection.addView(authButton, horizontalParams(3.7F));

        // Each row gets an equal share of the height; the submit button and any rows a subclass
        // adds take further shares of the same weight.
        mainContainer.addView(phoneSection, verticalParams(1.0F));
        mainContainer.addView(verifySection, verticalParams(1.0F));
        return mainContainer;
    }

    void addSubmitButton(LinearLayout mainContainer, String text) {
        submitButton = uiUtils.createButton(uiUtils.BTN.LOGIN, context);
        submitButton.setText(text);
        mainContainer.addView(submitButton, verticalParams(1.0F));
    }

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString().trim();
        String code = authInput.getText().toString().trim();
        // Inputs are trimmed, so spaces alone count as empty. The code button needs only the
        // phone, while submit needs both phone and code.
        if (v == authButton && TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "输入不能为空!", Toast.LENGTH_SHORT).show();
        } else if (v == authButton) {
            requestCode(phone);
        } else if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            Toast.makeText(context, "输入不能为空！", Toast.LENGTH_SHORT).show();
        } else if (progressDialog == null) {
            submit(phone, code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton.setVisibility(View.INVISIBLE);
        // Both buttons exist only after super.onCreate has run createLayout; submitButton is null
        // unless the subclass called addSubmitButton.
        authButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // A reopened screen resumes the countdown of a code asked for less than 120 s ago.
        if (inCodeWindow()) {
            startCountdown();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countdownTimer != null) {
            // A cancelled timer cannot be reused, but the window itself stays in LoginState for
            // the next screen that is built.
            countdownTimer.cancel();
        }
    }
}
