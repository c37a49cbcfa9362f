package com.dradetor.mobile.external.module.member.booking.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradetor.mobile.external.module.member.booking.remind.RemindDataList;
import com.dradetor.mobile.external.module.member.booking.timetable.GetClinicHourList;
import com.dradetor.mobile.external.module.member.booking.timetable.Timetable;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton entry of the booking module: keeps the config and the cached clinic hours, and opens
 * the timetable and the reminder list from the config's context.
 */
public class BookingManager {
    //region Singleton Method
    private static final BookingManager INSTANCE = new BookingManager();

    /**
     * 獲取 singleton 實體
     *
     * @return singleton實體
     */
    public static BookingManager getInstance() {
        return INSTANCE;
    }

    private BookingManager() {
    }
    //endregion

    private BookingConfigItem configItem;

    private BookingManagerCallback callback;

    /**
     * Cached clinic hours. Replacing it with a fresh instance drops the cache, so the next
     * startTimetable loads again.
     */
    public GetClinicHourList getClinicHourList = new GetClinicHourList();

    public void setup(BookingConfigItem configItem) {
        this.configItem = configItem;
    }

    public BookingConfigItem getConfigItem() {
        return configItem;
    }

    /**
     * @param callback may be null, then no one is told about the loading
     */
    public void setCallback(BookingManagerCallback callback) {
        this.callback = callback;
    }

    /**
     * 開啟門診時刻表。Loads the clinic hours first when they are not loaded yet, between
     * prepareBookingData and didLoadBookingData; the timetable opens only after a successful load.
     *
     * @param departments 要顯示的科別
     */
    public void startTimetable(final List<String> departments) {
        if (getClinicHourList.isReady()) {
            openTimetable(departments);
            return;
        }
        if (callback != null) {
            callback.prepareBookingData();
        }
        getClinicHourList.getData(new GetClinicHourList.Callback() {
            @Override
            public void getClinicHourListDidFinish(boolean isSuccessful) {
                if (callback != null) {
                    callback.didLoadBookingData(isSuccessful);
                }
                if (isSuccessful) {
                    openTimetable(departments);
                }
            }
        });
    }

    /**
     * 開啟看診提醒列表
     */
    public void startRemindDataList() {
        startActivity(new Intent(configItem.getContext(), RemindDataList.class));
    }

    private void openTimetable(List<String> departments) {
        Intent intent = new Intent(configItem.getContext(), Timetable.class);
        intent.putStringArrayListExtra(Timetable.EXTRA_DEPARTMENTS, new ArrayList<>(departments));
        startActivity(intent);
    }

    private void startActivity(Intent intent) {
        Context context = configItem.getContext();
        // Outside an activity a new task is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface BookingManagerCallback {
        //開始載入門診資料
        void prepareBookingData();

        //門診資料載入完成
        void didLoadBookingData(boolean isSuccess);
    }
}
