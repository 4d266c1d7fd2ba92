// Stand-in for Unity's player, the engine that hosts the game: it only logs the messages sent to
// the Unity side.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String method, String message){
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
