/*
 * Static factories for the SDK's view pieces: framed rows, single-line inputs set up by kind, and
 * buttons with a rounded background. Every background comes from shape as a new drawable on each
 * call, so views never share one; PhoneCodeDialog.setTime swaps a button between the normal and
 * disabled backgrounds.
 */
package com.lorlalia.sdk.inner.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Builds the views of the SDK's screens in code.
 */
public class uiUtils {

    public enum LAYOUT {
        INPUT
    }

    public enum INPUT {
        PHONE, AUTH, PASSWORD
    }

    public enum BTN {
        AUTH, LOGIN
    }

    private static GradientDrawable shape(int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        // The stroke width of 2 and the corner radius of 12 are in pixels, so they do not scale
        // with density.
        drawable.setStroke(2, stroke);
        drawable.setCornerRadius(12);
        return drawable;
    }

    // A framed row that holds an icon and an input.
    public static LinearLayout createLayout(LAYOUT type, Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackground(shape(Color.WHITE, Color.GRAY));
        return layout;
    }

    public static EditText createInput(INPUT type, Context context) {
        EditText input = new EditText(context);
        input.setSingleLine(true);
        // The input draws no background of its own, so the frame of the surrounding row is its
        // only border.
        input.setBackground(null);
        input.setTextColor(Color.BLACK);
        switch (type) {
            case PHONE:
                input.setHint("请输入手机号");
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case AUTH:
                input.setHint("请输入验证码");
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            // PASSWORD lands here; the password variation hides the typed text.
            default:
                input.setHint("请输入新密码");
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
        return input;
    }

    public static Button createButton(BTN type, Context context) {
        Button button = new Button(context);
        // White text on the normal background; LOGIN buttons get their text from the caller.
        button.setTextColor(Color.WHITE);
        button.setBackground(getNormalBackground());
        if (type == BTN.AUTH) {
            // Matches the text that PhoneCodeDialog.setTime restores when the countdown ends.
            button.setText("获取验证码");
        }
        return button;
    }

    public static Drawable getNormalBackground() {
        return shape(0xFF1565C0, 0xFF0D47A1);
    }

    public static Drawable getDisabledBackground() {
        return shape(0xFF757575, 0xFF616161);
    }
}
