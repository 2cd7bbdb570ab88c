/*
 * Stand-in for the Unity engine's player: UnitySendMessage, which would hand a message to a
 * GameObject of the running scene, writes it as one log line (tag Unity) for a person to read.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
