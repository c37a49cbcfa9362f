/*
 * Records a booking made elsewhere as a local reminder. save() parses the date with the
 * InputHelper date pattern and the register number as an int; if either fails, one alert is shown
 * and nothing is stored. Otherwise it builds a ClinicItem whose slot is the spinner position,
 * derives the remind number, passes the item to FHCRemindHelper.createRemind and closes the
 * screen.
 */
package com.dradetor.mobile.external.module.member.booking.remind;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dradetor.mobile.external.module.member.R;
import com.dradetor.mobile.external.module.member.booking.data.ClinicItem;
import com.dradetor.mobile.external.module.member.library.common.CommonFunction;
import com.dradetor.mobile.external.module.member.library.common.CommonFunctionCallBackActivity;
import com.dradetor.mobile.external.module.member.library.fhc.FHCConst;
import com.dradetor.mobile.external.module.member.library.fhc.FHCRemindHelper;
import com.dradetor.mobile.utils.helper.InputHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 新增看診提醒: date, slot, department, doctor and register number of a booking made elsewhere.
 */
public class RemindDataSetup extends CommonFunctionCallBackActivity {

    private EditText date;
    private Spinner time;
    private EditText deptName;
    private EditText docName;
    private EditText registerNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_remind_setup);

        date = findViewById(R.id.remindDate);
        time = findViewById(R.id.remindTime);
        deptName = findViewById(R.id.remindDeptName);
        docName = findViewById(R.id.remindDocName);
        registerNo = findViewById(R.id.remindRegisterNo);

        // The spinner uses the same time list that ClinicItem.getDisplayString indexes, so the
        // selected position equals the stored slot number.
        ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, FHCConst.getInstance().getTimeList());
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        time.setAdapter(timeAdapter);

        findViewById(R.id.saveRemind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
        int register;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day rolls into a
            // following month instead of throwing.
            calendar.setTime(new SimpleDateFormat(InputHelper.InputHelperDateFormat.Date.getDescription(), Locale.TAIWAN)
                    .parse(date.getText().toString().trim()));
            // An empty or non-numeric register field throws NumberFormatException and lands in the
            // same alert as a bad date.
            register = Integer.parseInt(registerNo.getText().toString().trim());
        } catch (ParseException | NumberFormatException e) {
            CommonFunction.showAlertDialog(context, "", "請輸入日期(yyyy/MM/dd)與看診號碼");
            return;
        }

        // Calendar months are 0-based, hence the +1; docID and the token keep their empty defaults
        // for a reminder entered by hand.
        ClinicItem item = new ClinicItem();
        item.setYear(calendar.get(Calendar.YEAR));
        item.setMonth(calendar.get(Calendar.MONTH) + 1);
        item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        item.setTime(time.getSelectedItemPosition());
        item.setDeptName(deptName.getText().toString().trim());
        item.setDocName(docName.getText().toString().trim());
        // Worked values for the rule below: register 12 gives remind 7, register 6 gives 1,
        // register 3 gives 1.
        item.setRegisterNo(register);
        // 提醒號為看診號碼前5號，最小為1
        item.setRemindNo(register < 6 ? 1 : register - 5);

        // The screen closes right after handing over the item; createRemind gets this activity as
        // its context.
        FHCRemindHelper.getInstance().createRemind(this, item);
        finish();
    }
}
