// Stand-in for the Unity engine: the game's build brings the real UnityPlayer.
package com.unity3d.player;

import android.util.Log;

/**
 * Logs each message the plug-in sends to the game's scripts as "gameObject.method(message)".
 */
public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
