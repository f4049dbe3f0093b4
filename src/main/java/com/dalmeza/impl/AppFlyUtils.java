/*
 * Reports app open, login, registration, level, retention and purchase events to AppsFlyer through
 * static helpers. It also keeps one pending order in shared preferences so that an unreported
 * purchase can be checked again later. AppsFlyerApplicationInit sets the dev key and debug flag on
 * the AppsFlyerLib singleton, so it has to run before AppsFlyerStart and the logEvent helpers.
 * first_open, level milestones and daily retention each write a preference marker only in their
 * success callback, so a failed send is tried again on a later call. On resume,
 * afUpLoadOrdersOnResume reads the saved order and asks the server for its status. On a paid
 * answer it calls payevent and rewrites the record as reported.
 */
package com.dalmeza.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalmeza.main.YYWMain;
import com.dalmeza.utils.DeviceUtil;
import com.dalmeza.utils.Sputils;
import com.dalmeza.utils.ViewConstants;
import com.dalmeza.utils.Yayalog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AppFlyUtils {

	/**
	 * Tag for every Log call here; the order-recovery methods append "yayalog" to it.
	 */
	static String LOG_TAG="AppsFlyer";
	
	/**
	 * Reads the dev key and debug switch from the game info; equals is called on isdebug, so that
	 * value must be present. Debug logging is turned off first and turned on only for the exact
	 * value "yes".
	 */
	public static void AppsFlyerApplicationInit(Context mactivity){
		String appflykey=DeviceUtil.getGameInfo(mactivity, "appflykey");
		String isdebug=DeviceUtil.getGameInfo(mactivity, "isAppflyDebug");
		Log.d(LOG_TAG, "AppsFlyerStart: appflykey="+appflykey);
		//初始化app流
		AppsFlyerLib.getInstance().setDebugLog(false);
		if(isdebug.equals("yes")){
			AppsFlyerLib.getInstance().setDebugLog(true);
		}
		// The second argument is the conversion listener; passing null means no attribution
		// callbacks are received here.
		AppsFlyerLib.getInstance().init(appflykey, null, mactivity);
		
	}
	public static void AppsFlyerStart(final Activity mactivty){
		final String appflykey=DeviceUtil.getGameInfo(mactivty, "appflykey");
		Log.d(LOG_TAG, "AppsFlyerStart: appflykey="+appflykey); 
		// start is posted to the UI thread and given the application context, so it does not
		// depend on the activity staying alive.
		mactivty.runOnUiThread(new Runnable() {
			public void run() {
				
				AppsFlyerLib.getInstance().start(mactivty.getApplicationContext(), appflykey, new AppsFlyerRequestListener() {
					@Override
					public void onSuccess() {
						Log.d(LOG_TAG, "Launch sent successfully, got 200 response code from server");
					}
					@Override
					public void onError(int i, String s) {
						Log.d(LOG_TAG, "Launch failed to be sent:\n" +
								"Error code: " + i + "\n"
								+ "Error description: " + s);
					}
				});
				
			}
		});
	}
	
	
	public static void loginup(final Activity mactivity,final String uid) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("uid", uid);
		// Sends af_login with the uid; only success is logged, and an error is ignored.
		AppsFlyerLib.getInstance().logEvent(mactivity, "af_login", eventValue, new AppsFlyerRequestListener() {
		    @Override
		    public void onSuccess() {
		       
		        Log.d(LOG_TAG, "上报登录成功:"+uid);
		    }
		    @Override
		    public void onError(int i, String s) {
		    	
		    }
		});
	}
	
	/**
	 * Revenue comes from the product id, not from money, which is only logged. The package name
	 * plus "." is stripped and the rest is read as cents: "com.talrovel.google.499" gives 499,
	 * revenue 4.99. An id without a numeric tail throws NumberFormatException.
	 */
	public static void payevent(final Activity mactivity,final String orderid, String money, final String ITEM_SKU) {
		Log.d(LOG_TAG, "money:"+money);
		// the product id ends with the price in cents
		double moneycenyt=Double.valueOf(ITEM_SKU.replace(mactivity.getPackageName()+".", ""));
		final double kmoney=moneycenyt/100;
		
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// The customer id is added only when both the user and its uid are set; otherwise the
		// event is sent without it.
		if(YYWMain.mUser!=null){
			if(YYWMain.mUser.uid!=null){
				eventValue.put("af_customer_user_id", YYWMain.mUser.uid);
			}
		}
		
		eventValue.put("af_content_id", ITEM_SKU);
		eventValue.put("af_order_id", orderid);
		eventValue.put("af_revenue", kmoney);
		AppsFlyerLib.getInstance().logEvent(mactivity, "af_purchase", eventValue, new AppsFlyerRequestListener() {
		    @Override
		    public void onSuccess() {
		        Log.d(LOG_TAG, "Event sent  payevent onSuccess");
		        Log.d(LOG_TAG, "上报appfly成功:CONTENT_ID："+ITEM_SKU+" ORDER_ID:"+orderid+" REVENUE:"+kmoney);
		    }
		    @Override
		    public void onError(int i, String s) {

		        Log.d(LOG_TAG, "Event payevent failed to be sent:\n" +
		                "Error code: " + i + "\n"
		                + "Error description: " + s);
		    }
		});
	}
	/**
	 * Static so that the anonymous success callback can read it; the callback saves whatever value
	 * the field holds when it runs.
	 */
	static int nowputlevel;
	/**
	 * Maps a numeric level to a milestone bucket of tens: levels below 4 return at once, 4–8 give
	 * bucket 0, 9–18 give 10, and so on up to 90 for level 89 and above. For example, level 25
	 * falls under level<29 and sends "qq_20_level" with bucket 20.
	 */
	public static void levelevent(final Activity mactivity,String s_level) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		if(YYWMain.mUser!=null){
			if(YYWMain.mUser.uid!=null){
				eventValue.put("af_customer_user_id", YYWMain.mUser.uid);
			}
		}
		eventValue.put("af_level", s_level);
		final String nowenvent;
		// A non-numeric level throws NumberFormatException here, before anything is sent.
		int level=Integer.parseInt(s_level);
		
		int localsavelevel=Sputils.getSPint("localsavelevel", 0, mactivity);
		
		if(level<4){
			return;
		}
		if(level<9){
			nowputlevel=0;
			nowenvent="qq_0_level";
		}else if(level<19){
			nowputlevel=10;
			nowenvent="qq_10_level";
		}else if(level<29){
			nowputlevel=20;
			nowenvent="qq_20_level";
		}else if(level<39){
			nowputlevel=30;
			nowenvent="qq_30_level";
		}else if(level<49){
			nowputlevel=40;
			nowenvent="qq_40_level";
		}else if(level<59){
			nowputlevel=50;
			nowenvent="qq_50_level";
		}else if(level<69){
			nowputlevel=60;
			nowenvent="qq_60_level";
		}else if(level<79){
			nowputlevel=70;
			nowenvent="qq_70_level";
		}else if(level<89){
			nowputlevel=80;
			nowenvent="qq_80_level";
		}else{
			nowputlevel=90;
			nowenvent="qq_90_level";
		}
		
		// The event goes out only when the bucket is above the saved one. The bucket is saved only
		// in onSuccess, so a failed send is repeated on the next call. Example: saved 20 and level
		// 35 sends qq_30_level, then level 37 only logs.
		if(nowputlevel>localsavelevel){
			Log.d(LOG_TAG, "Event sent  nowenvent="+nowenvent);
			AppsFlyerLib.getInstance().logEvent(mactivity, nowenvent, eventValue, new AppsFlyerRequestListener() {
			    @Override
			    public void onSuccess() {
			        Sputils.putSPint("localsavelevel", nowputlevel, mactivity);
			        
			        Log.d(LOG_TAG, "Event sent successfully"+" nowputlevel"+nowputlevel);
			    }
			    @Override
			    public void onError(int i, String s) {
			        Log.d(LOG_TAG, "Event failed to be sent:\n" +
			                "Error code: " + i + "\n"
			                + "Error description: " + s);
			    }
			});
			
		}else{
			Log.d(LOG_TAG, "is areadly sent level="+nowputlevel);
		}
		
	}
	
	/**
	 * The first call only records installTime and sends nothing. A later call is skipped when the
	 * last report was less than a day ago; a missing putUpDateTime reads as -1, so the gap is huge
	 * and passes. The event is sent once at least a day has passed since install. Example:
	 * installed at T, called at T+30h, it sends; after a success, a call at T+40h is skipped
	 * because the gap is 10h.
	 */
	public static void retention(final Activity mactivity){
		 Log.d(LOG_TAG, "retention: start");
		 final SharedPreferences sharedPreferences = mactivity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		 if (!sharedPreferences.contains("installTime")) {
			 // 首次启动，保存当前时间  
			 Log.d(LOG_TAG, "retention: 首次启动");
			 SharedPreferences.Editor editor = sharedPreferences.edit();
			 editor.putLong("installTime", System.currentTimeMillis());
			 // apply writes to disk in the background; the in-memory value is visible at once to
			 // later reads.
			 editor.apply();  
		 }else{  
			 Log.d(LOG_TAG, "retention: 如果不是首次启动，则判断是否应该打印 \"1\"");
			 long instertime=sharedPreferences.getLong("installTime", -1);
			 long lastupdate=sharedPreferences.getLong("putUpDateTime", -1);
			 long time=System.currentTimeMillis();
			 long instaldiftime=time-instertime;
			 long lastputdiftime=time-lastupdate;
			 if(lastputdiftime<DateUtils.DAY_IN_MILLIS){
				 Log.d(LOG_TAG, "retention: 当天上报过无需上报"+lastputdiftime);
				 return;
			 }
			 if(instaldiftime>=DateUtils.DAY_IN_MILLIS){
				 Log.d(LOG_TAG, "retention: 不是首次启动"+instaldiftime);
				 Map<String, Object> eventValue = new HashMap<String, Object>();
				 if(YYWMain.mUser!=null){
						if(YYWMain.mUser.uid!=null){
							eventValue.put("af_customer_user_id", YYWMain.mUser.uid);
						}
					}
				 eventValue.put("retention", 1);
				 AppsFlyerLib.getInstance().logEvent(mactivity, "retention", eventValue, new AppsFlyerRequestListener() {
				     @Override
				     public void onSuccess() {
				         Log.d(LOG_TAG, "retention: 上报成功");
				         // putUpDateTime is stamped only after a successful send, so a failure
				         // allows another try on the next call.
				         SharedPreferences.Editor editor = sharedPreferences.edit();
						 editor.putLong("putUpDateTime", System.currentTimeMillis());
						 editor.apply();
				     }
				     @Override
				     public void onError(int i, String s) {
				         Log.d(LOG_TAG, "retention: 上报失败");
				     }
				 });
			 }else{
				 Log.d(LOG_TAG, "retention: 没有大于一天："+instaldiftime/1000/60/60);
			 }
		  }
		 
	}
	
	public static void registraion(final Activity mactivity,String uid){
		 Map<String, Object> eventValue = new HashMap<String, Object>();
		 // This key is "customer_user_id", not the "af_customer_user_id" used by the other
		 // helpers.
		 eventValue.put("customer_user_id", uid);
		 AppsFlyerLib.getInstance().logEvent(mactivity, "af_complete_registration", eventValue, new AppsFlyerRequestListener() {
		     @Override
		     public void onSuccess() {
		         Log.d(LOG_TAG, "Event sent  registraionsuccessfully ");
		     }
		     @Override
		     public void onError(int i, String s) {
		         Log.d(LOG_TAG, "Event registraion failed to be sent:\n" +
		                 "Error code: " + i + "\n"
		                 + "Error description: " + s);
		     }
		 });
	}
	public static void firstOpen(final Activity mactivity){
		// The "isupfirstopen" marker is set to "yes" only in onSuccess, so first_open keeps being
		// attempted until one send succeeds. af_description carries the value from
		// DeviceUtil.getUUID.
		String isupdata=Sputils.getSPstring("isupfirstopen", "no", mactivity);
		if(!isupdata.equals("yes")){
			Map<String, Object> eventValue = new HashMap<String, Object>();
			String createtime=DeviceUtil.getUUID(mactivity);
			eventValue.put("af_description", createtime);
			String eventName="first_open";
			Log.d(LOG_TAG, "Event sent  firstOpen="+eventName);
			AppsFlyerLib.getInstance().logEvent(mactivity, eventName, eventValue, new AppsFlyerRequestListener() {
			    @Override
			    public void onSuccess() {
			    	Sputils.putSPstring("isupfirstopen", "yes", mactivity);
			    }
			    @Override
			    public void onError(int i, String s) {
			    }
			});
		}
	}
	
	/**
	 * "no" is the default returned when no order is saved. A paid order that was already reported
	 * ends here. A paid but unreported order, or an order not yet marked paid, triggers a server
	 * query. Exceptions from that query are swallowed, so this method only throws from its own
	 * parsing.
	 */
	public static void afUpLoadOrdersOnResume(Activity mactivity) throws JSONException{
		String saveleve=getOrdersSave(mactivity);
		if(saveleve.equals("no")){
			Log.d(LOG_TAG+"yayalog", "afUpLoadOrders: 本地无订单");
			return;
		}
		// saved as orderid-orderstatus-orderafstatus-money-productid
		String orderid=saveleve.split("-")[0];
		// Fields are taken by position; a record with fewer than five "-" separated parts throws
		// ArrayIndexOutOfBoundsException.
		String orderstatus=saveleve.split("-")[1];
		String orderafstatus=saveleve.split("-")[2];
		String ordermoney=saveleve.split("-")[3];
		String productid=saveleve.split("-")[4];
		if(orderstatus.equals("yes")){
			Log.d(LOG_TAG+"yayalog", "此订单: 支付成功");
			if(orderafstatus.equals("yes")){
				Log.d(LOG_TAG+"yayalog", "此订单上报过");
				return ;
			}else{
				Log.d(LOG_TAG+"yayalog", "此订单没有上报af");
				try{
					Log.d(LOG_TAG+"yayalog", "开始查询订单状态");
					getOrderStatusFromInternet(mactivity, orderid, ordermoney, productid);
				}catch(Exception e){
					
				}
				return ;
			}
		}else {
			try{
				Log.d(LOG_TAG+"yayalog", "开始查询订单状态");
				getOrderStatusFromInternet(mactivity,orderid, ordermoney, productid);
				
			}catch(Exception e){
				
			}
			return;
		}
	}
	
	
	/**
	 * There is one key per package, so saving an order replaces any earlier one. Fields are joined
	 * with "-", and afUpLoadOrdersOnResume splits on "-", so no field may contain that character.
	 */
	public static void putOrdersSave(Activity mactivity,String yyworderid,String orderstatus,String orderafstatus,String money,String productid){
		Sputils.putSPstring(mactivity.getPackageName()+"-orderkey",yyworderid+"-"+orderstatus+"-"+orderafstatus+"-"+money+"-"+productid,mactivity);
		if(orderafstatus.equals("yes")){
		}
	}
	public static String getOrdersSave(Activity mactivity){
		return Sputils.getSPstring(mactivity.getPackageName()+"-orderkey", "no", mactivity);
	}
	
	/**
	 * POSTs app_id, billid and a fixed purchaseToken of "1" to the order_status endpoint. When the
	 * response body contains the fixed payment-success phrase, it logs the purchase and rewrites
	 * the record as paid and reported. Any other body leaves the record as it is, to be checked
	 * again on the next resume, and a failure is only logged.
	 */
	public static void getOrderStatusFromInternet(final Activity mactivty,final String orderid,final  String money,final String mproductid ) throws JSONException{
		Yayalog.loger("notifiyOrdertoYYByData");
		
		HttpUtils httpUtils=new HttpUtils();
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter("app_id", DeviceUtil.getAppid(mactivty));
		requestParams.addBodyParameter("billid", orderid);
		requestParams.addBodyParameter("purchaseToken","1");
		Yayalog.loger("app_id"+DeviceUtil.getAppid(mactivty));
		Yayalog.loger("billid"+orderid);
		Yayalog.loger("purchaseToken");
		
		String  url=ViewConstants.baseurl+"pay/order_status";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Yayalog.loger("获取订单返回失败"+msg.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Yayalog.loger("获取订单返回"+responseInfo.result.toString());
				Log.d(LOG_TAG+"yayalog", "onSuccess: 查询支付订单返回"+responseInfo.result);
				if(responseInfo.result.contains("支付成功")){
					AppFlyUtils.payevent(mactivty, orderid, money, mproductid);
					AppFlyUtils.putOrdersSave(mactivty,orderid , "yes", "yes", money, mproductid);
				}
			}

		});
	}
}
