/*
 * Shows the config's booking memo and the clinic hours already cached in BookingManager's clinic
 * hour list, filtered by the departments passed in the intent. It triggers no load of its own, so
 * the rows are whatever was loaded before the screen opened, and none before the first successful
 * load. The online booking button is shown and wired only when the config allows booking;
 * otherwise it keeps the layout's own visibility.
 */
package com.dradetor.mobile.external.module.member.booking.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.external.module.member.R;
import com.dradetor.mobile.external.module.member.booking.data.ClinicItem;
import com.dradetor.mobile.external.module.member.booking.onlineBooking.OnlineBookingSetup;
import com.dradetor.mobile.external.module.member.booking.tool.BookingConfigItem;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.external.module.member.library.common.CommonFunctionCallBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 門診時刻表: the booking memo and the loaded clinic hours of the departments given in
 * EXTRA_DEPARTMENTS, and the way to online booking when canBooking is on.
 */
public class Timetable extends CommonFunctionCallBackActivity {
    /**
     * A string ArrayList extra; when it is absent, every department is listed.
     */
    public static final String EXTRA_DEPARTMENTS = "departments";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_timetable);

        BookingConfigItem configItem = BookingManager.getInstance().getConfigItem();
        TextView bookingMemo = findViewById(R.id.bookingMemo);
        bookingMemo.setText(configItem.getBookingMemo());

        Button onlineBooking = findViewById(R.id.onlineBooking);
        if (configItem.isCanBooking()) {
            onlineBooking.setVisibility(View.VISIBLE);
            onlineBooking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, OnlineBookingSetup.class));
                }
            });
        }

        // Null means no filter; an empty list matches nothing, and names must equal deptName
        // exactly.
        List<String> departments = getIntent().getStringArrayListExtra(EXTRA_DEPARTMENTS);
        List<String> rows = new ArrayList<>();
        // Read once here, so a load that finishes after the screen opened does not update the
        // rows.
        for (ClinicItem item : BookingManager.getInstance().getClinicHourList.getBookingList()) {
            if (departments == null || departments.contains(item.getDeptName())) {
                rows.add(item.getDisplayString());
            }
        }
        ListView clinicHourList = findViewById(R.id.clinicHourList);
        clinicHourList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
    }
}
