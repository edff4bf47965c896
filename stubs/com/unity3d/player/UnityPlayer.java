/*
 * Stand-in for the Unity engine's UnityPlayer, which can't be had here: the game (or a test, or
 * the example) sets currentActivity, and UnitySendMessage prints the message it would deliver.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    /** The game's activity; set by whoever plays the game's part. */
    public static Activity currentActivity;

    /** Prints one line: UnitySendMessage gameObject.method(message). */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
