package com.dradetor.mobile.external.module.member.booking.onlineBooking;

import com.dradetor.mobile.external.module.member.MemberItem;
import com.dradetor.mobile.external.module.member.booking.data.ClinicItem;
import com.dradetor.mobile.external.module.member.booking.tool.BookingConfigItem;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.external.module.member.library.fhc.FHCReturnItem;
import com.dradetor.mobile.external.module.member.library.network.NetworkHelper;
import com.dradetor.mobile.external.module.member.library.network.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.utils.task.AsyncTask;

import org.json.JSONException;

import java.net.HttpURLConnection;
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

        HashMap<String, String> param = new HashMap<>();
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

        final TaskParams taskParams = new TaskParams();
        taskParams.setUrlString(configItem.getFhcUrl());
        taskParams.setParams(param);

        new AsyncTask<Void, Void, FHCReturnItem>() {
            @Override
            protected FHCReturnItem doInBackground(Void... arg0) {
                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                if (taskReturn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try {
                    return new FHCReturnItem(taskReturn.getResponseMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(FHCReturnItem returnItem) {
                callback.onlineBookingHelperBookingDidFinish(returnItem != null, returnItem);
            }
        }.execute();
    }
}
