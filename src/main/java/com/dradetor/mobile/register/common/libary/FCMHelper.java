/*
 * Firebase messaging service that registers the device's push token with a remote server and turns
 * incoming data messages into system notifications. The Context constructor, used by
 * ApplicationShare, initializes Firebase and requests the current token. When that token arrives,
 * or when onNewToken reports a replacement, register posts it through PostTokenToServer and only
 * logs the outcome. The system starts the service through the no-argument constructor to deliver
 * messages, and that instance does not request a token itself. A data message that has a title is
 * also saved to preferences before its notification is shown.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dradetor.mobile.external.module.member.tool.MemberManager;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.tgive.MainActivity;
import com.dradetor.mobile.register.tgive.R;
import com.dradetor.mobile.utils.task.AsyncTask;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FCMHelper extends FirebaseMessagingService
{

	/**
	 * response the post result
	 */
	private class PostTokenToServer extends AsyncTask<Void, Void, Void>
	{
		//Member Variable
		private final HashMap<String, String> paraHashMap;

		public PostTokenToServer(HashMap<String, String> paraHashMap)
		{
			this.paraHashMap = paraHashMap;
		}
		
		//Live Cycle
		@Override
		protected Void doInBackground(Void... params)
			{
				try
				{
					// Any failure, a non-200 response or an exception from the network call alike,
					// is only logged. Nothing retries and nothing reports back to the caller.
					TaskParams post = new TaskParams();
					String tgiveFcmPostUrlString = "https://push-service.example:11905/APNSupporter/GetToken";
					post.setUrlString(tgiveFcmPostUrlString);
					post.setParams(paraHashMap);
					TaskReturn returnResult = NetworkHelper.post(post);
					// Only HTTP 200 counts as success; other codes, even 201, take the failure
					// branch.
					if (returnResult.getResponseCode() == HttpURLConnection.HTTP_OK){ //SUCCESS
						nslog(returnResult.getResponseMessage());
					}
					else {
						nslog("token register false");
					}
				}
				catch(Exception e) {
					nslog("token register false " + e.getLocalizedMessage());
				}
				return null;

			}
		
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
		
			}

	}

	/********************************************************/
	/*#=====================================================#*/
	//成員變數
	/*#=====================================================#*/
	/********************************************************/
	  private final static String TAG = "FCMHelper";
	private String deviceToken;
	
	/********************************************************/
	/*#=====================================================#*/
	//生命週期
	/*#=====================================================#*/
	/********************************************************/
	public FCMHelper(){
		super();		//default constructor required by the service
		
	} 
	public FCMHelper(Context context){
		  FirebaseApp.initializeApp(context);
		
		// Placeholder until the asynchronous token request succeeds, so getDeviceToken returns it
		// if called right after construction.
		deviceToken="";   //setting token
			
		logToken();	    
}
	public void logToken(){
		// getToken completes later on a callback. No failure listener is attached, so a failed
		// request leaves deviceToken unchanged and posts nothing.
		FirebaseMessaging.getInstance().getToken()
			.addOnSuccessListener(new OnSuccessListener<String>() {
				@Override
				public void onSuccess(String token) {
					if (token != null) {
						deviceToken=token;
						register(deviceToken);
						Log.d("token", "token received");
					}
				}
			});
	}

	/********************************************************/
	/*#=====================================================#*/
	//Function
	/*#=====================================================#*/
	/********************************************************/
	@Override
   public void onNewToken(String token) {
       super.onNewToken(token);
       
       Log.d(TAG, "Refreshed token");
       deviceToken=token; //tokenRefresh
       register(deviceToken);
   }
	
   @Override
   public void onMessageReceived(RemoteMessage remoteMessage) {
       // Check if message contains a data payload.
       if (remoteMessage.getData().size() > 0) {
           Log.d(TAG, "Message data payload: " + remoteMessage.getData());
           SharedPerferenceHelper sh=new SharedPerferenceHelper(this, "UserInfo.ini");	
           // Timestamp in a form like 2024/03/05 14:07, Taiwan locale, stored together with the
           // message.
           DateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm",Locale.TAIWAN);
           String receivedTime=simpleDateFormat.format(new Date());

           String value = remoteMessage.getData().get("message");
           String notification_title = remoteMessage.getData().get("title");
           if(notification_title!=null){ 
        	  // Saved as time#message#title under the "notification" key of the UserInfo.ini
        	  // store, so a # inside the message adds extra fields to that string. The
        	  // notification then shows the title, not the message.
        	  sh.saveItTo("notification",receivedTime+"#"+value+"#"+notification_title);
              sendNotification(notification_title); //if the data contain titles than change the title
            }
           else {
               // Without a title nothing is saved, and the message value, null if the key is
               // absent, becomes the notification text.
               sendNotification(value);
            }
           
           // Runs for every data message, with or without a title.
           MemberManager.getInstance().verification();
       }
   }

   private void sendNotification(String messageBody) {
	    Intent intent = new Intent(this, MainActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    PendingIntent pendingIntent;
	    // From API level 31 (S) each PendingIntent must state its mutability. Below that level the
	    // intent is also one-shot, so it works for only a single tap.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getActivity(
					this,
					0,
					intent,
					PendingIntent.FLAG_MUTABLE
			);
		} else {
			pendingIntent = PendingIntent.getActivity(
					this,
					0,
					intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_ONE_SHOT
			);
		}


	    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	        
	    // Must match the channel created below on API 26 and later; creating a channel that
	    // already exists is a no-op.
	    String CHANNEL_ID = "default_notification_channel_id";
	    // The vibration pattern alternates off and on durations in milliseconds, starting with a
	    // 100 ms wait.
	    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,CHANNEL_ID)
	            .setSmallIcon(R.drawable.ic_stat_name)
	            .setContentTitle("提醒您")
	            .setContentText(messageBody)
	            .setAutoCancel(true)
                                .setVibrate(new long[]{100,200,300,400,500,400,300,200,400})
	            .setSound(defaultSoundUri)
                                .setDefaults(Notification.DEFAULT_ALL)
	            .setContentIntent(pendingIntent);

	    NotificationManager notificationManager =
	            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // Since android Oreo notification channel is needed.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
	                "提醒訊息",
	                NotificationManager.IMPORTANCE_DEFAULT);
	        channel.enableVibration(true);
	        channel.enableLights(true);
	        notificationManager.createNotificationChannel(channel);
	    }
	    // The fixed ID 0 means each new message replaces the previous notification instead of
	    // stacking.
	    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
	}
			
	/**
	 * Fire-and-forget: the post runs in PostTokenToServer and the caller gets no result. It is
	 * called for both the first token and every refresh, so the server can receive the same token
	 * more than once.
	 */
	public void register(String token){	
			Log.d("a","register");
			HashMap<String , String> param=new HashMap<String, String>(); //post's params
			param.put("token", token);
			param.put("name", "tgive");
			param.put("type","3");
		 	new PostTokenToServer(param).execute();
	}
	
	/**
	 * Only builds the channel object; it is not registered with the NotificationManager here.
	 */
	public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
		return new NotificationChannel(id, name, importance);
	}

	public void nslog(String showWords){
		// Null messages are skipped. The tag is the runtime class name, so subclasses log under
		// their own name.
		if(showWords != null) {
			Log.d(getClass().getSimpleName(), showWords);
		}
	}
	
	
	/********************************************************/
	/*#=====================================================#*/
	//Getter&Setter
	/*#=====================================================#*/
	/********************************************************/
	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	
   
}
