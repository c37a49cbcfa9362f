package com.dradetor.mobile.external.module.member.library.fhc;

import com.dradetor.mobile.external.module.member.library.network.NetworkHelper;
import com.dradetor.mobile.external.module.member.library.network.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * The clinic server's reply, {"data":{"isValid":"0","desc":"...","appointment_no":"12","pushCount":"3"}}.
 * A key the reply leaves out reads as "".
 */
public class FHCReturnItem {

    private final Data data;

    /**
     * @param json 伺服器回傳
     * @throws JSONException 不是JSON或沒有data
     */
    public FHCReturnItem(String json) throws JSONException {
        this.data = new Data(new JSONObject(json).getJSONObject("data"));
    }

    /**
     * POSTs the params to the clinic server (call it off the main thread).
     *
     * @return the reply, or null when the network fails or the reply is not the server's JSON
     */
    public static FHCReturnItem post(String fhcUrl, HashMap<String, String> param) {
        TaskParams taskParams = new TaskParams();
        taskParams.setUrlString(fhcUrl);
        taskParams.setParams(param);
        TaskReturn taskReturn = NetworkHelper.post(taskParams);
        if (taskReturn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        try {
            return new FHCReturnItem(taskReturn.getResponseMessage());
        } catch (JSONException e) {
            return null;
        }
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final String isValid;
        private final String desc;
        private final String appointment_no;
        private final String pushCount;

        Data(JSONObject object) {
            this.isValid = object.optString("isValid", "");
            this.desc = object.optString("desc", "");
            this.appointment_no = object.optString("appointment_no", "");
            this.pushCount = object.optString("pushCount", "");
        }

        /**
         * @return "0" 成功
         */
        public String getIsValid() {
            return isValid;
        }

        public String getDesc() {
            return desc;
        }

        public String getAppointment_no() {
            return appointment_no;
        }

        public String getPushCount() {
            return pushCount;
        }
    }
}
