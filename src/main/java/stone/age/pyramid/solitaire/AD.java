package stone.age.pyramid.solitaire;

/**
 * Static settings shared across the game; the tests reset hasPayNoAds, isShowAd and doRewardTest
 * before each one.
 */
public class AD
{
	// Read from the saved settings in Game.onCreate.
	public static String inId = "";
	public static String id = "";

	// The unit ids of the bottom-left and mid native ads.
	public static String nativeId = "";
	public static String nativeMidId = "";

	// Set when the saved "no_ads" value is 10000.
	public static boolean hasPayNoAds = false;
	// Set by the screen size check in Game.onCreate.
	public static boolean bShowNative = false;
	public static boolean isShowAd = true;
	// Turns on the tick's scripted reward run in place of real video polling.
	public static boolean doRewardTest = false;
}
