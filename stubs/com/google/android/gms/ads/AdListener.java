// Stand-in for Google's ads: there is no ad network, so no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded(){
	}
}
