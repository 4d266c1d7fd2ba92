/*
 * Hosts the solitaire game's Android activity: it bridges the Unity player and native code to ads,
 * in-app purchases, analytics and store links. Native code sends integer codes through
 * cppMsgSendToJava, which posts them to a Handler created on the main thread; the handler runs the
 * matching ad, share, rate or purchase action. A self-posting tick of code 20000, sent once a
 * second from onCreate, reports video readiness to Unity, handles flags set elsewhere and launches
 * queued video ads. Results go back to Unity through UnitySendMessage calls to the "SystemNotify"
 * object.
 */
package stone.age.pyramid.solitaire;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nvnewvinny.adstatistics.ADCtrl;
import com.nvnewvinny.adstatistics.ImageDownloader;
import com.nvnewvinny.adstatistics.NewAdCtrl;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import stone.age.solitaire.R;

public class Game extends Billing
{
	public static ImageDownloader imgDown = null;

	/**
	 * Tells Unity to grant the video reward by calling addGold with an empty argument.
	 */
	public static void notifyVideoComplete(){
		UnityPlayer.UnitySendMessage("SystemNotify", "addGold", "");
	}
	
	/**
	 * Sends the ready state to Unity as a decimal string; the tick passes 1 for ready and 0 for
	 * not ready.
	 */
	public static void sendVideoStatus(int s){
		UnityPlayer.UnitySendMessage("SystemNotify", "notifyVideoReady", s + "");
	}

	public static void notifyItemBought(int id){
		UnityPlayer.UnitySendMessage("SystemNotify", "notifyItemBought", id + "");
	}

	/**
	 * Hands the game count straight to the native CJni.saveParam.
	 */
	public static void saveParam(int countGame){
        CJni.saveParam(countGame);
	}

	 /**
	  * Logs the purchase and reports it to the game analytics agent with the same item, count and
	  * price.
	  */
	 public static void buy(final String itemID, final int payCount, final int price) {
		 Log.e("fff", "buy " + itemID
       			   + " count = " + payCount
       			   + " price = " + price);
		 
		 UMGameAgent.buy(itemID
				 , payCount
				 , price);
	 }
	
	 /**
	  * Mirrors buy but reports item consumption instead of purchase.
	  */
	 public static void use(final String itemID, final int payCount, final int price) {
		 Log.e("fff", "use " + itemID
      			   + " count = " + payCount
      			   + " price = " + price);

		 UMGameAgent.use(itemID
				 , payCount
				 , price);
	 }	 
	    
	FrameLayout fl_exit = null;    
    NativeExpressAdView nativeAdView = null;
    NativeExpressAdView nativeAdViewMid = null;

    /**
     * Receives both the codes from cppMsgSendToJava and the 20000 tick, so all their actions run
     * one at a time on the main thread.
     */
    CheckJniHandler mHandler1;
    /**
     * Number of ticks handled since onCreate, so it also serves as elapsed seconds for ad
     * throttling and the test schedule.
     */
    int count = 0;
    /**
     * Value of count when an interstitial was last shown; 0 means none has been shown yet.
     */
    int lastShowAd = 0;
    /**
     * Set by code 8 and consumed by the next tick, which then shows the video ad.
     */
    boolean showVideo = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);		
	  
		SharedPreferences mSharedPreferences = this.getSharedPreferences(
				this.getPackageName(), Context.MODE_PRIVATE);		
	    // Ad ids read from private preferences default to empty strings when nothing is stored.
	    AD.inId = mSharedPreferences.getString("inId", "");	    
	    AD.id = mSharedPreferences.getString("id", "");
	    
	    // The ad-free flag is set only when the stored value equals exactly 10000; any other
	    // value, including the default 0, leaves it as it is.
	    if (mSharedPreferences.getInt("no_ads",0) == 10000){
	    	AD.hasPayNoAds = true;
	    }

		mHandler1 = new CheckJniHandler();
		
		// start the once-per-second polling tick
		Message msgTmp = new Message();
		msgTmp.what = 20000;
		mHandler1.sendMessageDelayed(msgTmp, 1000);
		
		// Gives the native bridge this activity as its context before the ads load.
		CJni.sContext = this;

        // Both native ad views are created and requested here but start hidden; the show and hide
        // codes later only toggle their visibility.
        loadNativeAd();
        loadNativeAdMid();
        
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        float width = wm.getDefaultDisplay().getWidth();
        float height = wm.getDefaultDisplay().getHeight();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Dividing pixel width by dpi gives the screen width in inches, e.g. 720 px at 320 dpi is
        // 2.25, which fails the check and disables native ads.
        float densityDpi = dm.densityDpi;

        Log.e("fff", "width = " + width + " densityDpi = " + densityDpi
        		+ " width/densityDpi = " + (width/densityDpi));
        
        // native ads only on screens large enough to fit them
        if(width >= 480 && height >= 800 && width/densityDpi >= 2.482){
        	AD.bShowNative = true;    
        }else{
        	AD.bShowNative = false;  
        }
	}

	@Override
	public void videoAdComplete(){
		super.videoAdComplete();
		Log.e("videoAdComplete", "videoAdComplete");
		notifyVideoComplete();
	}

	public void openPlayApp(String appPackageName) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri
		      .parse("market://details?id=" + appPackageName)));
		  }
	
	@Override
	public void onResume() {
		// Native ad views are paused and resumed along with the activity so they stop work while
		// it is hidden.
		if( nativeAdView != null ){
			nativeAdView.resume();
		}
		if( nativeAdViewMid != null ){
			nativeAdViewMid.resume();
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		if( nativeAdView != null ){
			nativeAdView.pause();
		}
		if( nativeAdViewMid != null ){
			nativeAdViewMid.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
	    if (nativeAdView != null) {
	    	nativeAdView.destroy();
	    }
	    if (nativeAdViewMid != null) {
	    	nativeAdViewMid.destroy();
	    }
	    // The tick re-posts itself, so it is removed here with any pending code.
	    mHandler1.removeCallbacksAndMessages(null);

		super.onDestroy();
	}
	
	/**
	 * Posting instead of acting directly lets native code call this from any thread; the handler
	 * then runs the action on the main thread.
	 */
	public void cppMsgSendToJava(int msg){
		Message msgTmp = new Message();
		msgTmp.what = msg;
		mHandler1.sendMessage(msgTmp);		
	}
	
	class CheckJniHandler extends Handler{

	    /**
	     * The no-argument Handler binds to the looper of the creating thread, which is the main
	     * thread because onCreate builds it.
	     */
	    public CheckJniHandler(){
	    }

	    @Override
	    public  void  handleMessage(Message msg){
	        super.handleMessage(msg);
	        if(msg.what == 20000){
	        	count ++;
	        	
	        	// In reward-test mode the tick plays a fixed script: video ready for counts 1–9
	        	// and 20–29, not ready for 10–19 and 30–39, a video reward at 15, and simulated
	        	// purchases every five ticks from 20 to 50; after 39 no status is sent.
	        	if(AD.doRewardTest){
	        		if(count == 15){
			        	Log.e("fff", "#####get money");
	        			notifyVideoComplete();
	        		}
	        		if(count < 10){
			        	Log.e("fff", "#####v is ready");
			        	sendVideoStatus(1);	
	        		}else if(count < 20){
			        	Log.e("fff", "#####v is not ready");
	        			sendVideoStatus(0);	        			
	        		}else if(count < 30){
			        	Log.e("fff", "#####v is ready");
	        			sendVideoStatus(1);	        			
	        		}else if(count < 40){
			        	Log.e("fff", "#####v is not ready");
	        			sendVideoStatus(0);	        			
	        		}
	        		
	        		if(count == 20){
			        	Log.e("fff", "#####get money 1");
	        			notifyBuyItem(1);
	        		}
	        		if(count == 25){
			        	Log.e("fff", "#####get money 2");
	        			notifyBuyItem(2);
	        		}
	        		if(count == 30){
			        	Log.e("fff", "#####get money 3");
	        			notifyBuyItem(3);
	        		}
	        		if(count == 35){
			        	Log.e("fff", "#####get money 4");
	        			notifyBuyItem(4);
	        		}
	        		if(count == 40){
			        	Log.e("fff", "#####get money 5");
	        			notifyBuyItem(5);
	        		}
	        		if(count == 45){
			        	Log.e("fff", "#####get money 7");
	        			notifyBuyItem(6);
	        		}
	        		if(count == 50){
			        	Log.e("fff", "#####get money 7");
	        			notifyBuyItem(7);
	        		}
	        	}
        		
	        	// Only one of these two flags is handled per tick; the other waits for a later
	        	// tick.
	        	if(CJni.openOurGame){
	        		CJni.openOurGame = false;
	        		Log.e("openOurGame", ADCtrl.ourAppGamePackage);
	        		openPlayApp(ADCtrl.ourAppGamePackage);
	        	}else if(CJni.isShowOtherAd){
	        		Log.e("fff", "show otherAd");
	        		showBetterOtherAd();
	        		CJni.isShowOtherAd = false;
	        	}
	        	
	        	// Outside test mode readiness is reported every third tick, at counts 2, 5, 8 and
	        	// so on.
	        	if(count%3 == 2 && !AD.doRewardTest){
	        		if(isVideoAdReady()){
			        	Log.e("fff", "#####v is ready");
			        	sendVideoStatus(1);		        		
	        		}else{
			        	sendVideoStatus(0);		        			
	        		}
	        	}
	        	
	        	// Code 8 only sets showVideo, so the video appears on the next tick, at most about
	        	// a second later.
	        	if(showVideo ){
	        		showVideo = false;	        		
				    showBetterVideoAd();			    	
	        	}

	        	
	        	// Re-posting at the end keeps the tick going; it stops only when onDestroy clears
	        	// the queue.
	        	Message msgTmp = new Message();
	        	msgTmp.what = 20000;
	        	mHandler1.sendMessageDelayed(msgTmp,  1000);
	        }
	    	// Codes arrive in separate messages from the tick; 20000 also reaches this switch but
	    	// matches no case and falls to default.
	    	switch(msg.what){
	    		case 0:
	    	    	Log.e("fff", "##### show good");
	    	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	    			break;
	    		case 1:
	    			Log.e("fff", "##### show share");
	        		Intent intent = new Intent(Intent.ACTION_SEND);
	        		intent.setType("text/plain");
	        		intent.putExtra(Intent.EXTRA_SUBJECT,
	        				getResources().getString(R.string.subject));
	        		// The share text is the content string, a space, the app name and a Play Store
	        		// link built from this package name.
	        		intent.putExtra(
	        				Intent.EXTRA_TEXT,
	        				getResources().getString(
	        						R.string.content)
	        						+ " "
	        						+ getResources()
	        						.getString(R.string.app_name)
	        						+ " \n https://play.google.com/store/apps/details?id=" + getPackageName());
	        		startActivity(Intent.createChooser(
	        				intent,
	        				getResources().getString(
	        						R.string.title)));
	    			break;
	    		case 2:
	    		NewAdCtrl.dialog();
	    			break;
	    		case 3:
					Log.e("fff", "##### show ad");
	        		// Interstitials are limited to one per more than 60 ticks: with lastShowAd at
	        		// 100, code 3 at count 150 does nothing, while at count 161 it shows the ad.
	        		if(count - lastShowAd > 60 || lastShowAd == 0){
	        			showBetterInterstitialAd();
	        			lastShowAd = count;
	        		}
	    			break;
	    		case 6:
	    			Log.e("fff", "##### show rate");
	    			NewAdCtrl.dialogRate();
	    			break;
	    		case 7:
	    			Log.e("fff", "##### show more");
	    			// Any exception from showBetterMore is dropped so the handler keeps running.
	    			try{
			        	showBetterMore();
	    			}catch (Exception e){
	    			}
	    			break;
	    		case 8:
	    			Log.e("fff", "##### show video ad");
	    			showVideo = true; 			
	    			break;	    			
	    		case 20:
	    			Log.e("fff", "##### showNativeMid1");
	    			showNativeMid();	
	    			break;
	    		case 21:
	    			Log.e("fff", "##### hideNativeMid1");
	    			hideNativeMid();
	    			break;
	    		case 22:
	    			Log.e("fff", "##### showNativeLeft1");
	    			showNative();	
	    			break;
	    		case 23:
	    			Log.e("fff", "##### hideNativeLeft1");
	    			hideNative();
	    			break;	
	    		case 30:
	    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	    			break;	    			
	    		case 51:
	    			// Code 51 goes through the gas-button purchase flow, while codes 52–64 call
	    			// buyItem with the code minus 50.
	    			onBuyGasButtonClicked(null);  
	    			Log.e("fff", "##### buy item 1");
	    			break;
	    		case 52:
	    			buyItem(2);
	    			Log.e("fff", "##### buy item 2");
	    			break;
	    		case 53:
	    			buyItem(3);
	    			Log.e("fff", "##### buy item 3");
	    			break;
	    		case 54:
	    			buyItem(4);
	    			Log.e("fff", "##### buy item 4");
	    			break;
	    		case 55:
	    			buyItem(5);
	    			Log.e("fff", "##### buy item 5");
	    			break;	 
	    		case 56:
	    			buyItem(6);
	    			Log.e("fff", "##### buy item 6");
	    			break;	    			 
	    		case 57:
	    			buyItem(7);
	    			Log.e("fff", "##### buy item 7");
	    			break;	 
	    		case 58:
	    			buyItem(8);
	    			Log.e("fff", "##### buy item 8");
	    			break;	  		    			  			    		    		    			    			
	    		case 59:
	    			buyItem(9);
	    			Log.e("fff", "##### buy item 9");
	    			break;
	    		case 60:
	    			buyItem(10);
	    			Log.e("fff", "##### buy item 10");
	    			break;
	    		case 61:
	    			buyItem(11);
	    			Log.e("fff", "##### buy item 11");
	    			break;	    			    			    			
	    		case 62:
	    			buyItem(12);
	    			Log.e("fff", "##### buy item 12");
	    			break;
	    		case 63:
	    			buyItem(13);
	    			Log.e("fff", "##### buy item 13");
	    			break;
	    		case 64:
	    			buyItem(14);
	    			Log.e("fff", "##### buy item 14");
	    			break;	    			
	    		default:
	    			break;
	    	}
	    }
	}

	public void showNative(){		
        // Showing needs no paid ad removal, a screen large enough for native ads and AD.isShowAd;
        // hiding skips these checks.
        if(!AD.hasPayNoAds && AD.bShowNative){
			Log.e("fff", "############# showNative ");            		
    		if(nativeAdView != null && AD.isShowAd){
    			nativeAdView.setVisibility(View.VISIBLE);
    		}
        }
	}
	
	public void hideNative(){
    	Log.e("fff", "############# hideNative ");
    	if(nativeAdView != null){
    		nativeAdView.setVisibility(View.GONE);
    	}	
	}
	
    /**
     * Builds a 280×280 native ad pinned to the bottom-left corner, requests it with the emulator
     * as a test device and hides it until code 22.
     */
    public void loadNativeAd(){
        nativeAdView = new NativeExpressAdView(this);
        nativeAdView.setAdUnitId(AD.nativeId);
		
        nativeAdView.setAdSize(new AdSize(280, 280));
        FrameLayout.LayoutParams params =
        		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        addContentView(nativeAdView, params);
        
        AdRequest request = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .build();

        		   
		nativeAdView.loadAd(request);
		nativeAdView.setAdListener(new AdListener() {					
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});			
		
		nativeAdView.setVisibility(View.GONE);
    }
    
    /**
     * Converts pixels to density-independent pixels, rounding to nearest; for example 1080 px at
     * density 3.0 gives 360.5 + 0.5 truncated to 360.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }    

    
    /**
     * Builds a full-width native ad, 132 dp tall, centred at the bottom; the width in dp is needed
     * because AdSize takes dp, not pixels.
     */
    public void loadNativeAdMid(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int wdp = px2dip(this, width);
		Log.e("fff", "############# wdp " + wdp);

		nativeAdViewMid = new NativeExpressAdView(this);
		nativeAdViewMid.setAdUnitId(AD.nativeMidId);
		
		nativeAdViewMid.setAdSize(new AdSize(wdp,132));
		FrameLayout.LayoutParams params =
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER | Gravity.BOTTOM;
		addContentView(nativeAdViewMid, params);
		
		AdRequest request = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		
		nativeAdViewMid.loadAd(request);
		nativeAdViewMid.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			super.onAdLoaded();
			}
		});
		
		nativeAdViewMid.setVisibility(View.GONE);
    }
	
	/**
	 * Uses the same conditions as showNative, but for the bottom-centre view.
	 */
	public void showNativeMid(){		
		Log.e("fff", "############# showNative ");
        if(!AD.hasPayNoAds && AD.bShowNative){        		
			if(nativeAdViewMid != null && AD.isShowAd){
				nativeAdViewMid.setVisibility(View.VISIBLE);
			}
        }
	}
	
	public void hideNativeMid(){
    	Log.e("fff", "############# hideNative ");
    	if(nativeAdViewMid != null){
    		nativeAdViewMid.setVisibility(View.GONE);
    	}	
	}
	
	/**
	 * Logs the item and forwards it to Unity through notifyItemBought.
	 */
	public static void notifyBuyItem(int id){
		Log.e("fff", "#####notifyBuyItem = " + id);
		notifyItemBought(id);
	}
}
