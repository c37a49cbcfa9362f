/*
 * Keeps memo settings and a doctor team list, both read from doctor/memo.txt under the app's files
 * directory. The constructor unpacks a bundled zip when that file is missing. getData downloads a
 * compressed memo, decompresses it with gxunzip and writes it over the file. It then rereads the
 * file through parseMemo and parseTeam before calling back. showPopupMessage shows the startup or
 * booking message at most once per instance, and it needs a successful getData first, since only
 * that sets memoItem.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dradetor.mobile.external.module.member.library.fhc.FHCUtils;
import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.FMConst;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.UnzipAssets;
import com.dradetor.mobile.register.common.libary.data.AppMemoItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.data.TeamItem;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMemoList {

    /**
     * Stays null until readMemoAndTeam runs after a successful download.
     */
    private  AppMemoItem memoItem;

    private final Context context = ApplicationShare.getAppContext();

    /**
     * docListByDept and docList are filled together by parseTeam. docList is keyed by doctor name,
     * so of two doctors with the same name only the later is kept.
     */
    private final HashMap<String, ArrayList<TeamItem>> docListByDept = new HashMap<String, ArrayList<TeamItem>>();
    private final HashMap<String, TeamItem> docList = new HashMap<String, TeamItem>();
    /**
     * Department names in the order they first appear, without duplicates.
     */
    private final ArrayList<String> deptList = new ArrayList<String>();

    /**
     * Both flags start true and are cleared the first time their message type is requested, even
     * if that message is too short to show.
     */
    private boolean isShowBooking=true;
    private boolean isShowStartUP=true;

    public interface  Callback{
        void getMemoListDidFinish(boolean isSuccessful);
    }

    public interface  AfterShowMemoCallback{
        void afterShowMemo();
    }



    public void getData(Callback callbackIn) {
        new GetData(callbackIn).execute();
    }

    public GetMemoList(){
         checkDoctorFile();
    }

    public void showPopupMessage(Context context, int type){
        showPopupMessage(context, type, null);
    }
    /**
     * Type 0 is the startup message and type 1 the booking message; any other type yields no
     * message. When a dialog is shown, the callback runs only when its button is pressed;
     * otherwise it runs at once.
     */
    public void showPopupMessage(Context context, int type, final AfterShowMemoCallback callback){
        String message=null;
        // each message is shown only once
        switch (type) {
            case 0:
                if (isShowStartUP) {
                    message=memoItem.getStartupMessage();
                    isShowStartUP=false;
                }
                break;
            case 1:
                // Reads the same flag as isShowBooking, through its getter.
                if (isShowBooking()) {
                    message=memoItem.getBookingMessage();
                    isShowBooking=false;
                }
                break;
        }
        if (message!=null){
            // Messages of four characters or fewer are skipped: "" or "none" is not shown, while
            // "Closed today" is. The callback still runs.
            if (message.length()>4){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("特別通知");
                builder.setMessage(message);
                builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                            if (callback!=null){
                                callback.afterShowMemo();
                            }
                    }
                });

                builder.show();
            }else {
                if (callback!=null){
                    callback.afterShowMemo();
                }
            }

        }else{
            if (callback!=null){
                callback.afterShowMemo();
            }
        }

    }


    private void checkDoctorFile(){
        // The same path is used by saveIt and readMemoAndTeam.
        File appdoctorFile = new File(context.getFilesDir() + "/doctor/memo.txt");
        if (!appdoctorFile.exists()){

            try {
                // Tried only when memo.txt is absent; an IOException is printed and the file stays
                // missing.
                UnzipAssets.unZip(context,"doctor.zip",context.getFilesDir().toString(), true);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * FileWriter without an append flag replaces the previous contents. If the doctor directory is
     * absent, the IOException is printed and the old file, if any, is what gets parsed next.
     */
    private void saveIt(String data){
        try {
            File appdoctorFile = new File(context.getFilesDir() + "/doctor/memo.txt");
            FileWriter fw=new FileWriter(appdoctorFile);
            fw.append(data);
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both parsers read the same file: AppMemoItem takes the memo keys and parseTeam the
     * "teamlist" key.
     */
    private void readMemoAndTeam(){
        File appdoctorFile = new File(context.getFilesDir() + "/doctor/memo.txt");
        parseMemo(appdoctorFile);
        parseTeam(appdoctorFile);


    }

    private void parseMemo(File memoFile){
        memoItem=new AppMemoItem(memoFile);
    }

    /**
     * The three collections are cleared first, so a reread replaces the team data instead of
     * adding to it. A missing file leaves them empty.
     */
    private void parseTeam(File doctorFile){
        docListByDept.clear();
        docList.clear();
        deptList.clear();
        if (doctorFile.exists()){
            try {
                BufferedReader buff = new BufferedReader(new FileReader(doctorFile));
                String line;
                StringBuilder sb = new StringBuilder();

                while ((line = buff.readLine()) != null) {
                    sb.append(line);
                }
                buff.close();

                String data = sb.toString();

                if (!TextUtils.isEmpty(data)) {

                    try {

                        JSONObject jobj = new JSONObject(data);

                        if (!jobj.isNull("teamlist")) {
                            // "teamlist" is a JSON array of strings, each holding the fields
                            // joined by ";".
                            JSONArray teamListJSONArray = new JSONArray(jobj.get("teamlist").toString());
                            for (int i = 0; i < teamListJSONArray.length(); i++) {
                                // name;ID;title;dept;speciality;experience;education
                                String[] item = teamListJSONArray.get(i).toString().split(";");

                                // Entries with fewer than seven fields are skipped, and fields
                                // past the seventh are ignored. For example,
                                // "Lee;D01;Chief;Surgery;Knee;10y;MD" gives a doctor named Lee in
                                // department Surgery.
                                if (item.length >= 7) {
                                    TeamItem team = new TeamItem();
                                    team.setDocName(item[0]);
                                    team.setDocID(item[1]);
                                    team.setTitle(item[2]);
                                    team.setDeptName(item[3]);
                                    team.setSpeciality(item[4]);
                                    team.setExperience(item[5]);
                                    team.setEducation(item[6]);
                                    team.setP1(false);
                                    team.setP2(false);
                                    team.setP3(false);

                                    docList.put(team.getDocName(),team);

                                    ArrayList<TeamItem> docListInDept = docListByDept.get(team.getDeptName());
                                    // The first doctor of a department creates its list and
                                    // records the department name, which keeps deptList free of
                                    // duplicates.
                                    if (docListInDept == null) {
                                        docListInDept = new ArrayList<TeamItem>();
                                        deptList.add(team.getDeptName());
                                    }
                                    docListInDept.add(team);
                                    docListByDept.put(team.getDeptName(), docListInDept);
                                }

                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a department with no parsed doctors.
     */
    public ArrayList<TeamItem> getTeam(final String deptName){
        return docListByDept.get(deptName);
    }

    /**
     * Returns the live map itself, which a later successful getData clears and refills.
     */
    public HashMap<String, TeamItem> getDocList() {
        return docList;
    }

    public ArrayList<String> getDeptList() {
        return deptList;
    }

    public AppMemoItem getMemoItem() {
        return memoItem;
    }

    public boolean isShowBooking() {
        return isShowBooking;
    }

    public boolean isShowStartUP() {
        return isShowStartUP;
    }


    private class GetData extends AsyncTask<Void, Void, Void> {

        private final Callback callback;

        private boolean isSuccessful =false;

        public GetData(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                TaskParams mTaskParams = new TaskParams();
                mTaskParams.setUrlString(FMConst.getInstance().getMemoHostUrl());
                TaskReturn mTaskReturn = NetworkHelper.get(mTaskParams);
                if (mTaskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // If decompression throws, saving and parsing are skipped, and the old file
                    // and memoItem remain.
                    String unzipString = FHCUtils.gxunzip(mTaskReturn.getResponseMessage());
                    saveIt(unzipString);
                    readMemoAndTeam();

                    // Parse errors are caught inside the parsers, so success can be reported with
                    // an empty team list or a partly filled memo.
                    isSuccessful=true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (callback!=null){
                callback.getMemoListDidFinish(isSuccessful);
            }
        }
    }
}
