/*
 * Loads the clinic hour list from the config's clinicHourListHostUrl in the background. For each
 * non-blank line it builds a ClinicItem and also collects unique "deptName docName" pairs in
 * first-seen order. Both lists are swapped in only after the whole reply has been parsed, so a
 * failed later load keeps the previous lists. The callback then receives the success flag.
 */
package com.dradetor.mobile.external.module.member.booking.timetable;

import com.dradetor.mobile.external.module.member.booking.data.ClinicItem;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.external.module.member.library.network.NetworkHelper;
import com.dradetor.mobile.external.module.member.library.network.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the clinic hours from the config's clinicHourListHostUrl, one per line
 * "yyyyMMdd;slot;deptName;docID;docName;status". Both lists stay empty until the first
 * successful load.
 */
public class GetClinicHourList {

    /**
     * Replaced as a whole on success and never modified in place, so a caller holding an earlier
     * list keeps a stable copy.
     */
    private List<ClinicItem> bookingList = new ArrayList<>();

    /**
     * One entry per doctor, "deptName docName", split on the space by the callers.
     */
    private List<String> doctorList = new ArrayList<>();

    /**
     * Set on the first successful load and never cleared, even when a later load fails.
     */
    private boolean isReady;

    public interface Callback {
        void getClinicHourListDidFinish(boolean isSuccessful);
    }

    /**
     * Each call starts its own task; a null callback only refreshes the lists.
     */
    public void getData(Callback callbackIn) {
        new GetData(callbackIn).execute();
    }

    public List<ClinicItem> getBookingList() {
        return bookingList;
    }

    public List<String> getDoctorList() {
        return doctorList;
    }

    public boolean isReady() {
        return isReady;
    }

    private class GetData extends AsyncTask<Void, Void, Void> {

        private final Callback callback;

        /**
         * Stays false unless the reply was HTTP 200 and every line parsed.
         */
        private boolean isSuccessful;

        public GetData(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                TaskParams mTaskParams = new TaskParams();
                mTaskParams.setUrlString(BookingManager.getInstance().getConfigItem().getClinicHourListHostUrl());
                TaskReturn mTaskReturn = NetworkHelper.get(mTaskParams);
                // Any other response code leaves both lists and isReady unchanged and reports
                // failure.
                if (mTaskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    List<ClinicItem> newBookingList = new ArrayList<>();
                    List<String> newDoctorList = new ArrayList<>();
                    // trim also removes a trailing '\r', so replies with CRLF line endings parse
                    // the same way.
                    for (String line : mTaskReturn.getResponseMessage().split("\n")) {
                        line = line.trim();
                        if (line.isEmpty()) {
                            continue;
                        }
                        // A malformed line throws and fails the whole load.
                        ClinicItem item = ClinicItem.parseClinicHourString(line);
                        newBookingList.add(item);
                        String doctor = item.getDeptName() + " " + item.getDocName();
                        // Duplicates are skipped, e.g. lines for "內科 王", "外科 李" and again "內科 王"
                        // give two entries in that order.
                        if (!newDoctorList.contains(doctor)) {
                            newDoctorList.add(doctor);
                        }
                    }
                    // Assigned only after the loop, so a reply that fails partway never exposes a
                    // partial list.
                    bookingList = newBookingList;
                    doctorList = newDoctorList;
                    isReady = true;
                    isSuccessful = true;
                }
            } catch (Exception e) {
                // Network and parse errors alike end here, and the callback receives false.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reports the flag set in the background step.
            if (callback != null) {
                callback.getClinicHourListDidFinish(isSuccessful);
            }
        }
    }
}
