/*
 * Starts MainActivity and calls each solralor helper the way a Unity script would: the clipboard,
 * a file in app storage, a notification, the network check and a short voice recording, printing
 * what each gives back. Messages the helpers send to Unity show up as log lines under the
 * UnityPlayer tag and are printed at the end. Nothing is asserted.
 */
package com.solralor.gdt;

import com.solralor.utils.ClipboardTools;
import com.solralor.utils.CommonTool;
import com.solralor.utils.MediaRecorderUtil;
import com.solralor.utils.NotificationData;
import com.solralor.utils.NotificationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does what the game's Unity scripts do: starts the app and calls the helpers on its own input.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started " + activity.getLocalClassName());

        ClipboardTools.copyTextToClipboard(activity, "invite code 7G2K");
        System.out.println("clipboard: " + ClipboardTools.getTextFromClipboard());

        CommonTool.writeFile(activity, "settings.txt", "volume=80\n");
        System.out.println("file: " + CommonTool.readFile(activity, "settings.txt"));

        NotificationData reward = new NotificationData();
        reward.setId(3);
        reward.setTitle("Daily reward");
        reward.setContent("Your chest is ready");
        reward.setTickerText("Chest ready");
        // Call type 1 posts the notification with the default sound.
        reward.setCallType(1);
        NotificationUtil.notifyUser(activity, reward);
        System.out.println("notified: " + reward.toJsonObject());
        System.out.println("network: " + NotificationUtil.hasNetwork(activity));

        MediaRecorderUtil recorder = new MediaRecorderUtil();
        // The folder ends in / because the helper joins folder and file name directly; 30 seconds
        // is under the 60-second cap.
        recorder.StartRecording(activity.getCacheDir() + "/voice/", "hello.amr", 30);
        System.out.println("amplitude: " + recorder.GetCurAmplitude());
        recorder.StopRecording();
        recorder.Destroy();
        // Each message to Unity is one log line under this tag, in the order it was sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("Unity got: " + item.msg);
        }
    }
}
