/*
 * Keeps appointment reminders in three places at once: an in-memory list of ClinicItem objects
 * mirrored into one SharedPreferences string, an AlarmManager alarm per reminder that fires a
 * broadcast to a receiver class supplied by the caller, and a POST to a remote host that adds or
 * deletes the reminder. setup must run first, since it stores the host URL, push token and
 * receiver details and reloads the list from storage. createRemind and removeRemind then update
 * the list, rewrite storage, schedule or cancel the local alarm, start the remote request on a new
 * thread and finally notify each registered Callback. All of this state lives in one shared
 * instance.
 */
package com.dradetor.mobile.external.module.member.library.fhc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.dradetor.mobile.external.module.member.booking.data.ClinicItem;
import com.dradetor.mobile.external.module.member.library.network.NetworkHelper;
import com.dradetor.mobile.external.module.member.library.network.TaskParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FHCRemindHelper {

    //User defaults
    private static final String PreferencesFileName = "FHCRemindList";
    /**
     * The whole list is stored under this one key as a newline-separated string, so readRemind and
     * writeRemind must agree on that format.
     */
    private static final String PreferencesKey = "remindList";

    //region Singleton Method
    private static final FHCRemindHelper INSTANCE = new FHCRemindHelper();

    /**
     * 獲取 singleton 實體
     *
     * @return singleton實體
     */
    public static FHCRemindHelper getInstance() {
        return INSTANCE;
    }

    private FHCRemindHelper() {
    }
    //endregion

    /**
     * api url
     */
    private String hostUrl;

    /**
     * 推播token
     */
    private String pushID;

    /**
     * 通知的class
     */
    private Class<?> broadcastReceiverClass;

    /**
     * 通知顯示的key
     */
    private String broadcastReceiverDataKey;

    /**
     * 所有提醒
     */
    private ArrayList<ClinicItem> allRemindData = new ArrayList<>();

    /**
     * 初始化
     *
     * @param context                     上下文
     * @param hostUrl                     api host url
     * @param pushID                      推播token
     * @param broadcastReceiverClass      廣播接收器
     * @param broadcastReceiverDataKey    廣播key
     */
    public void setup(Context context, String hostUrl, String pushID, Class<?> broadcastReceiverClass, String broadcastReceiverDataKey) {
        // createRemind and removeRemind read hostUrl, pushID and the receiver fields set here, so
        // this must run before either of them.
        this.hostUrl = hostUrl;
        this.pushID = pushID;
        this.broadcastReceiverClass = broadcastReceiverClass;
        this.broadcastReceiverDataKey = broadcastReceiverDataKey;

        // allRemindData is replaced by a new list parsed from storage, so a list obtained earlier
        // from getAllRemindData stops reflecting later changes.
        readRemind(context);
    }

    /**
     * 建立通知
     *
     * @param context    上下文
     * @param remindData 一個提醒
     */
    public void createRemind(Context context, ClinicItem remindData) {
        //註冊資訊
        remindData.setTokenString(this.pushID);

        //存進remindList中
        allRemindData.add(remindData);
        //儲存記憶體
        writeRemind(context);

        //建立通知
        createLocalNotification(context, remindData);

        //建立遠端提醒
        createRemoteNotification(remindData);

        //通知觀察者
        for (Callback callback : callbackList) {
            // Observers run on the calling thread just after the remote request thread has
            // started, not after it finishes, so a callback cannot assume the server already has
            // the reminder; null entries are skipped.
            if (callback != null) {
                callback.createRemindDidFinish();
            }
        }
    }

    /**
     * 移除通知
     *
     * @param context    上下文
     * @param remindData 一個提醒
     */
    public void removeRemind(Context context, ClinicItem remindData) {
        //註冊資訊
        remindData.setTokenString(this.pushID);

        //找到remind item的index
        int foundIndex = -1;
        // Items are matched by toCheckString and the loop stops at the first hit, so when two
        // stored items share a check string only one is removed per call.
        for (int i = 0; i < allRemindData.size(); i++) {
            String currentCheckString = allRemindData.get(i).toCheckString();
            String removeCheckString = remindData.toCheckString();

            if (removeCheckString.equals(currentCheckString)) {
                foundIndex = i;
                break;
            }
        }

        //從remindList移除，並儲存記憶體
        if (foundIndex != -1) {
            allRemindData.remove(foundIndex);
        }
        // Storage is rewritten, and the local and remote cancellations below still run, even when
        // no stored item matched.
        writeRemind(context);

        //移除通知
        removeLocalNotification(context, remindData);

        //移除遠端提醒
        removeRemoteNotification(remindData);

        //通知觀察者
        for (Callback callback : callbackList) {
            // As in createRemind, observers are told before the background delete request has
            // completed.
            if (callback != null) {
                callback.removeRemindDidFinish();
            }
        }
    }

    /**
     * 觀察者
     */
    public interface Callback {
        //新增remind
        void createRemindDidFinish();

        //刪除remind
        void removeRemindDidFinish();
    }

    /**
     * 觀察者陣列
     */
    private final List<Callback> callbackList = new ArrayList<>();

    /**
     * 加入觀察者
     *
     * @param observer 觀察者
     */
    public void addObserver(Callback observer) {
        // There is no duplicate check, so an observer added twice receives each event twice; a
        // null observer is accepted and later skipped.
        callbackList.add(observer);
    }

    /**
     * 移除觀察者
     *
     * @param observer 觀察者
     */
    public void removeObserver(Callback observer) {
        // Only the first occurrence is removed, matched by equals.
        callbackList.remove(observer);
    }

    /**
     * 讀取通知記憶體資料
     *
     * @param context 上下文
     */
    private void readRemind(Context context) {
        //清空通知
        allRemindData = new ArrayList<>();

        //從記憶體取得通知
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        // When nothing has been written yet the default "null" is returned, and the check below
        // treats that as an empty list.
        String remindListString = sharedPreferences.getString(PreferencesKey, "null");

        //解析字串成ClinicItem
        if (!remindListString.endsWith("null")) {
            String[] splitRemindString = remindListString.split("\n");
            for (int i = 0; i < splitRemindString.length; i++) {
                String oneRemindString = splitRemindString[i];
                // Segments without "#" are skipped, so parseRemindString only ever receives lines
                // that contain it; an empty stored string therefore yields no items.
                if (oneRemindString.contains("#")) {
                    ClinicItem remindItem = new ClinicItem();
                    remindItem.parseRemindString(oneRemindString);
                    allRemindData.add(remindItem);
                }
            }
        }
    }

    /**
     * 儲存通知(記憶體)
     *
     * @param context 上下文
     */
    private void writeRemind(Context context) {
        //ClinicItem其上的註冊資訊轉成字串
        StringBuilder remindString = new StringBuilder();
        for (int i = 0; i < allRemindData.size(); i++) {
            ClinicItem remindItem = allRemindData.get(i);

            //"\n分割"
            remindString.append(remindItem.toRemindString());
            // Each record ends with a newline, and split in readRemind drops the trailing empty
            // piece, so saving and loading keeps the item count.
            remindString.append("\n");
        }

        //儲存入記憶體
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() returns at once and writes in the background, but the in-memory list already
        // holds the change for callers in this process.
        editor.putString(PreferencesKey, remindString.toString())
                .apply();
    }

    /**
     * 通知設定
     *
     * @param context    上下文
     * @param remindData 一個提醒
     */
    private void createLocalNotification(Context context, ClinicItem remindData) {
        //本機通知
        Calendar notificationCalendar;

        //fix year
        int fYear = remindData.getYear();
        // Years below 1000 are shifted by 1911, so 113 becomes 2024; larger values are used
        // unchanged.
        if (fYear < 1000) {
            fYear = remindData.getYear() + 1911;
        }

        //掛號時段對應時間
        int[] timeTable = {8, 12, 17};

        //fix 設定提醒日期
        notificationCalendar = (Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei")));
        // The Calendar starts at the current instant in the Taipei zone, so the fields set below
        // replace date, hour, minute and second, while milliseconds keep their current value.
        notificationCalendar.set(Calendar.YEAR, fYear);
        // Calendar months are zero-based, so month 3 is set as index 2 (March).
        notificationCalendar.set(Calendar.MONTH, remindData.getMonth() - 1);
        notificationCalendar.set(Calendar.DAY_OF_MONTH, remindData.getDay());
        // getTime() indexes timeTable: slot 0, 1 or 2 gives an alarm at 08:00, 12:00 or 17:00, and
        // any other value throws ArrayIndexOutOfBoundsException.
        notificationCalendar.set(Calendar.HOUR_OF_DAY, timeTable[remindData.getTime()]);
        notificationCalendar.set(Calendar.MINUTE, 0);
        notificationCalendar.set(Calendar.SECOND, 0);

        //設定要顯示給user看到的文字
        String content = String.format(Locale.TAIWAN,
                "提醒您今日(%d/%d)預約掛號的資訊為%s%s醫生，就診號為%d",
                remindData.getMonth(),
                remindData.getDay(),
                remindData.getDeptName(),
                remindData.getDocName(),
                remindData.getRegisterNo()
        );

        //現在時間
        Calendar now = (Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei")));

        // A slot already in the past gets no alarm, but the item has been stored and the remote
        // request still goes out; for example, a morning reminder for today created at 09:00 is
        // not scheduled locally.
        if (notificationCalendar.getTimeInMillis() > now.getTimeInMillis()) {
            //連接剛剛的接收廣播器與app未開啟時的跳轉機制
            Intent notificationIntent = new Intent(context, broadcastReceiverClass);
            // The receiver reads the formatted message under the key the caller supplied.
            notificationIntent.putExtra(broadcastReceiverDataKey, content);

            //廣播UUID,FLAG
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // getBroadcast delivers the alarm to broadcastReceiverClass. The request code
                // from toLocalRemindID is what tells one reminder's alarm from another.
                pendingIntent = PendingIntent.getBroadcast(context, remindData.toLocalRemindID(), notificationIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, remindData.toLocalRemindID(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            //排程開啟app提醒
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device; on newer Android versions
            // set() may deliver the alarm at an inexact time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, (notificationCalendar.getTimeInMillis()), pendingIntent);
        }
    }

    /**
     * 本機通知取消
     *
     * @param context    上下文
     * @param remindData 一個提醒
     */
    private void removeLocalNotification(Context context, ClinicItem remindData) {
        //設定要顯示給user看到的文字
        String content = String.format(Locale.TAIWAN,
                "提醒您今日(%d/%d)預約掛號的資訊為%s%s醫生，就診號為%d",
                remindData.getMonth(),
                remindData.getDay(),
                remindData.getDeptName(),
                remindData.getDocName(),
                remindData.getRegisterNo()
        );
        //連接剛剛的接收廣播器與app未開啟時的跳轉機制
        Intent notificationIntent = new Intent(context, broadcastReceiverClass);
        // The Intent has the same target class, request code and flags as in
        // createLocalNotification; Intent matching ignores extras, so those are what let cancel
        // find the alarm that was scheduled.
        notificationIntent.putExtra(broadcastReceiverDataKey, content);

        //廣播UUID,FLAG
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, remindData.toLocalRemindID(), notificationIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, remindData.toLocalRemindID(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        //取消排程的提醒
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // If no alarm was scheduled, for example for a past slot, cancelling has no effect.
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 遠端通知登記
     *
     * @param remindData 一個提醒
     */
    private void createRemoteNotification(ClinicItem remindData) {
        //fix year
        int fYear = remindData.getYear();
        if (fYear < 1000) {
            fYear = remindData.getYear() + 1911;
        }

        // yyyyMMdd + 時段
        String key = String.format(Locale.TAIWAN, "%04d%02d%02d%d", fYear, remindData.getMonth(), remindData.getDay(), remindData.getTime());

        // The key is yyyyMMdd followed by the slot digit, so year 2024, month 3, day 5, slot 1
        // gives "2024030510"; removeRemoteNotification builds it the same way, so both requests
        // name the same reminder.
        HashMap<String, String> param = new HashMap<>();
        param.put("key", key);
        // method chooses the server action; the delete request sends deleteRemind with otherwise
        // identical fields.
        param.put("method", "addRemind");
        // createRemind has already stamped pushID onto the item, so toRemoteString carries the
        // current push token.
        param.put("token", remindData.toRemoteString());

        //task param
        TaskParams taskParams = new TaskParams();
        // hostUrl comes from setup and is null if setup has not run.
        taskParams.setUrlString(this.hostUrl);
        taskParams.setParams(param);

        //發送遠端通知登記
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The post runs on a new, unmanaged thread so the network call stays off the
                // caller's thread; its result is ignored and nothing is reported back.
                NetworkHelper.post(taskParams);
            }
        }).start();
    }

    /**
     * 遠端通知取消
     *
     * @param remindData 一個提醒
     */
    private void removeRemoteNotification(ClinicItem remindData) {
        //fix year
        int fYear = remindData.getYear();
        // This uses the same year shift as createRemoteNotification, so the add and delete
        // requests produce identical keys.
        if (fYear < 1000) {
            fYear = remindData.getYear() + 1911;
        }

        // yyyyMMdd + 時段
        String key = String.format(Locale.TAIWAN, "%04d%02d%02d%d", fYear, remindData.getMonth(), remindData.getDay(), remindData.getTime());

        HashMap<String, String> param = new HashMap<>();
        param.put("key", key);
        param.put("method", "deleteRemind");
        param.put("token", remindData.toRemoteString());

        //task param
        TaskParams taskParams = new TaskParams();
        taskParams.setUrlString(this.hostUrl);
        taskParams.setParams(param);

        //發送遠端通知取消
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkHelper.post(taskParams);
            }
        }).start();
    }

    /**
     * @return 取得所有註冊
     */
    public ArrayList<ClinicItem> getAllRemindData() {
        // This returns the live list, not a copy: changes made by a caller alter what writeRemind
        // will save, and setup swaps in a new list.
        return allRemindData;
    }

}
