// Stand-in for the analytics agent: it only logs the events reported to it.
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent
{
	public static void buy(String item, int number, double price){
		Log.i("UMGameAgent", "buy " + item + " " + number + " " + price);
	}

	public static void use(String item, int number, double price){
		Log.i("UMGameAgent", "use " + item + " " + number + " " + price);
	}
}
