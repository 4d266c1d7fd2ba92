// Stand-in for Google's ads: an empty view, as there is no ad network to load an ad into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout
{
	public NativeExpressAdView(Context context){
		super(context);
	}

	public void setAdUnitId(String adUnitId){
	}

	public void setAdSize(AdSize adSize){
	}

	public void loadAd(AdRequest request){
	}

	public void setAdListener(AdListener listener){
	}

	public void resume(){
	}

	public void pause(){
	}

	public void destroy(){
	}
}
