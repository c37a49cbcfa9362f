/*
 * Downloads the clinic's register history as text lines and turns each line into a RegisterItem
 * for callers. getData starts GetData, which parses every line after the first and maps room
 * labels and status codes to small integers. GetData stores the list and sets isReady before
 * onPostExecute reports the outcome to the callback. The stored list is replaced only when every
 * line parses, so a failure keeps the previous list.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetRegisterTable {

    private ArrayList<RegisterItem> registerInfoLst;
    private boolean isReady;

    public interface  Callback{
        void getRegisterTableDidFinish(boolean isSuccessful);
    }

    public void getData(Callback callbackIn) {
        new GetData(callbackIn).execute();
    }

    public ArrayList<RegisterItem> getRegisterInfoLst() {
        return registerInfoLst;
    }

    public boolean isReady() {
        return isReady;
    }

    private class GetData extends AsyncTask<Void, Void, Void> {

        private Callback callback;
        private boolean isSuccessful ;

        public GetData(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                TaskParams mTaskParams = new TaskParams();
                mTaskParams.setUrlString("http://register-service.example/clinic/showHistory");
                TaskReturn mTaskReturn = NetworkHelper.get(mTaskParams);
                if (mTaskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String[] typeName = new String[]{"一診", "二診", "三診"};
                    String registerListString=mTaskReturn.getResponseMessage();
                    // The first line is skipped as a header. A trailing newline adds no element,
                    // because split drops trailing empty strings, but a blank line in the middle
                    // throws.
                    String[] lineList = registerListString.split("\n");
                    int nowTime = AboutTimeClass.getNowTime();
                    ArrayList<RegisterItem> resultList = new ArrayList<RegisterItem>();
                    for (int i=1;i<lineList.length;i++){
                        // Fields are separated by ";": 0 queue number, 1 status code, 2 room
                        // label, 4 doctor name, 5 doctor ID, 8 department number, 9 title. A line
                        // with fewer than ten fields or a non-numeric value in one of these
                        // columns fails the whole fetch.
                        String[] item=lineList[i].split(";");
                        RegisterItem registerItem = new RegisterItem();
                        // Every row gets the same fetch time from AboutTimeClass.getNowTime, not a
                        // time of its own.
                        registerItem.setTime(nowTime);
                        registerItem.setNo(Integer.parseInt(item[0]));
                        //解析判断診間
                        int type = 1;
                        for (int k = 0; k < 3; ++k) {
                            if (item[2].equals(typeName[k]))
                                type = k + 1;
                        }
                        registerItem.setRoomString(item[2]);
                        registerItem.setRoom(type);
                        //解析判斷status
                        int status = Integer.parseInt(item[1]);
                        // Status code 3 becomes 2 and code 4 becomes 3; every other code, such as
                        // 1 or 2, becomes 1.
                        registerItem.setStatus(1); //等待
                        if (status == 3) //看完
                            registerItem.setStatus(2);
                        if (status == 4) //完了
                            registerItem.setStatus(3);
                        registerItem.setDoctorIDString(item[5]);
                        registerItem.setDoctorName(item[4]);
                        registerItem.setTitle(Integer.parseInt(item[9]));
                        registerItem.setDeptNO(Integer.parseInt(item[8]));
                        resultList.add(registerItem);
                    }
                    registerInfoLst=resultList;
                    // isReady is never reset, so it stays true after a later failed fetch.
                    isReady = true;
                    isSuccessful = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {

            if (callback!=null){
                callback.getRegisterTableDidFinish(isSuccessful);
            }
        }
    }
}
