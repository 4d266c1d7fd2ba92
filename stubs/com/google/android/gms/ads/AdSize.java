// Stand-in for Google's ads: the size asked of a native ad, in dp.
package com.google.android.gms.ads;

public class AdSize
{
	/**
	 * Width and height are dropped here, unlike Google's AdSize, which keeps them.
	 */
	public AdSize(int width, int height){
	}
}
