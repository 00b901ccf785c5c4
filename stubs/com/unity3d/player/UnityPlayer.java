/*
 * Unity would call the named method on that game object; this stub only writes an info log line.
 */
package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine: it only logs what the game object would receive.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
