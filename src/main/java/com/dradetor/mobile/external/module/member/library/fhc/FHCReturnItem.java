package com.dradetor.mobile.external.module.member.library.fhc;

import org.json.JSONException;
import org.json.JSONObject;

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
