/*
 * Helpers for local notifications and device state. They load the cached notification list from a
 * text file through CommonTool and NotificationData, serialise lists back to JSON, post a
 * notification that opens MainActivity, and query network, process and service status.
 * jumpStartInterface opens an auto-start or permission screen chosen by device manufacturer,
 * falling back to system settings. Every method is static and keeps no state between calls.
 */
package com.solralor.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.solralor.gdt.MainActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {

    /**
     * The file holds a JSON object whose "notifying" array lists the entries.
     */
    public static final String notificationFileName = "notification_cache.txt";

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Java assertions are off by default on Android, so a null manager would show up as a
        // NullPointerException on the next line instead.
        assert manager != null;
        manager.cancel(notificationId);
    }

    public static List<NotificationData> decodeNotificationDataList(Context context) {
        List<NotificationData> result = new LinkedList<>();
        try {
            // A missing file reads as an empty string, which makes the JSONObject constructor
            // throw, and the catch then leaves the list empty. Entries parsed before a failure
            // partway through the array stay in the list.
            JSONObject jsonInfo = new JSONObject(CommonTool.readFile(context, notificationFileName));
            JSONArray jsonArr = jsonInfo.getJSONArray("notifying");
            for (int i = 0, len = jsonArr.length(); i < len; i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                result.add(new NotificationData(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //自定义比较器，按照通知触发时间从小到大排序
        Collections.sort(result, new Comparator<NotificationData>() {
            @Override
            public int compare(NotificationData o1, NotificationData o2) {
                if (o1.getTime() > o2.getTime()) {
                    return 1;
                } else if (o1.getTime() < o2.getTime()) {
                    return -1;
                }
                return 0;
            }
        });
        return result;
    }

    public static JSONArray encodeNotificationDataList(List<NotificationData> pNotifications) {
        JSONArray result = null;
        // A null or empty list returns null rather than an empty array, so callers must check for
        // null.
        if (pNotifications != null && !pNotifications.isEmpty()) {
            result = new JSONArray();
            try {
                for (NotificationData notification : pNotifications) {
                    result.put(notification.toJsonObject());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String getMobileType() {
        // Lowercased so the switch in jumpStartInterface can match manufacturer names written in
        // lower case.
        return Build.MANUFACTURER.toLowerCase();
    }

    private static int getSmallIcon(Context context) {
        // Uses the application's own icon; stays 0 if the package lookup fails.
        int smallIcon = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            smallIcon = applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return smallIcon;
    }

    public static boolean hasNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivity != null;
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // Only the active network is checked; no active network counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isProcessRunning(Context mContext, String pProcessName) {
        boolean result = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.processName.equals(pProcessName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isServiceWork(Context mContext, String serviceName) {
        boolean result = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        assert myManager != null;
        // At most 100 running services are examined, each compared by the full class name of its
        // component.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(serviceName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static void jumpStartInterface(Context context) {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d("Unity", "*********  当前手机型号为： " + getMobileType());
            ComponentName comp = null;
            // Each branch sets either a component for a vendor screen or an action. The letv case
            // and the default case use an action, and the default opens this app's details page in
            // system settings.
            switch (getMobileType()) {
                case "huawei":
                    comp = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity"); //跳启动管理
                    break;
                case "xiaomi":
                    comp = new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity");//跳自启动
                    break;
                case "letv":
                    intent.setAction("com.letv.android.permissionautoboot");
                    break;
                case "samsung":
                    comp = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
                    break;
                case "oppo":
                    comp = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
                    Intent probeIntent = new Intent();
                    // The probe checks whether the first screen resolves; if it does not, the
                    // startup list in the second package is used instead.
                    probeIntent.setClassName("com.oppo.safe/.permission.startup", "StartupAppListActivity");
                    if (context.getPackageManager().resolveActivity(probeIntent, 0) == null) {
                        comp = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                    }
                    break;
                case "vivo":
                    comp = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
                    break;
                case "meizu":
                    comp = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
                    break;
                case "ulong":
                    comp = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
                    break;
                default:
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    break;
            }
            // For letv and the default case comp is null, so the intent stays implicit and
            // resolves by its action.
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a target activity that does not exist, falls back to the
            // general settings screen. An exception thrown here propagates to the caller.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private static void notifyUser(Context context, int pId, String pTitle, String pContent, String pTickerText, int pCallType) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(pTitle);
        builder.setContentText(pContent);
        builder.setSmallIcon(getSmallIcon(context));
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(pTickerText);
        builder.setAutoCancel(true);
        // call_type 1 to 4 picks sound, vibration, lights or all defaults; any other value sets no
        // defaults.
        switch (pCallType) {
            case 1:
                builder.setDefaults(Notification.DEFAULT_SOUND);
                break;

            case 2:
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                break;

            case 3:
                builder.setDefaults(Notification.DEFAULT_LIGHTS);
                break;

            case 4:
                builder.setDefaults(Notification.DEFAULT_ALL);
                break;

            default:
                break;
        }

        Intent intent = new Intent(context, MainActivity.class);
        // Every notification uses request code 0 and the same intent, so they all share one
        // PendingIntent that opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notify = builder.build();
        assert manager != null;
        // Posting with an id already shown replaces that notification; cancelNotification removes
        // it by the same id.
        manager.notify(pId, notify);
    }

    public static void notifyUser(Context context, NotificationData pNotification) {
        if (pNotification != null) {
            notifyUser(context, pNotification.getId(), pNotification.getTitle(), pNotification.getContent(),
                    pNotification.getTickerText(), pNotification.getCallType());
        }
    }
}
