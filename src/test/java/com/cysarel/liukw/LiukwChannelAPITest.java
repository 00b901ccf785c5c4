/*
 * Drives the LiukwChannelAPI adapter under Robolectric and checks two things: the calls it makes
 * on HG6kwanSDK, read back from log lines under the HG6kwanSDK tag, and the answers it gives
 * through IDispatcherCb. Each test starts with an adapter already initialised on a fresh
 * MainActivity, so the first two HG6kwanSDK log lines always come from init. SDK events such as
 * sign-in results, logouts and exits are fired by calling the listener registered with HG6kwanSDK
 * directly, in the order the test needs.
 */
package com.cysarel.liukw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalan.union.dl_base.interfaces.IDispatcherCb;
import com.hg6kwan.mergeSdk.HG6kwanSDK;
import com.solralor.gdt.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiukwChannelAPITest {

    private final List<String> answers = new ArrayList<>();
    /**
     * Each answer is stored as its code, a space and its data; null data prints as null, so "0
     * null" means code 0 with no data.
     */
    private final IDispatcherCb cb = (code, data) -> answers.add(code + " " + data);
    /**
     * Counts calls to the account-logout listener that login() is given, which is separate from
     * the per-call answers.
     */
    private int accountLogouts;
    private Activity activity;
    private LiukwChannelAPI api;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        api = new LiukwChannelAPI();
        // init answers once and logs two SDK calls here, so tests either clear the answers first
        // or count past those log lines.
        api.init(activity, false, cb);
    }

    /**
     * Returns messages in logging order, matching the tag exactly.
     */
    private static List<String> logs(String tag) {
        List<String> result = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag)) {
                result.add(item.msg);
            }
        }
        return result;
    }

    private void login() {
        api.login(activity, cb, () -> accountLogouts++);
        // Idles the paused main looper so whatever login posts there has run before the test reads
        // answers and logs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A role with every field filled; action picks which kind of role data the upload submits.
     */
    private static JSONObject role(int action) throws Exception {
        return new JSONObject().put("action", action).put("roleID", "r9").put("roleName", "Knight")
                .put("roleLevel", 12).put("serverID", "s1").put("serverName", "East");
    }

    @Test
    public void initPassesTheManifestKeysAndAnswersZero() {
        // The app id and key come from the manifest and reach the SDK in the init call, after the
        // listener is set.
        assertEquals(Arrays.asList("wdSetSdkListener", "wdInital appId=6kw-app-id appKey=6kw-app-key"), logs("HG6kwanSDK"));
        assertEquals(Arrays.asList("0 null"), answers);
    }

    @Test
    public void loginAnswersTheSignedInAccountThenAsksForRealNameOrAnswersFailureAndCancel() throws Exception {
        answers.clear();
        login();
        assertEquals(1, answers.size());
        // The answer data is the account JSON that follows the "0 " prefix.
        assertTrue(answers.get(0).startsWith("0 "));
        JSONObject account = new JSONObject(answers.get(0).substring(2));
        assertEquals(api.getUid(), account.getString("uid"));
        assertTrue(account.getString("uid").startsWith("6kw"));
        assertTrue(account.getString("name").startsWith("player"));
        // The session id is 36 characters long, and the channel id is the fixed 6kw.
        assertEquals(36, account.getString("session_id").length());
        assertEquals("6kw", account.getString("channel_id"));
        List<String> calls = logs("HG6kwanSDK");
        // Only the last two SDK calls are checked, since init's calls come first.
        assertEquals(Arrays.asList("wdLogin", "wdRealName"), calls.subList(calls.size() - 2, calls.size()));

        // The SDK reports a failed or cancelled sign-in before it answers with an account.
        answers.clear();
        // No idle here, so only the two listener results answer: -30 is answered with 4 and 40
        // with 1.
        api.login(activity, cb, () -> accountLogouts++);
        HG6kwanSDK.getInstance().getListener().onResult(-30, "failed");
        HG6kwanSDK.getInstance().getListener().onResult(40, "cancelled");
        assertEquals(Arrays.asList("4 null", "1 null"), answers);
    }

    @Test
    public void logoutAnswersItsCallerOnceAndLaterLogoutsGoToTheAccountListener() {
        login();
        // A logout that the SDK starts goes to the account listener, not to cb.
        HG6kwanSDK.getInstance().getListener().onLogout();
        assertEquals(1, accountLogouts);
        answers.clear();
        // logout answers its caller with 22 at once.
        api.logout(activity, cb);
        assertEquals(Arrays.asList("22 null"), answers);
        // A later SDK logout goes to the account listener again, and the logout caller is not
        // answered a second time.
        HG6kwanSDK.getInstance().getListener().onLogout();
        assertEquals(2, accountLogouts);
        assertEquals(1, answers.size());
    }

    @Test
    public void buySendsTheOrderAndMapsPayResults() {
        answers.clear();
        api.buy(activity, "cp-1", "r9", "Knight", "12", "s1", "East", "gem60", "60 gems", "desc", 2, 650,
                "http://pay.example/notify", "ext", cb);
        // wdPay is the third log line, after init's two. It takes the order id as orderID and the
        // product name for both productName and productDesc, with productID, vip and extension set
        // to 0 whatever was passed. A price of 650 becomes 6, as a whole-number division by 100
        // gives, and a count of 2 becomes buyNum.
        assertEquals("wdPay {ratio=10, productID=0, productName=60 gems, productDesc=60 gems, price=6, buyNum=2, "
                + "roleID=r9, roleName=Knight, roleLevel=12, serverID=s1, serverName=East, vip=0, "
                + "payNotifyUrl=http://pay.example/notify, extension=0, orderID=cp-1}", logs("HG6kwanSDK").get(2));
        // Set for the second buy only and cleared in finally, so a failed call can't leave it set
        // for the other tests.
        HG6kwanSDK.getInstance().setPaying(true);
        try {
            api.buy(activity, "cp-2", "r9", "Knight", "12", "s1", "East", "gem60", "60 gems", "desc", 1, 99, "", "", cb);
        } finally {
            HG6kwanSDK.getInstance().setPaying(false);
        }
        // The price of 99 becomes 0 by the same division.
        assertTrue(logs("HG6kwanSDK").get(3).contains("price=0"));
        HG6kwanSDK.getInstance().getListener().onResult(60, "cancelled");
        HG6kwanSDK.getInstance().getListener().onResult(-40, "not logged in");
        // Across the second buy and the two pay results, the answers arrive as 4, then 0, then 1.
        assertEquals(Arrays.asList("4 null", "0 null", "1 null"), answers);
    }

    @Test
    public void exitAnswersAtOnceAndAgainWhenTheSdkExits() throws Exception {
        answers.clear();
        api.exit(activity, cb);
        // exit answers 26 before the SDK reports anything.
        assertEquals(Arrays.asList("26 null"), answers);
        HG6kwanSDK.getInstance().getListener().onExit();
        // The data is compared as a string, so it relies on the key order in which JSONObject
        // prints msg, content and extra.
        assertEquals("25 " + new JSONObject().put("msg", "退出游戏").put("content", 32).put("extra", ""), answers.get(1));
    }

    @Test
    public void roleDataIsSubmittedByAction() throws Exception {
        login();
        // Actions 1 to 4 are each uploaded, but action 3 submits nothing; the copy of action 2
        // without roleName submits nothing either, so only dataType 1, 2 and 4 appear.
        for (int action = 1; action <= 4; action++) {
            api.uploadUserData(activity, role(action));
        }
        JSONObject noName = role(2);
        noName.remove("roleName");
        api.uploadUserData(activity, noName);
        List<String> calls = logs("HG6kwanSDK");
        // Keeps only the calls made after the login's wdRealName.
        calls = calls.subList(calls.indexOf("wdRealName") + 1, calls.size());
        // userID is the adapter's uid, payLevel and extension are empty, and roleCTime is the
        // fixed text role_create_time.
        String fields = "wdSubmitExtraData {userID=" + api.getUid() + ", roleID=r9, roleName=Knight, roleLevel=12, "
                + "payLevel=, serverID=s1, serverName=East, roleCTime=role_create_time, extension=, dataType=";
        assertEquals(Arrays.asList(fields + "1}", fields + "2}", fields + "4}"), calls);
    }

    @Test
    public void activityEventsReachTheSdkAfterTheBase() {
        api.onCreate(activity);
        api.onStart(activity);
        api.onResume(activity, cb);
        api.onPause(activity);
        api.onStop(activity);
        api.onRestart(activity);
        api.onNewIntent(activity, new Intent());
        api.onActivityResult(activity, 5, Activity.RESULT_OK, null);
        api.onRequestPermissionsResult(activity, 7, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        api.onDestroy(activity);
        List<String> order = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The base class logs each event under SingleSDK, and SDK calls start with wdon; the
            // first word keeps only the method name.
            if (item.tag.equals("SingleSDK") || item.msg.startsWith("wdon")) {
                order.add(item.msg.split(" ")[0]);
            }
        }
        assertEquals(Arrays.asList("onCreate", "wdonCreate", "onStart", "wdonStart", "onResume", "wdonResume",
                "onPause", "wdonPause", "onStop", "wdonStop", "onRestart", "wdonRestart", "onNewIntent", "wdonNewIntent",
                "onActivityResult", "wdonActivityResult", "onRequestPermissionsResult", "wdonRequestPermissionsResult",
                "onDestroy", "wdonDestroy"), order);
        // The request code and permission names are passed through to the SDK unchanged.
        assertTrue(logs("HG6kwanSDK").contains("wdonRequestPermissionsResult 7 [android.permission.RECORD_AUDIO]"));
    }
}
