/*
 * Walks through a game's first login from start to end. It points PlatformManager at a local
 * LoginServer holding one notice, opens the login screen and asks for a code on the phone screen,
 * reading that code back from the server. It then logs in, confirms the tip dialog and prints the
 * LoginResult that reached the game's listener. The result only arrives after the tip's positive
 * button is tapped, which is why the list is read last.
 */
package com.solralor.gdt;

import static com.lorlalia.sdk.inner.ui.bind.LoginScreens.await;
import static com.lorlalia.sdk.inner.ui.bind.LoginScreens.tap;
import static com.lorlalia.sdk.inner.ui.bind.LoginScreens.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lorlalia.sdk.inner.base.LoginResult;
import com.lorlalia.sdk.inner.platform.ControlUI;
import com.lorlalia.sdk.inner.platform.PlatformManager;
import com.lorlalia.sdk.server.LoginServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Does what the game does with the login SDK, against the stand-in login server: starts the login,
 * logs in with a phone and the code that the server sent, and prints the result.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoginExample {

    @Test
    public void run() throws Exception {
        LoginServer server = new LoginServer();
        server.setNotice("1", "<p>Server maintenance at 02:00</p>");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<LoginResult> results = new ArrayList<>();
        PlatformManager.getInstance().init(activity, server.url(), results::add);

        ControlUI.getInstance().handleLogin(activity, ControlUI.LOGIN_TYPE.LOGIN);
        tap("手机登录");
        // The phone screen is kept so await can wait for this dialog to close.
        Dialog phoneScreen = ShadowDialog.getLatestDialog();
        type("请输入手机号", "13912345678");
        tap("获取验证码");
        String code = server.code("13912345678");
        System.out.println("SMS: " + code);
        type("请输入验证码", code);
        tap("手机登录");
        await(() -> !phoneScreen.isShowing());
        // Once the phone screen is gone, the newest dialog is the tip.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("tip: " + ((TextView) tip.findViewById(android.R.id.message)).getText());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the result has reached the list before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("game got: " + results.get(0));
        server.stop();
    }
}
