package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine (the host program): it only logs the messages the SDK sends to
 * the game, under the tag "Unity".
 */
public class UnityPlayer {
	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i("Unity", obj + "." + method + "(" + msg + ")");
	}
}
