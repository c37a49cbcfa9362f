/*
 * Shows the current register list as a ListView, reading the items from the shared
 * `share.getRegisterData` object each time `showRegister` runs. On weekday 7 it shows a single
 * fixed row instead, whether or not data exists. A callback stored on `share` lets new data
 * rebuild the adapter while the activity is alive, and `onDestroy` clears it. Each data row gets
 * its images by building mipmap resource names from the item's numeric fields. One extra hint row
 * always follows the items.
 */
package com.dradetor.mobile.register.tgive.register;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;
import com.dradetor.mobile.register.tgive.R;

import java.util.ArrayList;
import java.util.Locale;

public class DepartmentRegisterReader extends CommonFunctionCallBackActivity {
    private ArrayList<RegisterItem> allDocList;
    /**
     * Item count plus one; `MyCustomAdapter` treats position `totalCount - 1` as the hint row.
     */
    private int totalCount;

    /**
     * Re-runs `showRegister` so a data refresh replaces the whole adapter with the latest list.
     */
    private final ApplicationShare.Callback registerDataCallback =
            new ApplicationShare.Callback() {
                @Override
                public void refreshRegisterData() {
                    showRegister();
                }
            };


    private ListView base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before `setContentView`, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registerlist);
        ((FrameLayout) findViewById(R.id.adlayout)).addView(adView);
        base  = findViewById(R.id.base);
        // Fills the list once before the callback is set; later updates come through the callback.
        showRegister();
        // Set Callback
        share.registerDataCallback = registerDataCallback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the callback so `share` no longer calls `showRegister` on this destroyed
        // activity.
        share.registerDataCallback = null;
    }

    private void showRegister() {
        ArrayList<RegisterItem> registerInfoLst = share.getRegisterData.getRegisterInfoLst();
        // Checked before the null test, so this day shows the one-row layout even without data;
        // the array's single null entry is never read.
        if(AboutTimeClass.getNowWeekDay() == 7){
            base.setAdapter(new MyCustomAdapterWeek7(this,
                    R.layout.registeritem7,
                    new String[1]));
            return;
        }
        // With no data the previous adapter, if any, stays in place.
        if (registerInfoLst == null) {
            return;
        }
        allDocList = registerInfoLst;
        //add one line for final display
        totalCount = allDocList.size() + 1;
        MyCustomAdapter adapter = new MyCustomAdapter(this,
                R.layout.registerlistitem,
                new String[totalCount]);
        base.setAdapter(adapter);
    }

    public class MyCustomAdapterWeek7 extends ArrayAdapter<String> {

        public MyCustomAdapterWeek7(Context context, int resource, String[] listOfItems) {
            super(context, resource, listOfItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // Inflates a new row on every call and ignores `convertView`.
            return inflater.inflate(R.layout.registeritem7, parent, false);
        }
    }
    public class MyCustomAdapter extends ArrayAdapter<String> {

        public MyCustomAdapter(Context context, int resource, String[] listOfItems) {
            super(context, resource, listOfItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
    //context class has LayoutInflater service
            LayoutInflater inflater = getLayoutInflater();
            // A fresh row is inflated for each position, so no state carries over between rows.
            View singleRow = inflater.inflate(
                    R.layout.registerlistitem,
                    parent,
                    false  );
            //last row displays additional message
            if(position == totalCount - 1){//display hint
                singleRow.findViewById(R.id.part1).setVisibility(View.GONE);
                singleRow.findViewById(R.id.part2).setVisibility(View.VISIBLE);
                TextView hintText = singleRow.findViewById(R.id.part2Text);
                hintText.setVisibility(View.VISIBLE);
                // An empty list still has one row, and it shows the no-numbers message.
                if(allDocList.size() > 0) {
                    hintText.setText("提醒：診號久久未跳動，請來電查詢，就診號以實際醫師看診為準，不便之處，敬請見諒。");
                }else{
                    hintText.setText("目前沒有就診號碼，請來電查詢就診號，不便之處，敬請見諒。");
                }
                return singleRow;
            }
            RegisterItem item = allDocList.get(position);
            String order = item.getDoctorIDString().substring(2,item.getDoctorIDString().length());
            Integer.parseInt(order);
            //科別
            String deptNo = String.format(Locale.TAIWAN, "live%02d", item.getDeptNO() - 1);
            // `getIdentifier` returns 0 when no mipmap has that name, and `getDrawable` then
            // throws `Resources.NotFoundException`.
            int resTitle =  getResources().getIdentifier(deptNo, "mipmap", getPackageName());
            Drawable d = ResourcesCompat.getDrawable(context.getResources(), resTitle, null);
            ((ImageView)singleRow.findViewById(R.id.dept)).setImageDrawable(d);
            //時間
            String time = String.format(Locale.TAIWAN, "live03%02d", item.getTime());
            int resIDInt =  getResources().getIdentifier(time, "mipmap", getPackageName());
            Drawable dTime = ResourcesCompat.getDrawable(context.getResources(), resIDInt, null);
            ((ImageView)singleRow.findViewById(R.id.dayTime)).setImageDrawable(dTime);
            //主治昭護
            String rawtitle = String.format(Locale.TAIWAN, "live04%02d", item.getTitle());
            int rawtitleInt =  getResources().getIdentifier(rawtitle, "mipmap", getPackageName());
            Drawable title = ResourcesCompat.getDrawable(context.getResources(), rawtitleInt, null);
            ((ImageView)singleRow.findViewById(R.id.title)).setImageDrawable(title);
            //診間
            String roomno = String.format(Locale.TAIWAN, "live05%02d", item.getRoom());
            int roomnoInt =  getResources().getIdentifier(roomno, "mipmap", getPackageName());
            Drawable roomNo = ResourcesCompat.getDrawable(context.getResources(), roomnoInt, null);
            ((ImageView)singleRow.findViewById(R.id.roomNo)).setImageDrawable(roomNo);
            //醫師姓名
            ((TextView)singleRow.findViewById(R.id.name)).setText(String.format("%s 醫師", item.getDoctorName()));
            //掛號號碼
            ((TextView)singleRow.findViewById(R.id.registerNo)).setText(String.valueOf(item.getNo()));
            //門診狀態
            String status = String.format(Locale.TAIWAN, "live06%02d", item.getStatus());
            int statusInt =  getResources().getIdentifier(status, "mipmap", getPackageName());
            Drawable statusDraw = ResourcesCompat.getDrawable(context.getResources(), statusInt, null);
            ((ImageView)singleRow.findViewById(R.id.status)).setImageDrawable(statusDraw);
            return singleRow;
        }
    }

}
