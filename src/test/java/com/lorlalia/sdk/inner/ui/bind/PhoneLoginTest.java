/*
 * Drives the phone login dialogs of the login SDK under Robolectric against a LoginServer started
 * for each test, reading the codes it sends straight from the server. Each test starts from a
 * fresh activity with PlatformManager pointed at that server, the static LoginState timers set to
 * 0 and the NoticeDatabase singleton dropped, so no countdown or database helper carries over. The
 * tests tap through the screens with LoginScreens and read private dialog fields by reflection.
 * They move LoginState.lastAuthRequestTime back to skip through the 120-second code countdown
 * instead of waiting it out.
 */
package com.lorlalia.sdk.inner.ui.bind;

import static com.lorlalia.sdk.inner.ui.bind.LoginScreens.await;
import static com.lorlalia.sdk.inner.ui.bind.LoginScreens.find;
import static com.lorlalia.sdk.inner.ui.bind.LoginScreens.screen;
import static com.lorlalia.sdk.inner.ui.bind.LoginScreens.tap;
import static com.lorlalia.sdk.inner.ui.bind.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.lorlalia.sdk.inner.base.BaseInfo;
import com.lorlalia.sdk.inner.base.LoginResult;
import com.lorlalia.sdk.inner.platform.ControlUI;
import com.lorlalia.sdk.inner.platform.PlatformManager;
import com.lorlalia.sdk.inner.ui.LoginState;
import com.lorlalia.sdk.inner.utils.db.NoticeDatabase;
import com.lorlalia.sdk.server.LoginServer;
import com.solralor.gdt.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private static final String PHONE = "13800138000";

    private final List<LoginResult> results = new ArrayList<>();
    private LoginServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new LoginServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlatformManager.getInstance().init(activity, server.url(), results::add);
        // The countdown is measured from this static time; without the reset, an earlier test's
        // countdown would keep the code button disabled.
        LoginState.lastAuthRequestTime = 0;
        LoginState.startTime = 0;
        // Drops the singleton so getInstance() builds a helper on this test's application.
        ReflectionHelpers.setStaticField(NoticeDatabase.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Seconds that the code button counts down, or 0 when it can be tapped.
    private static int countdown() {
        // authButton is private; a running countdown disables it and shows the seconds left
        // followed by 秒内有效, so 115秒内有效 gives 115.
        TextView button = ReflectionHelpers.getField(screen(), "authButton");
        String text = button.getText().toString();
        assertEquals(text.endsWith("秒内有效"), !button.isEnabled());
        return button.isEnabled() ? 0 : Integer.parseInt(text.replace("秒内有效", ""));
    }

    private PhoneLoginDialog openPhoneScreen() {
        ControlUI.getInstance().handleLogin(activity, ControlUI.LOGIN_TYPE.LOGIN);
        tap("手机登录");
        return (PhoneLoginDialog) screen();
    }

    private String requestCode(String phone) throws Exception {
        type("请输入手机号", phone);
        tap("获取验证码");
        return server.code(phone);
    }

    // Logs in on a new phone screen with the code typed; waits for the screen to close.
    private void login(String phone, String code) throws Exception {
        PhoneLoginDialog dialog = (PhoneLoginDialog) screen();
        type("请输入手机号", phone);
        type("请输入验证码", code);
        tap("手机登录");
        // Waits for the phone dialog itself to close, since a successful login may show another
        // dialog, such as the tip.
        await(() -> !dialog.isShowing());
    }

    private void tapDialogButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    // The alert titled 错误 shown last, other than the given one; null if there is none.
    private static AlertDialog errorAlert(Dialog other) {
        Dialog dialog = screen();
        return dialog instanceof AlertDialog && dialog != other && "错误".equals(String.valueOf(shadowOf(dialog).getTitle()))
                ? (AlertDialog) dialog : null;
    }

    @Test
    public void firstScreenOpensThePhoneScreenWhoseBackReturns() {
        ControlUI.getInstance().handleLogin(activity, ControlUI.LOGIN_TYPE.LOGIN);
        Dialog first = screen();
        // The login flow opens on a LoginDialog; 手机登录 on it replaces it with the phone screen.
        assertTrue(first instanceof LoginDialog && first.isShowing());
        tap("手机登录");
        assertTrue(screen() instanceof PhoneLoginDialog);
        assertFalse(first.isShowing());
        Dialog phone = screen();
        tap("返回");
        assertFalse(phone.isShowing());
        // 返回 on the phone screen shows the first screen again, and 关闭 closes it.
        assertTrue(screen() instanceof LoginDialog && screen().isShowing());
        tap("关闭");
        assertFalse(screen().isShowing());
    }

    @Test
    public void codeRequestChecksTheNumberAndCountsDownFor120Seconds() throws Exception {
        openPhoneScreen();
        tap("获取验证码");
        // An empty number is refused before any request; this message ends in an ASCII !, unlike
        // the full-width one of the login check.
        assertEquals("输入不能为空!", ShadowToast.getTextOfLatestToast());
        type("请输入手机号", "10345678901");
        tap("获取验证码");
        // An 11-digit number that the format check refuses answers with its own toast.
        assertEquals("error: 手机号码格式错误!", ShadowToast.getTextOfLatestToast());

        String code = requestCode(PHONE);
        assertEquals(6, code.length());
        // The countdown starts at 120 seconds, so it shows at least 115 while the first five
        // seconds pass.
        await(() -> countdown() >= 115);
        // A second tap within the window sends nothing.
        ((TextView) ReflectionHelpers.getField(screen(), "authButton")).performClick();
        // Real time passes so that a request sent off the main thread would have reached the
        // server; the code must still be the first one.
        Thread.sleep(200);
        assertEquals(code, server.code(PHONE));

        // A reopened screen resumes the countdown.
        tap("返回");
        tap("手机登录");
        // The time is kept in milliseconds: moving it 45000 back means 45 of the 120 seconds have
        // passed, so the reopened screen shows at most 75.
        LoginState.lastAuthRequestTime -= 45000;
        await(() -> countdown() > 0 && countdown() <= 75);

        // Once the window is over the button can be tapped again, and a tap sends a new code.
        LoginState.lastAuthRequestTime -= 76000;
        // 76 more seconds make 121 in all, past the 120-second window, so the countdown reaches 0.
        await(() -> countdown() == 0);
        assertEquals("获取验证码", ((TextView) ReflectionHelpers.getField(screen(), "authButton")).getText().toString());
        requestCode(PHONE);
        // Waits until the server holds a code different from the first, which shows the second
        // request went out.
        await(() -> !code.equals(server.code(PHONE)));
    }

    @Test
    public void phoneLoginStoresTheAccountAndShowsTheTipOnlyOnTheFirstLogin() throws Exception {
        // Set before the login, so the login stores this notice in NoticeDatabase.
        server.setNotice("n7", "<p>Update tonight</p>");
        openPhoneScreen();
        tap("手机登录");
        // An empty form is refused at once; this message ends in a full-width ！.
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        login(PHONE, requestCode(PHONE));

        BaseInfo info = PlatformManager.getInstance().getBaseInfo();
        assertEquals("10001", info.gUid);
        // The nickname is 玩家 followed by 8000, the last four digits of PHONE.
        assertEquals("玩家8000", info.nickName);
        // The session id, like the stored token below, is 36 characters long.
        assertEquals(36, info.gSessionId.length());
        SharedPreferences prefs = activity.getSharedPreferences("lorlalia_sdk", Context.MODE_PRIVATE);
        assertEquals(PHONE, prefs.getString("mobile", null));
        assertEquals(36, prefs.getString("token", "").length());
        assertEquals("phone", prefs.getString("loginType", null));
        // The helper must be opened before find, which returns the notice the login saved under
        // n7.
        NoticeDatabase notices = NoticeDatabase.getInstance(activity);
        notices.open();
        assertEquals("<p>Update tonight</p>", notices.find("n7").getContent());
        notices.close();

        // The first login ends on a tip dialog that shows the nickname, and the game's listener
        // hears nothing until the tip's positive button is tapped.
        AlertDialog tip = (AlertDialog) screen();
        assertEquals("玩家8000", message(tip));
        assertTrue(results.isEmpty());
        tapDialogButton(tip, AlertDialog.BUTTON_POSITIVE);
        assertEquals("10001", results.get(0).getUuid());
        assertFalse(results.get(0).isOldUser());

        // Clears the countdown left by the first code request so the code button can be tapped
        // again.
        LoginState.lastAuthRequestTime = 0;
        openPhoneScreen();
        login(PHONE, requestCode(PHONE));
        assertEquals(2, results.size());
        // The second login is reported at once, with no tip, as an old user that keeps the first
        // session id.
        assertTrue(results.get(1).isOldUser());
        assertEquals(info.gSessionId, results.get(1).getSessionId());
        // notice, which refresh() fills, holds the saved content after this login.
        assertEquals("<p>Update tonight</p>", notices.notice.getContent());
        assertFalse(screen().isShowing());
    }

    @Test
    public void loginErrorsToastReopenOrOfferAPasswordReset() throws Exception {
        PhoneLoginDialog first = openPhoneScreen();
        // Appending a digit makes the code wrong; the failed login closes the dialog and opens a
        // new phone screen.
        login(PHONE, requestCode(PHONE) + "1");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, screen());
        assertTrue(screen() instanceof PhoneLoginDialog && screen().isShowing());

        // A server that was started and then stopped gives a URL where nothing answers, so the
        // login fails with a different toast.
        LoginServer stopped = new LoginServer();
        stopped.stop();
        PlatformManager.getInstance().init(activity, stopped.url(), results::add);
        login(PHONE, "123456");
        assertEquals("登录异常", ShadowToast.getTextOfLatestToast());

        PlatformManager.getInstance().init(activity, server.url(), results::add);
        // Once the number is registered with a password, the next login answers with the 错误 alert
        // that offers to change that password.
        server.register(PHONE, "secret");
        Dialog phoneScreen = screen();
        type("请输入手机号", PHONE);
        // Types the code the server holds for PHONE.
        type("请输入验证码", server.code(PHONE));
        tap("手机登录");
        await(() -> errorAlert(null) != null);
        AlertDialog alert = errorAlert(null);
        assertEquals("该手机号已经注册过,是否修改该手机账号密码？", message(alert));
        tapDialogButton(alert, AlertDialog.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());
        // Confirming the alert removes the progress spinner and leaves the phone screen up, with
        // no result for the game.
        assertNull(ReflectionHelpers.getField(phoneScreen, "progressDialog"));
        assertTrue(phoneScreen.isShowing());
        assertTrue(results.isEmpty());

        tap(phoneScreen, "手机登录");
        // A second attempt shows a new 错误 alert; passing the old one makes errorAlert skip it.
        await(() -> errorAlert(alert) != null);
        // The neutral button leads to the reset screen with the number filled in, and the phone
        // screen closes.
        tapDialogButton(errorAlert(alert), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(screen() instanceof ResetPhoneDialog);
        assertEquals(PHONE, find("请输入手机号").getText().toString());
        assertFalse(phoneScreen.isShowing());
    }

    @Test
    public void resetSetsTheNewPasswordAndRestartsTheLogin() throws Exception {
        server.register(PHONE, "secret");
        // The reset screen fills its number field from registeredPhone.
        LoginState.registeredPhone = PHONE;
        ControlUI.getInstance().showDialog(activity, ControlUI.LOGIN_TYPE.RESET);
        Dialog reset = screen();
        assertEquals(PHONE, find("请输入手机号").getText().toString());
        // No code has been requested from this server yet, so this one is refused.
        type("请输入验证码", "123456");
        type("请输入新密码", "n3w-pass");
        tap("重置密码");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type("请输入验证码", requestCode(PHONE));
        // requestCode runs before its result is typed; the running countdown shows the request
        // went through before the reset is tapped.
        await(() -> countdown() >= 115);
        tap("重置密码");
        // A successful reset goes back to the first login screen and changes the password the
        // server holds.
        await(() -> screen() instanceof LoginDialog);
        assertFalse(reset.isShowing());
        assertEquals("n3w-pass", server.password(PHONE));
    }

    @Test
    public void bindMarksTheSignedInAccountBound() throws Exception {
        openPhoneScreen();
        login(PHONE, requestCode(PHONE));
        BaseInfo info = PlatformManager.getInstance().getBaseInfo();
        // Cleared by hand so the test can see the bind set it.
        info.isBinding = false;

        ControlUI.getInstance().showDialog(activity, ControlUI.LOGIN_TYPE.BIND);
        Dialog bind = screen();
        type("请输入手机号", "13900139000");
        type("请输入验证码", "123456");
        tap("绑定手机");
        // A refused code leaves the account unbound.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isBinding);

        type("请输入验证码", requestCode("13900139000"));
        // As in the reset, the running countdown shows the code request for the new number went
        // through.
        await(() -> countdown() >= 115);
        tap("绑定手机");
        await(() -> "手机绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(info.isBinding);
        assertFalse(bind.isShowing());
    }
}
