package com.hg6kwan.mergeSdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hg6kwan.mergeSdk.merge.param.PayParams;
import com.hg6kwan.mergeSdk.merge.param.UserExtraData;
import com.hg6kwan.mergeSdk.merge.verify.SDKToken;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the 6kw channel SDK (sign-in and billing). It logs (tag "HG6kwanSDK") every call it
 * gets and answers through the registered listener. Billing answers unpaid unless a test's own call
 * to setPaying(true) says otherwise.
 */
public class HG6kwanSDK {
    private static final String TAG = "HG6kwanSDK";
    private static final HG6kwanSDK INSTANCE = new HG6kwanSDK();

    private HG6kwanListener listener;
    private int accounts;
    private boolean paying;

    public static HG6kwanSDK getInstance() {
        return INSTANCE;
    }

    /** The registered listener, through which a run plays what the SDK starts by itself. */
    public HG6kwanListener getListener() {
        return listener;
    }

    /** For tests only: whether payments go through. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void wdSetSdkListener(HG6kwanListener listener) {
        Log.d(TAG, "wdSetSdkListener");
        this.listener = listener;
    }

    public void wdInital(Activity activity, boolean landscape, String appId, String appKey) {
        Log.d(TAG, "wdInital appId=" + appId + " appKey=" + appKey);
        listener.onInit();
    }

    /** Like the SDK's own sign-in screen, this answers later, on the main thread. */
    public void wdLogin() {
        accounts++;
        Log.d(TAG, "wdLogin");
        SDKToken token = new SDKToken("6kw" + accounts, UUID.randomUUID().toString(), "player" + accounts);
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoginResult(token));
    }

    public void wdLogout() {
        Log.d(TAG, "wdLogout");
        listener.onLogout();
    }

    public void wdRealName() {
        Log.d(TAG, "wdRealName");
    }

    public void wdPay(PayParams params, boolean landscape) {
        Log.d(TAG, "wdPay " + params);
        if (paying) {
            listener.onPayResult(params.toString());
        } else {
            listener.onResult(-50, "unpaid");
        }
    }

    public void wdSubmitExtraData(UserExtraData data) {
        Log.d(TAG, "wdSubmitExtraData " + data);
    }

    public void wdonCreate(Activity activity) {
        Log.d(TAG, "wdonCreate");
    }

    public void wdonStart(Activity activity) {
        Log.d(TAG, "wdonStart");
    }

    public void wdonResume(Activity activity) {
        Log.d(TAG, "wdonResume");
    }

    public void wdonPause(Activity activity) {
        Log.d(TAG, "wdonPause");
    }

    public void wdonStop(Activity activity) {
        Log.d(TAG, "wdonStop");
    }

    public void wdonRestart(Activity activity) {
        Log.d(TAG, "wdonRestart");
    }

    public void wdonDestroy(Activity activity) {
        Log.d(TAG, "wdonDestroy");
    }

    public void wdonNewIntent(Intent intent) {
        Log.d(TAG, "wdonNewIntent " + intent);
    }

    public void wdonActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "wdonActivityResult " + requestCode + " " + resultCode);
    }

    public void wdonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "wdonRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}
