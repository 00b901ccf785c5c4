package com.solralor.gdt;

import android.app.Activity;

/**
 * The app's launcher activity, opened by every notification.
 */
public class MainActivity extends Activity {
}
