/*
 * The root screen of the flow. Its body is a single full-height button, and tapping it asks
 * ControlUI for the phone login screen, which also closes this one because it is the current
 * screen.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlalia.sdk.inner.platform.ControlUI;
import com.lorlalia.sdk.inner.ui.uiUtils;

/**
 * The first login screen: its 手机登录 opens the phone login screen.
 */
public class LoginDialog extends BaseLoginDialog {

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected LinearLayout createLayout(final Context context) {
        LinearLayout mainContainer = new LinearLayout(context);
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        Button phoneButton = uiUtils.createButton(uiUtils.BTN.LOGIN, context);
        phoneButton.setText("手机登录");
        // Text size goes through scaleSize, so 14 grows with the screen's shorter side.
        phoneButton.setTextSize(scaleSize(14.0F));
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlUI.getInstance().showDialog(context, ControlUI.LOGIN_TYPE.REG_PHONE);
            }
        });
        mainContainer.addView(phoneButton, verticalParams(1.0F));
        return mainContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done after super.onCreate, which creates the button. INVISIBLE keeps the button's space,
        // so the close button stays at the right edge.
        backButton.setVisibility(View.INVISIBLE);
    }
}
