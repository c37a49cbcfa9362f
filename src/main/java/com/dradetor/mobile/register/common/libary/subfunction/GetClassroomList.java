/*
 * Fetches classroom tables over HTTP on a background task and keeps them as two string lists for
 * callers. getData starts a GetData task, whose doInBackground fills both lists and sets isReady;
 * onPostExecute then reports the outcome to the callback. The lists are fields written by the
 * task, so callers should read them after the callback or after checking isReady.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class GetClassroomList {

    private ArrayList<String> classroomListType1;

    private ArrayList<String> classroomListType2;

    private boolean isReady;

    public interface  Callback{
        void getClassroomListDidFinish(boolean isSuccessful);
    }

    public void getData(Callback callbackIn) {
        new GetData(callbackIn).execute();
    }

    public ArrayList<String> getClassroomListType1() {
        return classroomListType1;
    }

    public ArrayList<String> getClassroomListType2() {
        return classroomListType2;
    }

    public boolean isReady() {
        return isReady;
    }

    private class GetData extends AsyncTask<Void, Void, Void> {

        private final Callback callback;

        private boolean isSuccessful ;

        public GetData(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                TaskParams mTaskParams = new TaskParams();

                mTaskParams.setUrlString("http://register-service.example/common/aboutClassroom?method=show&clinicID=0001");
                TaskReturn mTaskReturn = NetworkHelper.get(mTaskParams);
                if (mTaskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    classroomListType1 = new ArrayList<String>();

                    classroomListType2= new ArrayList<String>();

                    String result=mTaskReturn.getResponseMessage(); //大表
                    String[] roomResult;

                    // The body holds two tables separated by "xxxx\n". If the separator is
                    // missing, array[1] throws after the type 1 list is filled and the type 2 list
                    // holds one row; the catch then reports failure.
                    String[] array = result.split("xxxx\n");
                //0table1 1table2

                    result=array[0];


                    roomResult =result.split("\n");
                    //房間大表
                   classroomListType1.addAll(Arrays.asList(roomResult));
                    //小表1

                    classroomListType2.add(classroomListType1.get(0));
                        result=array[1];
                        roomResult =result.split("\n");
                        for (int i=0;i<roomResult.length;i++){
                            // "##" inside a table 2 row becomes a line break, so "A##B" is stored
                            // as "A", newline, "B".
                            roomResult[i]=roomResult[i].replaceAll("##","\n");
                            classroomListType2.add(roomResult[i]);
                        }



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

            // Reports false on a non-200 response or on any exception; nothing is called when
            // callback is null.
            if (callback!=null){
                callback.getClassroomListDidFinish(isSuccessful);
            }
        }
    }
}
