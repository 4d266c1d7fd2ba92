// Stand-in for the ad library's activity: it logs each ad that it is asked to show, and its
// video is always ready and completes at once.
package com.nvnewvinny.adstatistics;

import android.app.Activity;
import android.util.Log;

public class ADCtrl extends Activity
{
	// The package of the game that the store page promotes.
	public static String ourAppGamePackage = "";

	public boolean isVideoAdReady(){
		return true;
	}

	public void showBetterVideoAd(){
		Log.i("ADCtrl", "showBetterVideoAd");
		videoAdComplete();
	}

	public void videoAdComplete(){
	}

	public void showBetterInterstitialAd(){
		Log.i("ADCtrl", "showBetterInterstitialAd");
	}

	public void showBetterOtherAd(){
		Log.i("ADCtrl", "showBetterOtherAd");
	}

	public void showBetterMore(){
		Log.i("ADCtrl", "showBetterMore");
	}
}
