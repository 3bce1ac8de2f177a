/*
 * A static bridge between game script calls and the Android side. Most entry points turn a request
 * into a Message with a code and arg1 set to 1 and post it to the AppActivity handler;
 * GooglePlayManager uses the same sendMsg with arg1 set to 2. The shared static state is set by
 * separate calls: mContext by init, mAppContext by appContext, and preferences by getLoginInfo.
 * Each must run before the methods that read its field. init also starts the billing manager,
 * Firebase Analytics and AppsFlyer.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SDKHelper {
	private static String uuid = "";
	private static SharedPreferences preferences;
	private static Context mContext;
	private static String TAG = "SDKHelper";
	private static Context mAppContext;
	private static FirebaseAnalytics mFirebaseAnalytics;
	private static VibratorUtil mVibratorUtil;

	public static void appContext(Context appContext)
	{
		// Used by the AppsFlyer event methods and by getChannelName.
		mAppContext = appContext;
	}

	public static void init(Context context)
	{
		// Must be the AppActivity, because sendMsg, hasNotchScreen and startVibrator cast it.
		mContext = context;
		bIsShowBanner = false;

		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

		// Needs mContext set first, because a purchase result may call back into sendMsg.
		GooglePlayManager.getInstance().init(mContext);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

		AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, mContext);
		AppsFlyerLib.getInstance().start(mContext);

	}


	/**
	 * Calling this before init has set mContext fails on the cast. The message is handled later on
	 * the handler's thread, not inside this call.
	 */
	public static void sendMsg(int what , int arg)
	{
		AppActivity app = (AppActivity)mContext;
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg;
		app.getmHandler().sendMessage(msg);
	}

		/**
		 * Adds a string in msg.obj, used here for product IDs and purchase tokens.
		 */
		public static void sendMsg(int what, int arg, String str)
	{
		AppActivity app = (AppActivity)mContext;
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg;
		msg.obj = str;
		app.getmHandler().sendMessage(msg);
	}

	public static void preLoadAD()
	{


	}


//Firebase 打点
	public static void regUmengEvent(String key,String tag)	{

		Log.d("ADJust打点", "sendFireBaseEvent:" +key+":"+tag);
		if (TextUtils.isEmpty(key)) {
			Log.e("TAG", "sendFireBaseEvent. eventID isnull ");
			return;
		}

		// 取标签中的 id 和名称
		String tagId = tag.split("\\|")[0];
		// The tag must hold at least three "|"-separated parts, with the middle one ignored:
		// "a|b|c" gives ITEM_ID "a" and ITEM_NAME "c". Fewer parts throw
		// ArrayIndexOutOfBoundsException.
		String tagName = tag.split("\\|")[2];

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, tagId);
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, tagName);
		mFirebaseAnalytics.logEvent(key,params);


	}

	public static void loadExpressAD()
	{
		sendMsg(7,1);
	}


	public static void loadVideo()
	{
		Log.e(TAG, "加载广告");
		ADMobManager.getInstance().init(mContext);
	}

	public static void reqPermission()
	{
	}

	public static void initSDK()
	{
		sendMsg(11, 1);

	}


	public static String getSHA1()
	{
		return SignatureValidator.getSHA1(mContext);
	}

	// 购买成功——appsflyer打点
	public static void AppsflyerPayEvent(String iapCurrency, Number iapAmount){
		Log.e(TAG, "AppsflyerPayEvent: type==="+iapCurrency+"num==="+iapAmount.toString());
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_currency", iapCurrency);
		// Given a value like 4.99f by GooglePlayManager's purchase listener.
		eventValue.put("af_revenue", iapAmount);
		AppsFlyerLib.getInstance().logEvent(mAppContext,"af_purchase", eventValue);
	}
	// 看广告——appsflyer打点
	public static void AppsFlyerVideoEvent(){
		Log.e(TAG, "AppsFlyerVideoEvent: type===");
		HashMap<String, Object> eventValue = new HashMap<String, Object>();

		AppsFlyerLib.getInstance().logEvent(mAppContext,"af_ad_view", eventValue);
	}

	
	public static String getUUID()
    {
		// Once a device ID has been stored, later calls return it without asking DeviceIdUtils
		// again.
		if (uuid != "") {
            return uuid;
        }
		uuid = DeviceIdUtils.getDeviceId(mContext);
        return uuid;
    }

	public static void showNativeAd()
	{
		sendMsg(8,1);
	}

	public static void hideNativeAD()
	{
		sendMsg(9,1);
	}

	
	public static void reStartGame()
	{
		Log.e(TAG, "重启游戏");
		sendMsg(13,1);
	}

	public static boolean hasNotchScreen()
	{
		boolean isNotchScreen = NotchScreenUtils.hasNotchScreen((Activity)mContext);
		AppLog.e("isNotchScreen is : " + isNotchScreen);
		return isNotchScreen;
	}

	public static void startVibrator()
	{
		// A new VibratorUtil is built on each call and given the pattern and the repeat index.
		mVibratorUtil =  new VibratorUtil((Activity)mContext);
		mVibratorUtil.startVibratorForRepeat(new long[]{0,50}, -1);
	}


	private static String adCode = "YOUR_AD_SLOT_ID";
	public static void playAd(String code)
	{
		AppLog.e("play AD");
		adCode = code;
		sendMsg(1,1);
	}

	public static void showInsertAD() {
		Log.e(TAG, "showInsertAD: " );
		ADMobManager.getInstance().showInter();
	}

	public static void buyPurchase(String id) {
		Log.e(TAG, "buyPurchase"+id );
		// The product ID travels in msg.obj; the handler side is expected to start the purchase.
		sendMsg(14, 1, id);
	}

	public static void buySub() {
		Log.e(TAG, "buySub: " );
		sendMsg(15, 1);
	}

	public static void checkShop() {
		GooglePlayManager.getInstance().checkShop();
	}


	private static boolean bIsShowBanner = false;
	public static void playBanner()
	{
		// The flag stops repeated banner requests until removeBanner clears it; init also resets
		// it.
		if (bIsShowBanner)
		{
			return ;
		}
		bIsShowBanner=true;
		sendMsg(3,1);
	}

	public static void removeBanner()
	{
		bIsShowBanner=false;
		sendMsg(4,1);
	}

	public static void setLoginTimes()
	{
		SharedPreferences.Editor editor = preferences.edit();
		int time = getLoginTimes()+1;

		// The count wraps from 10000 down to 100. For example, a stored 9999 becomes 10000 and is
		// saved as 100, so it stays above zero for openSplashAD.
		if (time>=10000) {
			time = 100;
		}
		editor.putInt("loginTimes", time);
		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}

	public static void getLoginInfo(Context context)
	{
		// Must run before setLoginTimes, getLoginTimes or openSplashAD, which use preferences
		// without a null check.
		preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	public static int getLoginTimes()
	{
		return preferences.getInt("loginTimes", 0);
	}


	public static void openSplashAD(boolean isTest)
	{
		int loginCount = getLoginTimes();
		// The splash is requested only after at least one login has been counted, or when isTest
		// is true.
		if ( loginCount > 0 || isTest)
		{
			sendMsg(6, 1);
		}

	}

	public static void openRealName()
	{
		AppLog.e("real name");
		sendMsg(10, 1);
	}

	public static String getChannelName()
	{
		String channelName = "";
		try{
			// Any failure, including missing meta-data, is caught and returns the empty string.
			ApplicationInfo appInfo = mAppContext.getPackageManager()
					.getApplicationInfo(mAppContext.getPackageName(), PackageManager.GET_META_DATA);
			channelName = appInfo.metaData.getString("UMENG_CHANNEL");
		}catch (Exception e){
			e.printStackTrace();
		}

		return channelName;
	}

}
