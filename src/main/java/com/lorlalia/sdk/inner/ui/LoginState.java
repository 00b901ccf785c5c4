package com.lorlalia.sdk.inner.ui;

/**
 * Login state shared by the screens, so that a reopened screen sees the same 120 s code window.
 */
public class LoginState {
    // When the bind or reset screen last asked for a code.
    public static long startTime;
    // When the phone login screen last asked for a code.
    public static long lastAuthRequestTime;
    // The phone the server reported as registered, for the reset screen.
    public static String registeredPhone;
}
