/*
 * Runs the LiukwChannelAPI adapter through one whole session in the order the framework uses:
 * init, login, buy, a role upload, logout and exit. Every callback goes to a printing
 * IDispatcherCb labelled with its call, so the output shows which call each answer belongs to.
 * Nothing is asserted.
 */
package com.cysarel.liukw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalan.union.dl_base.interfaces.IDispatcherCb;
import com.solralor.gdt.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does what the union framework does with a channel adapter: loads it and calls it with an
 * activity of the app, printing each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionFrameworkExample {

    private static IDispatcherCb print(String call) {
        return (code, data) -> System.out.println(call + " -> " + code + " " + data);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiukwChannelAPI channel = new LiukwChannelAPI();
        channel.init(activity, true, print("init"));
        channel.login(activity, print("login"), () -> System.out.println("account logged out"));
        // Idles the main looper so the login answer prints before buy runs.
        shadowOf(Looper.getMainLooper()).idle();
        channel.buy(activity, "order-1001", "r1", "Archer", "8", "s2", "West", "gold300", "300 gold", "300 gold",
                1, 3000, "http://127.0.0.1/notify", "", print("buy"));
        // Action 1 with every role field set, which the adapter submits as dataType 1.
        channel.uploadUserData(activity, new JSONObject().put("action", 1).put("roleID", "r1")
                .put("roleName", "Archer").put("roleLevel", 8).put("serverID", "s2").put("serverName", "West"));
        channel.logout(activity, print("logout"));
        channel.exit(activity, print("exit"));
    }
}
