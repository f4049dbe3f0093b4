/*
 * Logs Firebase Analytics events for app open, login, sign-up, purchase, first open and level
 * milestones. APP_OPEN, APP_LOGIN and APP_SIGN_UP use the cached mFirebaseAnalytics, so
 * initGoogleAd must run before them. The other methods fetch their own instance. Sign-up is also
 * forwarded to FbEvenUtils.completedRegistation.
 */
package com.dalmeza.impl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalmeza.utils.Sputils;

public class GgcqGoogle_GoogleAdUtils {
	/**
	 * Filled only by initGoogleAd; the methods that use it need that call to have run first.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;
	private static final String LOG_TAG="firbase log";
	
	
	public static void initGoogleAd(final Activity mactivity){
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(mactivity);
	}
	public static void APP_OPEN(final Activity mactivity){
		Bundle params=new Bundle();
		Log.d("Firebase", "APP_OPEN");
		mFirebaseAnalytics.logEvent("app_open", params);
	}
	

	

	/**
	 * sprice is a product id whose tail after the package name and "." is the price in cents:
	 * "com.talrovel.google.999" gives 9.99. The split argument is a regular expression, so each dot
	 * matches any character. An id without that prefix yields one element, and [1] throws.
	 */
	public static void APP_PAY(Activity mactivity,String sprice){
		FirebaseAnalytics fb=FirebaseAnalytics.getInstance(mactivity);
		Bundle goodsinfo=new Bundle();
		// the product id ends with the price in cents
		String pricestr=sprice.split(mactivity.getPackageName()+".")[1];
		double price=Double.parseDouble(pricestr)/100;
		goodsinfo.putString(FirebaseAnalytics.Param.ITEM_NAME, sprice);
		goodsinfo.putDouble(FirebaseAnalytics.Param.PRICE, price);
		Log.d("Firebase", "price="+price);
		goodsinfo.putDouble(FirebaseAnalytics.Param.VALUE, price);
		// The purchase is logged twice: once as the standard PURCHASE event with price and value,
		// and once as the custom qianqi_purchase event with price and item name.
		fb.logEvent(FirebaseAnalytics.Event.PURCHASE, goodsinfo);
		
		Bundle qianqi_qurchaseinfo =new Bundle();
		qianqi_qurchaseinfo.putDouble(FirebaseAnalytics.Param.PRICE, price);
		qianqi_qurchaseinfo.putString(FirebaseAnalytics.Param.ITEM_NAME, sprice);
		fb.logEvent("qianqi_purchase", qianqi_qurchaseinfo);
	}
	
	public static void APP_LOGIN(final Activity mactivity,String uuid){
		Bundle params=new Bundle();
		Log.d("Firebase", "APP_LOGIN");
		// The METHOD parameter carries the user id rather than a login method name.
		params.putString(FirebaseAnalytics.Param.METHOD, uuid);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
	}
	public static void APP_SIGN_UP(final Activity mactivity,String uuid){
		Bundle params=new Bundle();
		Log.d("Firebase", "SIGN_UP");
		
		FbEvenUtils.completedRegistation(mactivity, uuid);
		
		params.putString(FirebaseAnalytics.Param.METHOD, uuid);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
	}
	
	/**
	 * Reads the "isupfirstopen" marker but never writes it, so the event is sent on every call
	 * until that marker holds "yes".
	 */
	public static void firstOpen(Activity mactivity){
		String isupdata=Sputils.getSPstring("isupfirstopen", "no", mactivity);
		if(!isupdata.equals("yes")){
			FirebaseAnalytics fb=FirebaseAnalytics.getInstance(mactivity);
			Bundle qianqi_Open =new Bundle();
			qianqi_Open.putString("qianqi_first_Open", "1");
			fb.logEvent("qianqi_first_Open", qianqi_Open);
		}
	}
	
	
	static int nowputlevel;
	/**
	 * Uses the same level-to-bucket ranges as the AppsFlyer level helper but keeps its own key,
	 * fb_localsavelevel. Here the bucket is saved right after logEvent rather than in a callback.
	 * Example: saved 20 and level 33 logs and saves 30, then level 35 only logs.
	 */
	public static void levelevent(Activity mactivity,String s_level) {
		Log.d(LOG_TAG, "fb levelevent start");
		int level=Integer.parseInt(s_level);
		
		FirebaseAnalytics fb=FirebaseAnalytics.getInstance(mactivity);
		Bundle qianqi_Open =new Bundle();
		// The bundle carries the raw level string, not the bucket value.
		qianqi_Open.putString("qianqi_level", s_level);
		
		int localsavelevel=Sputils.getSPint("fb_localsavelevel", 0, mactivity);
		
		if(level<4){
			return;
		}
		if(level<9){
			nowputlevel=0;
		}else if(level<19){
			nowputlevel=10;
		}else if(level<29){
			nowputlevel=20;
		}else if(level<39){
			nowputlevel=30;
		}else if(level<49){
			nowputlevel=40;
		}else if(level<59){
			nowputlevel=50;
		}else if(level<69){
			nowputlevel=60;
		}else if(level<79){
			nowputlevel=70;
		}else if(level<89){
			nowputlevel=80;
		}
		if(nowputlevel>localsavelevel){
			fb.logEvent("qianqi_level", qianqi_Open);
			Sputils.putSPint("fb_localsavelevel", nowputlevel, mactivity);
		}else{
			Log.d(LOG_TAG, "is areadly sent level="+nowputlevel);
		}
		
	}
}
