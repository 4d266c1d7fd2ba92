// Stand-in for Google Play billing: each purchase is logged and answers unpaid, unless a test
// sets paid.
package com.android.vending.billing;

import android.app.Activity;
import android.util.Log;

public class PlayBilling
{
	public static boolean paid = false;

	public static boolean purchase(Activity activity, String productId){
		Log.i("PlayBilling", "purchase " + productId + " paid = " + paid);
		return paid;
	}
}
