package com.hg6kwan.mergeSdk;

import com.hg6kwan.mergeSdk.merge.verify.SDKToken;

/**
 * Stand-in for the 6kw channel SDK's listener of its events.
 */
public interface HG6kwanListener {
    void onInit();

    void onLoginResult(SDKToken sdkToken);

    void onLogout();

    void onExit();

    void onPayResult(String data);

    void onResult(int code, String msg);
}
