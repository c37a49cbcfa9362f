/*
 * Shows the stored booking reminders from FHCRemindHelper as a list with one row each, plus a last
 * row whose button opens RemindDataSetup. A callback is registered with FHCRemindHelper in
 * onCreate and removed in onDestroy, and each create or remove notification reloads the data and
 * builds a new adapter. Tapping a reminder row saves its index and asks for confirmation; the
 * confirm button removes that reminder, which in turn sets off the reload. Row backgrounds are
 * theme resources looked up by name through CommonFunction, using the theme context and index from
 * BookingManager's config.
 */
package com.dradetor.mobile.external.module.member.booking.remind;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradetor.mobile.external.module.member.R;
import com.dradetor.mobile.external.module.member.booking.data.ClinicItem;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.external.module.member.library.common.CommonFunction;
import com.dradetor.mobile.external.module.member.library.common.CommonFunctionCallBackActivity;
import com.dradetor.mobile.external.module.member.library.fhc.FHCConst;
import com.dradetor.mobile.external.module.member.library.fhc.FHCRemindHelper;

import java.util.ArrayList;
import java.util.Locale;

public class RemindDataList extends CommonFunctionCallBackActivity {

    private ListView base;
    private int themeIndex;
    private ArrayList<ClinicItem> dataList;
    private Context themeContext;

    /**
     * totalItemCount is the number of reminders. The adapter holds one more slot than that, so the
     * row at position totalItemCount is the add row. nowSelectIndex is reset to -1 on each reload
     * until a row is tapped.
     */
    private int totalItemCount;
    private int nowSelectIndex;
    /**
     * Both notifications fetch the full reminder list again rather than changing the list already
     * shown.
     */
    private final FHCRemindHelper.Callback fhcRemindHelperCallback = new FHCRemindHelper.Callback() {
        public void createRemindDidFinish() {
            reloadData(FHCRemindHelper.getInstance().getAllRemindData());
        }

        public void removeRemindDidFinish() {
            reloadData(FHCRemindHelper.getInstance().getAllRemindData());
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_data_list);

        this.base = findViewById(R.id.base);
        this.base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                nowSelectIndex = position;
                ClinicItem nowClinicItem = dataList.get(position);
                // The message makes clear that only the reminder is removed and the clinic
                // appointment stays booked.
                String msg = String.format(Locale.TAIWAN, "確定要取消 %d月%d日 %s%s醫師 的門診預約掛號?\n請注意，本功能僅為取消提醒，並不會取消門診，若是要取消門診掛號，請至\"查詢掛號\"功能取消。",
                        nowClinicItem.getMonth(), nowClinicItem.getDay(), nowClinicItem.getDeptName(), nowClinicItem.getDocName());
                showCancelRemindDialog("取消提醒", msg);
            }
        });

        // The theme context and index are stored in fields because getView reads them again for
        // every row.
        this.themeContext = BookingManager.getInstance().getConfigItem().getContext();
        this.themeIndex = BookingManager.getInstance().getConfigItem().getThemeIndex();
        initTheme(this.themeContext, this.themeIndex);

        // Registers before the first load, and the removal in onDestroy undoes it.
        FHCRemindHelper.getInstance().addObserver(fhcRemindHelperCallback);
        this.reloadData(FHCRemindHelper.getInstance().getAllRemindData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FHCRemindHelper.getInstance().removeObserver(fhcRemindHelperCallback);
    }

    private void reloadData(ArrayList<ClinicItem> remindDataList) {
        this.dataList = remindDataList;
        this.totalItemCount = this.dataList.size();
        this.nowSelectIndex = -1;
        // Only the array's length matters, because getView reads dataList and ignores the strings.
        // For example, 3 reminders give 4 rows, and the fourth is the add button.
        this.base.setAdapter(new RemindDataList.MyCustomAdapter(this.context, R.layout.remind_item, new String[this.totalItemCount + 1]));
    }

    /**
     * Looks up the "top" mipmap and the "ret" drawable by name for the current theme index.
     */
    private void initTheme(Context themeContext, int themeIndex) {
        // top顯示位置的個別處理
        int top = CommonFunction.getThemeResId(themeContext, "top", "mipmap", themeIndex);
        RelativeLayout topRL = findViewById(R.id.top);
        topRL.setBackgroundResource(top);

        // 上一步按鈕顯示位置的個別處理
        int ret2List = CommonFunction.getThemeResId(themeContext, "ret", "drawable", themeIndex);
        ImageButton back = findViewById(R.id.ret);
        back.setBackgroundResource(ret2List);
    }

    private void goToNextPage() {
        Intent intent = new Intent();
        intent.setClass(RemindDataList.this, RemindDataSetup.class);
        startActivity(intent);
    }

    /**
     * The "取消" button has no listener, so it only closes the dialog. The neutral "確定" button
     * removes the reminder at the index saved when the row was tapped.
     */
    private void showCancelRemindDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ClinicItem tmpClinicItem = dataList.get(nowSelectIndex);
                FHCRemindHelper.getInstance().removeRemind(RemindDataList.this.context, tmpClinicItem);
            }

        };
        alertDialog.setPositiveButton("取消", null);
        alertDialog.setNeutralButton("確定", dialogOnClickListener);
        alertDialog.show();
    }

    public class MyCustomAdapter extends ArrayAdapter<String> {

        public MyCustomAdapter(Context context, int layoutId, String[] names) {
            super(context, layoutId, names);
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, and looks up all nine
         * theme resource ids for each row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ClinicItem tmpClinicItem;
            // pos is the 1-based label number, so position 0 shows "提醒 1".
            int pos = position + 1;
            LayoutInflater inflater = getLayoutInflater();

            View rowView = inflater.inflate(R.layout.remind_item, parent, false);

            int remindIndexResId = CommonFunction.getThemeResId(RemindDataList.this.themeContext, "remindDataListRemindItem_remindIndex", "mipmap", RemindDataList.this.themeIndex);
            int dateStringResId = CommonFunction.getThemeResId(RemindDataList.this.themeContext, "remindDataListRemindItem_dateString", "mipmap", RemindDataList.this.themeIndex);
            int timeStringResId = CommonFunction.getThemeResId(RemindDataList.this.themeContext, "remindDataListRemindItem_timeString", "mipmap", RemindDataList.this.themeIndex);
            int deptNameResId = CommonFunction.getThemeResId(RemindDataList.this.themeContext, "remindDataListRemindItem_deptName", "mipmap", RemindDataList.this.themeIndex);
            int docNameResId = CommonFunction.getThemeResId(RemindDataList.this.themeContext, "remindDataListRemindItem_docName", "mipmap", RemindDataList.this.themeIndex);
            int registerNoResId = CommonFunction.getThemeResId(RemindDataList.this.themeContext, "remindDataListRemindItem_registerNo", "mipmap", RemindDataList.this.themeIndex);
            int remindNoResId = CommonFunction.getThemeResId(RemindDataList.this.themeContext, "remindDataListRemindItem_remindNo", "mipmap", RemindDataList.this.themeIndex);
            int btmLineResId = CommonFunction.getThemeResId(RemindDataList.this.themeContext, "remindDataListRemindItem_btmLine", "mipmap", RemindDataList.this.themeIndex);
            int addRemindResId = CommonFunction.getThemeResId(RemindDataList.this.themeContext, "remindDataListRemindItem_addNewRemind", "drawable", RemindDataList.this.themeIndex);

            // The extra last row hides the reminder details and shows only the add button.
            if (position == RemindDataList.this.totalItemCount) {
                LinearLayout memoArea = rowView.findViewById(R.id.memoArea);
                memoArea.setVisibility(View.GONE);
                ImageButton addNewRemind = rowView.findViewById(R.id.addNewRemind);
                addNewRemind.setBackgroundResource(addRemindResId);
                addNewRemind.setVisibility(View.VISIBLE);
                addNewRemind.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RemindDataList.this.goToNextPage();
                    }
                });
                return rowView;
            }

            tmpClinicItem = RemindDataList.this.dataList.get(position);

            TextView txvRemindIndex = rowView.findViewById(R.id.remindIndex);
            txvRemindIndex.setText(String.format(Locale.TAIWAN, "提醒 %d", pos));
            txvRemindIndex.setBackgroundResource(remindIndexResId);

            TextView txvDateString = rowView.findViewById(R.id.dateString);
            int year = tmpClinicItem.getYear();
            // 民國年轉為西元年
            if (year < 1000) {
                // For example, a stored year of 113 is shown as 2024.
                year = year + 1911;
            }
            txvDateString.setText(String.format(Locale.TAIWAN, "%d年%d月%d日 %s", year, tmpClinicItem.getMonth(), tmpClinicItem.getDay(), tmpClinicItem.getWeekDayName()));
            txvDateString.setBackgroundResource(dateStringResId);
            TextView txvTimeString = rowView.findViewById(R.id.timeString);
            // The time value is used as an index into FHCConst's list of time labels.
            txvTimeString.setText(FHCConst.getInstance().getTimeList()[tmpClinicItem.getTime()]);
            txvTimeString.setBackgroundResource(timeStringResId);
            TextView txvDeptName = rowView.findViewById(R.id.deptName);
            txvDeptName.setText(tmpClinicItem.getDeptName());
            txvDeptName.setBackgroundResource(deptNameResId);
            TextView txvDocName = rowView.findViewById(R.id.docName);
            txvDocName.setText(String.format("%s 醫師", tmpClinicItem.getDocName()));
            txvDocName.setBackgroundResource(docNameResId);

            TextView txvRegisterNo = rowView.findViewById(R.id.registerNo);
            txvRegisterNo.setText(String.format(Locale.TAIWAN, "看診號碼: %d", tmpClinicItem.getRegisterNo()));
            txvRegisterNo.setBackgroundResource(registerNoResId);
            TextView txvRemindNo = rowView.findViewById(R.id.remindNo);
            txvRemindNo.setText(String.format(Locale.TAIWAN, "提醒號: %d", tmpClinicItem.getRemindNo()));
            txvRemindNo.setBackgroundResource(remindNoResId);

            ImageView btmLine = rowView.findViewById(R.id.btmLine);
            btmLine.setBackgroundResource(btmLineResId);
            return rowView;

        }

    }

}
