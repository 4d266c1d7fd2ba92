// Stand-in for the ad library's dialogs: it logs each dialog that it is asked to show.
package com.nvnewvinny.adstatistics;

import android.util.Log;

public class NewAdCtrl
{
	public static void dialog(){
		Log.i("NewAdCtrl", "dialog");
	}

	public static void dialogRate(){
		Log.i("NewAdCtrl", "dialogRate");
	}
}
