package stone.age.pyramid.solitaire;

import android.content.Context;
import android.content.SharedPreferences;

public class CJni
{
	// The game activity; the native side calls cppMsgSendToJava on it.
	public static Context sContext = null;

	// Set by the native side, cleared by the game's tick once it has acted on them.
	public static boolean openOurGame = false;
	public static boolean isShowOtherAd = false;

	/**
	 * Needs sContext set first. commit writes synchronously, so the count is stored before this
	 * returns.
	 */
	public static void saveParam(int countGame){
		// The same settings that Game.onCreate reads.
		SharedPreferences mSharedPreferences = sContext.getSharedPreferences(
				sContext.getPackageName(), Context.MODE_PRIVATE);
		mSharedPreferences.edit().putInt("countGame", countGame).commit();
	}
}
