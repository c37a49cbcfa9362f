package com.dradetor.mobile.external.module.member.booking.onlineBooking;

import com.dradetor.mobile.external.module.member.MemberItem;
import com.dradetor.mobile.external.module.member.booking.data.ClinicItem;
import com.dradetor.mobile.external.module.member.booking.tool.BookingConfigItem;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.external.module.member.library.fhc.FHCReturnItem;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.util.HashMap;

/**
 * Sends one online booking (method=booking) to the config's fhcUrl.
 */
public class OnlineBookingHelper {

    public interface OnlineBookingHelperCallback {
        /**
         * Called on the main thread.
         *
         * @param result     false when the server could not be reached or its reply not read
         * @param returnItem the server's reply, null when result is false
         */
        void onlineBookingHelperBookingDidFinish(boolean result, FHCReturnItem returnItem);
    }

    /**
     * 線上掛號
     *
     * @param memberItem 掛號人(身分證字號、生日)
     * @param clinicItem 門診時段
     * @param callback   callback
     */
    public static void booking(MemberItem memberItem, ClinicItem clinicItem, final OnlineBookingHelperCallback callback) {
        BookingConfigItem configItem = BookingManager.getInstance().getConfigItem();

        final HashMap<String, String> param = new HashMap<>();
        param.put("method", "booking");
        param.put("idNo", memberItem.getIdNo());
        param.put("birthday", memberItem.getBirthday());
        param.put("birthdayCH", memberItem.getBirthdayCH());
        param.put("date", String.valueOf(clinicItem.getDayIndex()));
        param.put("time", String.valueOf(clinicItem.getTime()));
        param.put("deptName", clinicItem.getDeptName());
        param.put("docID", clinicItem.getDocID());
        param.put("docName", clinicItem.getDocName());
        param.put("token", configItem.getToken());

        final String fhcUrl = configItem.getFhcUrl();
        new AsyncTask<Void, Void, FHCReturnItem>() {
            @Override
            protected FHCReturnItem doInBackground(Void... arg0) {
                return FHCReturnItem.post(fhcUrl, param);
            }

            @Override
            protected void onPostExecute(FHCReturnItem returnItem) {
                callback.onlineBookingHelperBookingDidFinish(returnItem != null, returnItem);
            }
        }.execute();
    }
}
