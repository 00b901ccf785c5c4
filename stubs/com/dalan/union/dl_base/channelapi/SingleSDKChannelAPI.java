/*
 * Gives channel adapters a base class whose lifecycle, login and data-upload hooks only log under
 * the tag SingleSDK; login also keeps the passed account listener, and getUid reads the uid of
 * dLUserInfo, or null when none is set.
 */
package com.dalan.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dalan.union.dl_base.channelapi.bean.DLUserInfo;
import com.dalan.union.dl_base.interfaces.IAccountActionListener;
import com.dalan.union.dl_base.interfaces.IDispatcherCb;
import com.dalan.union.dl_base.interfaces.IRealNameCb;

import org.json.JSONObject;

/**
 * Stand-in for the union framework that loads channel adapters: only the base class of an
 * adapter, which logs (tag "SingleSDK") each event the framework hands it.
 */
public class SingleSDKChannelAPI {

    public abstract static class SingleSDK {
        private static final String TAG = "SingleSDK";

        protected DLUserInfo dLUserInfo;
        protected String mChannelId = "6kw";
        protected IAccountActionListener accountActionListener;

        public void onCreate(Activity activity) {
            Log.d(TAG, "onCreate");
        }

        public void onStart(Activity activity) {
            Log.d(TAG, "onStart");
        }

        public void onResume(Activity activity, IDispatcherCb listener) {
            Log.d(TAG, "onResume");
        }

        public void onPause(Activity activity) {
            Log.d(TAG, "onPause");
        }

        public void onStop(Activity activity) {
            Log.d(TAG, "onStop");
        }

        public void onRestart(Activity activity) {
            Log.d(TAG, "onRestart");
        }

        public void onDestroy(Activity activity) {
            Log.d(TAG, "onDestroy");
        }

        public void onNewIntent(Activity activity, Intent intent) {
            Log.d(TAG, "onNewIntent");
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "onActivityResult");
        }

        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            Log.d(TAG, "onRequestPermissionsResult");
        }

        public abstract void init(Activity activity, boolean isLandscape, IDispatcherCb initCb);

        public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
            Log.d(TAG, "login");
            this.accountActionListener = accountActionListener;
        }

        public abstract void logout(Activity activity, IDispatcherCb cb);

        public abstract void buy(Activity activity, String cpOrderID, String roleID, String roleName, String roleLevel,
                                 String serverID, String serverName, String productID, String productName,
                                 String productDesc, int buyNum, int totalFee, String callbackUrl, String extension,
                                 IDispatcherCb cb);

        public abstract void exit(Activity activity, IDispatcherCb cb);

        public abstract void openUserCenter(Activity activity, IDispatcherCb cb);

        public abstract void setRealNameCallback(IRealNameCb callback);

        public void uploadUserData(Activity activity, JSONObject data) {
            Log.d(TAG, "uploadUserData " + data);
        }

        public String getUid() {
            return dLUserInfo == null ? null : dLUserInfo.uid;
        }
    }
}
