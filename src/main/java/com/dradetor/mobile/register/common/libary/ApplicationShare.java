/*
 * Application subclass that holds objects shared across activities and keeps the register board
 * data fresh while the app is in the foreground. onCreate sets up push messaging and ads, fetches
 * the board once, and installs a lifecycle listener that counts started activities. Resuming any
 * activity starts a 60-second polling loop, and the last activity stopping ends it. Each
 * successful fetch is passed to whichever registerDataCallback is set at that moment. After a
 * return from the background, the memo list is refreshed, the classroom and news lists are dropped
 * and the clinic-hour list is replaced once MainMenu starts; any other activity started before it
 * is finished.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dradetor.mobile.external.module.member.booking.timetable.GetClinicHourList;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.register.common.libary.adhelper.ADHelper;
import com.dradetor.mobile.register.common.libary.subfunction.GetClassroomList;
import com.dradetor.mobile.register.common.libary.subfunction.GetMemoList;
import com.dradetor.mobile.register.common.libary.subfunction.GetNewsList;
import com.dradetor.mobile.register.common.libary.subfunction.GetRegisterTable;
import com.dradetor.mobile.register.tgive.MainMenu;

/**
 * Class which allow every activities could share the same value
 */
public class ApplicationShare extends Application implements ADHelper.Callback
{

	public interface Callback
	{
		void refreshRegisterData();
	}
	/*****************************/
	//成員變數
	/*****************************/
	private final static String TAG = "ApplicationShare";
	/**
	 * The Application itself, handed to the push and ad helpers so they are tied to the
	 * application rather than to one activity.
	 */
	private final Context context = this;
	
	private static Context appContext;
	
	//FCM服務
	public FCMHelper fcmHelper;
	//廣告
	public ADHelper adHelper;
	//memo
	public GetMemoList getMemoList;
	//教室
	public GetClassroomList getClassroomList;
	//最新消息
	public GetNewsList getNewsList;
	//看板
	public Callback registerDataCallback;
	public GetRegisterTable getRegisterData;

   /*****************************/
   //生命週期、狀態
   /*****************************/
	@Override public void onCreate(){
		super.onCreate();
		// Static copy for code that has no Context of its own; it stays null until onCreate runs.
		appContext = getApplicationContext();
		//設定各種推播
		fcmHelper = new FCMHelper(context);
		//設定各種廣告
		adHelper = new ADHelper(context, "tgive");
		adHelper.startToGetAD();
		
		//看板
		getRegisterData=new GetRegisterTable();
		getRegisterData.getData(getRegisterTableCallback);
		//活動生命週期Log設定
		registerActivityLifecycleCallbacks(new AppLifecycleCallback(this));
	}
	
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * set activity's lifecycle listener compat
	 */
	private static class AppLifecycleCallback implements ActivityLifecycleCallbacks
	{
		private final ApplicationShare applicationShare;
		/**
		 * Activities started minus activities stopped; reaching 0 in onActivityStopped means
		 * nothing is visible.
		 */
		private int appCount = 0;
		private boolean isForeground = true;
		/**
		 * Set on the first start after the app went to the background and cleared only when
		 * MainMenu starts, so activities started in between are finished.
		 */
		private boolean toMainView = false;
		public AppLifecycleCallback(ApplicationShare applicationShare){
			this.applicationShare = applicationShare;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			FlurryHelper.startLogging(activity);
		}
		@Override
		public void onActivityStarted(Activity activity) {
			appCount++; // increment the count as the app has been brought to the foreground.
			if(!isForeground) {
				isForeground = true;
				toMainView = true;
			}

			if(toMainView) {
				if(activity instanceof MainMenu) {
					toMainView = false;
					if(applicationShare.getMemoList==null){//跨頁面資料
						applicationShare.getMemoList=new GetMemoList();
					}
					applicationShare.getMemoList.getData(null);
					applicationShare.getClassroomList=null;
					applicationShare.getNewsList=null;
					BookingManager.getInstance().getClinicHourList = null;
					BookingManager.getInstance().getClinicHourList = new GetClinicHourList();
				} else {
					activity.finish();
				}
			}
		}
		@Override
		public void onActivityResumed(Activity activity) {
			// Runs on every resume, including moves between activities, so each resume triggers an
			// immediate fetch and restarts the 60-second timer.
			applicationShare.startSyncData();
		}
		@Override
		public void onActivityPaused(Activity activity) {}
		@Override
		public void onActivityStopped(Activity activity) {
			appCount -= 1; // decrement the count as the app has been brought to the background.
			if(appCount==0) {
				isForeground = false;
				// stopSyncData only flips a flag. A run already pending still fires once, then
				// clears the handler instead of fetching.
				applicationShare.stopSyncData();
			}
		}
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		@Override
		public void onActivityDestroyed(Activity activity) {
			FlurryHelper.stopLogging(activity);
		}
	}

	/*****************************/
	//function
	/*****************************/
	/**
	 * periodic sync of the register data
	 */
	private Handler mHandlerTime;
	private boolean isContinue;
	private final Runnable syncData = new Runnable(){
		@Override public void run(){
			if(isContinue){
				// Reschedules itself before fetching, so fetches repeat every 60000 ms until
				// isContinue turns false.
				mHandlerTime.postDelayed(this, 60000);
				getRegisterData.getData(getRegisterTableCallback);
			}else{
				mHandlerTime.removeCallbacksAndMessages(null);
			}
		}
	};
	public void startSyncData(){
		isContinue =true;
		if(mHandlerTime ==null){
			// Handler() binds to the thread that first calls this, normally the main thread via
			// onActivityResumed, and all runs are posted there.
			mHandlerTime =new Handler();
		}else {
			// Drops any pending run so repeated resumes never stack two timers.
			mHandlerTime.removeCallbacksAndMessages(null);
		}
		getRegisterData.getData(getRegisterTableCallback);
		mHandlerTime.postDelayed(syncData, 60000);
	}
	public void stopSyncData(){
		isContinue =false;
	}

	/***************************/
	//跨activity的callback
	/***************************/
	@Override
	public void getADListDidFinish(boolean tf) {
	}

	private final GetRegisterTable.Callback getRegisterTableCallback=new GetRegisterTable.Callback() {
		@Override
		public void getRegisterTableDidFinish(boolean isSuccess) {
			// A failed fetch, or a fetch while no screen has set a callback, is ignored.
			if(isSuccess&&registerDataCallback!=null){
				registerDataCallback.refreshRegisterData();
			}
		}
	};
}
