/*
 * Checks the solralor helpers that the game's Unity scripts call, each against Robolectric's
 * shadow of the system service it uses. These are the clipboard, files in app storage,
 * MediaRecorderUtil's recording and playback, notifications and their cached list, and the
 * device's network, processes, services and settings screens. MediaRecorderUtil reports to Unity
 * through messages that show up as log lines under the UnityPlayer tag, so the recording tests
 * compare those lines in order. The LoudRecorder shadow replaces Robolectric's recorder for the
 * whole class. Its static switches are shared by every test, so a test that sets failing clears it
 * in finally.
 */
package com.solralor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.solralor.gdt.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnityHelpersTest.LoudRecorder.class)
public class UnityHelpersTest {

    /**
     * A microphone whose peak level the test sets, and which fails to start or stop while the test
     * says so, as a device does without the permission or with nothing recorded yet.
     */
    @Implements(MediaRecorder.class)
    public static class LoudRecorder extends ShadowMediaRecorder {
        /**
         * Static because Robolectric creates the shadow for each MediaRecorder itself and tests
         * reach it only through these fields; amplitude is never reset, so each test that reads
         * the level sets it first.
         */
        static int amplitude;
        static boolean failing;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }

        @Implementation
        protected void start() {
            if (failing) {
                throw new IllegalStateException("start failed");
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            if (failing) {
                throw new IllegalStateException("stop failed");
            }
            super.stop();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> unityMessages() {
        List<String> result = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            result.add(item.msg);
        }
        return result;
    }

    private static ShadowMediaRecorder recorderOf(MediaRecorderUtil util) {
        // mMediaRecorder is private; null means the helper holds no recorder, as after a stop, a
        // failed call or Destroy.
        MediaRecorder recorder = ReflectionHelpers.getField(util, "mMediaRecorder");
        return recorder == null ? null : (ShadowMediaRecorder) shadowOf(recorder);
    }

    private String recordDir() {
        // Ends in / because the helper joins folder and file name directly, as the asserted output
        // path of the folder followed by a.amr shows.
        return new File(app.getCacheDir(), "voice").getAbsolutePath() + "/";
    }

    @Test
    public void mainActivityLaunches() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // The package's launcher intent must resolve to MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
    }

    @Test
    public void clipboardGivesBackCopiedText() throws Exception {
        ClipboardTools.clipboard = null;
        // With no clipboard cached in the static field, the read gives the text null, not a null
        // reference.
        assertEquals("null", ClipboardTools.getTextFromClipboard());
        ClipboardTools.copyTextToClipboard(app, "room 42");
        assertEquals("room 42", ClipboardTools.getTextFromClipboard());
    }

    @Test
    public void filesAreWrittenReplacedAndReadTrimmed() {
        // A missing file reads as an empty string; a write replaces the whole file, and reading
        // trims leading and trailing whitespace and newlines.
        assertEquals("", CommonTool.readFile(app, "missing.txt"));
        CommonTool.writeFile(app, "save.txt", "first\nlong line\n");
        assertEquals("first\nlong line", CommonTool.readFile(app, "save.txt"));
        CommonTool.writeFile(app, "save.txt", "  second ");
        assertEquals("second", CommonTool.readFile(app, "save.txt"));
    }

    @Test
    public void recordingReportsStartElapsedTimeAndCancel() throws Exception {
        MediaRecorderUtil util = new MediaRecorderUtil();
        util.StartRecording(recordDir(), "a.amr", 5);
        assertEquals(recordDir() + "a.amr", recorderOf(util).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorderOf(util).getState());
        // 60 ms of real time make the reported elapsed time at least 60.
        Thread.sleep(60);
        util.StopRecording();
        // Stopping releases the recorder and drops it from the helper.
        assertNull(recorderOf(util));

        util.StartRecording(recordDir(), "b.amr", 5);
        util.CancelRecording();
        List<String> messages = unityMessages();
        // The stop message carries the elapsed milliseconds; stripping the non-digits of
        // OnStopRecording(61) would leave 61.
        long elapsed = Long.parseLong(messages.get(1).replaceAll("\\D", ""));
        assertTrue(elapsed >= 60 && elapsed < 5000);
        // A cancel reports its own message, with no time.
        assertEquals(Arrays.asList("RecordTool.OnStartRecording()", "RecordTool.OnStopRecording(" + elapsed + ")",
                "RecordTool.OnStartRecording()", "RecordTool.OnCancelRecording()"), messages);
    }

    @Test
    public void recordingGuardsAndLengthCap() {
        MediaRecorderUtil util = new MediaRecorderUtil();
        // An empty folder or an empty file name starts nothing.
        util.StartRecording("", "a.amr", 5);
        util.StartRecording(recordDir(), "", 5);
        assertNull(recorderOf(util));
        // With nothing recording, a stop still reports 0, while a cancel reports nothing.
        util.StopRecording();
        util.CancelRecording();
        assertEquals(Collections.singletonList("RecordTool.OnStopRecording(0)"), unityMessages());

        util.StartRecording(recordDir(), "a.amr", 90);
        // The length is given in seconds and capped: 90 becomes 60 * 1000 ms, while 10 below stays
        // 10 * 1000.
        assertEquals(60 * 1000, recorderOf(util).getMaxDuration());
        // A second start while recording is ignored.
        util.StartRecording(recordDir(), "b.amr", 5);
        assertEquals(recordDir() + "a.amr", recorderOf(util).getOutputPath());
        // Reaching the maximum length stops the recording like a manual stop.
        recorderOf(util).getInfoListener().onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertTrue(unityMessages().get(2).startsWith("RecordTool.OnStopRecording("));

        util.StartRecording(recordDir(), "c.amr", 10);
        assertEquals(10 * 1000, recorderOf(util).getMaxDuration());
        util.Destroy();
        assertNull(recorderOf(util));
        // Destroy releases the recording without a message; the four are stop(0), start a, stop a
        // and start c.
        assertEquals(4, unityMessages().size());
    }

    @Test
    public void aFailedStartOrStopReleasesTheRecorderSoTheNextStartWorks() {
        MediaRecorderUtil util = new MediaRecorderUtil();
        LoudRecorder.failing = true;
        try {
            // The start throws inside StartRecording, and the helper releases the recorder instead
            // of keeping it.
            util.StartRecording(recordDir(), "a.amr", 5);
            assertNull(recorderOf(util));
            LoudRecorder.failing = false;
            util.StartRecording(recordDir(), "b.amr", 5);
            ShadowMediaRecorder recorder = recorderOf(util);
            LoudRecorder.failing = true;
            util.StopRecording();
            // A stop that throws still releases the recorder and drops it.
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
            assertNull(recorderOf(util));
        } finally {
            LoudRecorder.failing = false;
        }
        util.StartRecording(recordDir(), "c.amr", 5);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorderOf(util).getState());
        List<String> messages = unityMessages();
        assertEquals("RecordTool.OnStartRecording()", messages.get(messages.size() - 1));
    }

    @Test
    public void amplitudeIsScaledToDecibelsOfFullScale() {
        MediaRecorderUtil util = new MediaRecorderUtil();
        LoudRecorder.amplitude = 9000;
        // Nothing is recording yet, so the level reads 0 whatever the microphone gives.
        assertEquals(0f, util.GetCurAmplitude(), 0f);
        util.StartRecording(recordDir(), "a.amr", 5);
        // 1199 still reads 0, while 1200 reads 20 * log10(2) / 24, about 0.251, and full scale
        // 32767 reads exactly 1.
        LoudRecorder.amplitude = 1199;
        assertEquals(0f, util.GetCurAmplitude(), 0f);
        LoudRecorder.amplitude = 1200;
        assertEquals(20 * Math.log10(2) / 24, util.GetCurAmplitude(), 1e-6);
        LoudRecorder.amplitude = 32767;
        assertEquals(1f, util.GetCurAmplitude(), 0f);
    }

    @Test
    public void playbackReportsPlayingAndItsEnd() {
        String dir = recordDir();
        // Registers a.amr as 2000 ms long with no preparation delay, so idling 2500 ms plays it to
        // its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "a.amr"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaRecorderUtil util = new MediaRecorderUtil();
        util.PlayRecord(dir, "a.amr");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // A second play stopped by hand reports its start and its stop as well.
        util.PlayRecord(dir, "a.amr");
        util.StopPlayRecord();
        // A file that can't be played reports nothing.
        util.PlayRecord(dir, "unknown.amr");
        assertEquals(Arrays.asList("RecordTool.OnPlayingRecord()", "RecordTool.OnStopPlayRecord()",
                "RecordTool.OnPlayingRecord()", "RecordTool.OnStopPlayRecord()"), unityMessages());
    }

    private static NotificationData notification(int id, int time, int callType) {
        NotificationData data = new NotificationData();
        data.setId(id);
        data.setTitle("title " + id);
        data.setContent("content " + id);
        data.setTickerText("ticker " + id);
        data.setTime(time);
        // Every item gets a deadline of 60, which the round trip adds to its time.
        data.setDeadline(60);
        data.setCallType(callType);
        return data;
    }

    @Test
    public void notificationListsRoundTripThroughTheCacheFileSortedByTime() throws Exception {
        NotificationData late = new NotificationData(notification(1, 3000, 2).toJsonObject());
        // The round trip adds the time to the deadline: 3000 + 60 gives 3060.
        assertEquals(3060, late.getDeadline());
        assertEquals("ticker 1", late.getTickerText());
        // An empty list encodes to null, not to an empty JSON array.
        assertNull(NotificationUtil.encodeNotificationDataList(new ArrayList<NotificationData>()));

        // The cache file holds the encoded list under the key notifying.
        CommonTool.writeFile(app, NotificationUtil.notificationFileName, "{\"notifying\":"
                + NotificationUtil.encodeNotificationDataList(Arrays.asList(late, notification(2, 1000, 1))) + "}");
        List<NotificationData> decoded = NotificationUtil.decodeNotificationDataList(app);
        // Decoding sorts by time, so id 2 at 1000 comes before id 1 at 3000, and each item keeps
        // its call type.
        assertEquals(2, decoded.get(0).getId());
        assertEquals(1, decoded.get(1).getId());
        assertEquals(2, decoded.get(1).getCallType());

        CommonTool.writeFile(app, NotificationUtil.notificationFileName, "not json");
        // An unreadable file decodes to an empty list.
        assertTrue(NotificationUtil.decodeNotificationDataList(app).isEmpty());
    }

    @Test
    public void notifyUserPostsANotificationThatOpensMainActivity() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtil.notifyUser(app, notification(7, 0, 4));
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("title 7", shadowOf(posted).getContentTitle().toString());
        assertEquals("content 7", shadowOf(posted).getContentText().toString());
        assertEquals("ticker 7", posted.tickerText.toString());
        // Call type 4 turns on every default, and the small icon is the app's own icon.
        assertEquals(Notification.DEFAULT_ALL, posted.defaults);
        assertEquals(app.getApplicationInfo().icon, posted.getSmallIcon().getResId());

        // Sending the notification's intent starts MainActivity.
        posted.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        NotificationUtil.cancelNotification(app, 7);
        assertNull(shadowOf(manager).getNotification(7));
    }

    @Test
    public void notificationCallTypesPickTheirDefaults() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Indexes are call types: 1 to 4 pick sound, vibration, lights and all, while 0 and the
        // unknown 5 post with no defaults.
        int[] expected = {0, Notification.DEFAULT_SOUND, Notification.DEFAULT_VIBRATE, Notification.DEFAULT_LIGHTS,
                Notification.DEFAULT_ALL, 0};
        for (int callType = 0; callType < expected.length; callType++) {
            // Each call type is posted under its own id, so none replaces another.
            NotificationUtil.notifyUser(app, notification(callType, 0, callType));
            assertEquals(expected[callType], shadowOf(manager).getNotification(callType).defaults);
        }
        NotificationUtil.notifyUser(app, null);
        // Null data posts nothing, so six notifications remain.
        assertEquals(expected.length, shadowOf(manager).size());
    }

    @Test
    public void deviceStateIsReadFromTheSystem() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NotificationUtil.hasNetwork(app));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NotificationUtil.hasNetwork(app));

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.solralor.gdt:push";
        shadowOf(am).setProcesses(Collections.singletonList(process));
        // Process names must match in full: the :push process doesn't count for the bare package
        // name.
        assertTrue(NotificationUtil.isProcessRunning(app, "com.solralor.gdt:push"));
        assertFalse(NotificationUtil.isProcessRunning(app, "com.solralor.gdt"));

        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(app, "com.solralor.gdt.PushService");
        shadowOf(am).setServices(Collections.singletonList(service));
        assertTrue(NotificationUtil.isServiceWork(app, "com.solralor.gdt.PushService"));
        // Services are matched by their full class name, not by the short name.
        assertFalse(NotificationUtil.isServiceWork(app, "PushService"));
    }

    @Test
    public void jumpStartInterfaceOpensTheMakersAutostartScreen() {
        // Build.MANUFACTURER is set by reflection; a maker the helper knows gets that maker's
        // autostart activity.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        NotificationUtil.jumpStartInterface(app);
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // An unknown maker gets the app's details screen for its own package.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "unknown maker");
        NotificationUtil.jumpStartInterface(app);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.solralor.gdt", details.getDataString());

        // When the screen can't be started, the general settings open instead.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves fails; only the
        // general settings intent is made to resolve, so the fallback is what starts.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        NotificationUtil.jumpStartInterface(app);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
