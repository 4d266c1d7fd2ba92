package stone.age.pyramid.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.PlayBilling;
import com.nvnewvinny.adstatistics.ADCtrl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stone.age.solitaire.R;

@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	/**
	 * A 411 by 731 dp screen, which the tests set before start when they need bShowNative to come
	 * out true.
	 */
	static final String LARGE = "w411dp-h731dp-xxhdpi";
	/**
	 * Unity lines are written by the UnityPlayer stub in the form object.method(message).
	 */
	static final String READY = "SystemNotify.notifyVideoReady(1)";
	static final String GOLD = "SystemNotify.addGold()";
	static final String STORE = "market://details?id=stone.age.solitaire";

	// A game whose more-games screen fails, as the ad library's may.
	public static class FailingMore extends Game
	{
		/**
		 * Throws where the stub would log, so a test can check that a failing more-games call does
		 * not stop the next code.
		 */
		@Override
		public void showBetterMore(){
			throw new IllegalStateException("more");
		}
	}

	/**
	 * Several tests change these statics, so each test puts them back to the stub defaults before
	 * it starts.
	 */
	@Before
	public void resetStatics(){
		AD.hasPayNoAds = false;
		AD.isShowAd = true;
		AD.doRewardTest = false;
		CJni.openOurGame = false;
		CJni.isShowOtherAd = false;
		ADCtrl.ourAppGamePackage = "";
		PlayBilling.paid = false;
	}

	/**
	 * setup runs create, start and resume; send then reaches the game set up last, as the
	 * FailingMore part relies on.
	 */
	Game start(){
		return Robolectric.buildActivity(Game.class).setup().get();
	}

	/**
	 * The settings file named after the package, the same one CJni.saveParam writes.
	 */
	SharedPreferences settings(){
		return RuntimeEnvironment.getApplication().getSharedPreferences("stone.age.solitaire", Context.MODE_PRIVATE);
	}

	// What the Unity side does: a code through the bridge, then the main thread runs it.
	void send(int code){
		((Game) CJni.sContext).cppMsgSendToJava(code);
		// idle runs only tasks already due and does not move the clock, so no tick happens inside
		// send.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void ticks(int seconds){
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	List<String> logs(String tag){
		List<String> messages = new ArrayList<>();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)){
			messages.add(item.msg);
		}
		return messages;
	}

	List<String> unity(){
		return logs("Unity");
	}

	@Test
	public void startReadsNoAdsAndChecksTheScreen(){
		Game game = start();
		assertFalse(AD.hasPayNoAds);
		assertFalse(AD.bShowNative);
		assertNotNull(game.nativeAdView.getParent());
		assertNotNull(game.nativeAdViewMid.getParent());
		assertEquals(View.GONE, game.nativeAdView.getVisibility());
		assertEquals(View.GONE, game.nativeAdViewMid.getVisibility());

		// 9999 is one below the value 10000 that sets hasPayNoAds, so the flag stays false.
		settings().edit().putInt("no_ads", 9999).commit();
		start();
		assertFalse(AD.hasPayNoAds);

		settings().edit().putInt("no_ads", 10000).commit();
		RuntimeEnvironment.setQualifiers(LARGE);
		start();
		assertTrue(AD.hasPayNoAds);
		assertTrue(AD.bShowNative);
	}

	@Test
	public void tickReportsVideoAndActsOnFlagsOnce(){
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
		Game game = controller.get();
		// Worked timing: tick 1 sends nothing, tick 2 sends the first READY, and ticks 3 to 5 add
		// exactly one more.
		ticks(1);
		assertEquals(Collections.emptyList(), unity());
		ticks(1);
		assertEquals(List.of(READY), unity());
		ticks(3);
		assertEquals(List.of(READY, READY), unity());

		// Both flags are acted on by ticks: one tick opens the store page for this package and
		// clears openOurGame, and the other ad is logged only after two more ticks.
		ADCtrl.ourAppGamePackage = "other.game";
		CJni.openOurGame = true;
		CJni.isShowOtherAd = true;
		ticks(1);
		assertEquals("market://details?id=other.game", shadowOf(game).getNextStartedActivity().getDataString());
		assertFalse(CJni.openOurGame);
		assertEquals(Collections.emptyList(), logs("ADCtrl"));
		ticks(2);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(List.of("showBetterOtherAd"), logs("ADCtrl"));

		// A destroyed game ticks no more.
		controller.destroy();
		// Counted after destroy, so any later tick would show up as a larger count.
		int sent = unity().size();
		ticks(3);
		assertEquals(sent, unity().size());
	}

	@Test
	public void storeAndShareCodesStartTheirActivities(){
		Game game = start();
		// Codes 0 and 30 are both expected to open the same store page.
		for(int code : new int[]{0, 30}){
			send(code);
			assertEquals(STORE, shadowOf(game).getNextStartedActivity().getDataString());
		}
		send(1);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(game.getString(R.string.content) + " " + game.getString(R.string.app_name)));
		assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=stone.age.solitaire"));
	}

	@Test
	public void dialogCodesReachTheAdLibrary(){
		start();
		// Codes 2, 6 and 7 map to dialog, dialogRate and more-games, in the order of the logs.
		send(2);
		send(6);
		send(7);
		assertEquals(List.of("dialog", "dialogRate"), logs("NewAdCtrl"));
		assertEquals(List.of("showBetterMore"), logs("ADCtrl"));

		// The failure of more-games is swallowed and the game goes on.
		Robolectric.buildActivity(FailingMore.class).setup();
		send(7);
		send(2);
		assertEquals(List.of("dialog", "dialogRate", "dialog"), logs("NewAdCtrl"));
	}

	@Test
	public void interstitialAtMostOncePer61Ticks(){
		start();
		// Worked numbers: after one tick the first 3 shows an interstitial, a repeat at once and
		// another after 60 more ticks are dropped, and the one after tick 61 shows.
		ticks(1);
		send(3);
		send(3);
		assertEquals(List.of("showBetterInterstitialAd"), logs("ADCtrl"));
		ticks(60);
		send(3);
		assertEquals(1, logs("ADCtrl").size());
		ticks(1);
		send(3);
		assertEquals(2, logs("ADCtrl").size());
	}

	@Test
	public void videoOnTheNextTickRewardsThePlayer(){
		start();
		// The ADCtrl stub completes its video at once, but the gold reaches Unity only on the next
		// tick.
		send(8);
		assertFalse(unity().contains(GOLD));
		ticks(1);
		assertEquals(List.of(GOLD), unity());
	}

	@Test
	public void nativeAdsShowAndHide(){
		RuntimeEnvironment.setQualifiers(LARGE);
		Game game = start();
		// Codes 20 and 21 show and hide the mid ad; 22 and 23 do the same for the bottom-left one.
		send(20);
		assertEquals(View.VISIBLE, game.nativeAdViewMid.getVisibility());
		send(21);
		assertEquals(View.GONE, game.nativeAdViewMid.getVisibility());
		send(22);
		assertEquals(View.VISIBLE, game.nativeAdView.getVisibility());
		send(23);
		assertEquals(View.GONE, game.nativeAdView.getVisibility());

		AD.hasPayNoAds = true;
		send(20);
		send(22);
		assertEquals(View.GONE, game.nativeAdViewMid.getVisibility());
		assertEquals(View.GONE, game.nativeAdView.getVisibility());
	}

	@Test
	public void itemsAreBoughtOnlyWhenPaid(){
		start();
		send(51);
		send(52);
		assertEquals(List.of("purchase item1 paid = false", "purchase item2 paid = false"), logs("PlayBilling"));
		assertEquals(Collections.emptyList(), unity());

		PlayBilling.paid = true;
		List<String> bought = new ArrayList<>();
		// Code 50 plus n buys item n, so 53 asks for item3; unpaid purchases send nothing to
		// Unity.
		for(int item = 1; item <= 14; item++){
			send(50 + item);
			bought.add("SystemNotify.notifyItemBought(" + item + ")");
		}
		assertEquals(bought, unity());
	}

	@Test
	public void callsFromUnitySaveAndReport(){
		start();
		Game.saveParam(7);
		assertEquals(7, settings().getInt("countGame", 0));
		// The price is a double in the log, so 5 becomes 5.0.
		Game.buy("gold", 2, 5);
		Game.use("gold", 1, 5);
		assertEquals(List.of("buy gold 2 5.0", "use gold 1 5.0"), logs("UMGameAgent"));
	}

	@Test
	public void rewardTestRunsItsScript(){
		// The script runs: READY on ticks 1 to 9, notifyVideoReady(0) on tick 10, gold on tick 15,
		// and item 1 on tick 20.
		AD.doRewardTest = true;
		start();
		ticks(9);
		assertEquals(Collections.nCopies(9, READY), unity());
		ticks(1);
		assertEquals("SystemNotify.notifyVideoReady(0)", unity().get(9));
		ticks(4);
		assertFalse(unity().contains(GOLD));
		ticks(1);
		assertTrue(unity().contains(GOLD));
		ticks(4);
		assertFalse(unity().contains("SystemNotify.notifyItemBought(1)"));
		ticks(1);
		assertTrue(unity().contains("SystemNotify.notifyItemBought(1)"));
	}
}
