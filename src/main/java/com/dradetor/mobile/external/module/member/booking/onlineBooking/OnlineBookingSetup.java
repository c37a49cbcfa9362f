/*
 * Searches clinic hours by date or by doctor through OnlineBookingSetupVM and books the one
 * picked. Each search replaces shownList and rebuilds the list from it in the same order, so a
 * tapped row position indexes straight into shownList. A tap stores a copy of that hour in the
 * view model as the current pick. book() first writes the form into the view model's member item,
 * then validates, then requires a pick before calling booking. Its callback covers three outcomes:
 * success shows the register and remind numbers and clears the pick, failure shows the message,
 * and a not-a-member reply offers to start MemberManager.
 */
package com.dradetor.mobile.external.module.member.booking.onlineBooking;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradetor.mobile.external.module.member.MemberItem;
import com.dradetor.mobile.external.module.member.R;
import com.dradetor.mobile.external.module.member.booking.data.ClinicItem;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.external.module.member.library.common.CommonFunction;
import com.dradetor.mobile.external.module.member.library.common.CommonFunctionCallBackActivity;
import com.dradetor.mobile.external.module.member.tool.MemberManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 線上掛號: pick a clinic hour by date or by doctor, give ID number and birthday, and book through
 * OnlineBookingSetupVM.
 */
public class OnlineBookingSetup extends CommonFunctionCallBackActivity {

    /**
     * Holds the member item, the current pick and the search results; this screen reads and writes
     * all of them only through it.
     */
    private OnlineBookingSetupVM viewModel;
    private ListView clinicHourList;
    /**
     * Shows the current pick; emptied after a successful booking together with the view model's
     * pick.
     */
    private TextView nowClinicItem;
    private EditText idNo;
    private EditText birthday;
    /**
     * The clinic hours shown in clinicHourList, by row.
     */
    private List<ClinicItem> shownList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_online_setup);
        // A plain Activity is no ViewModelStoreOwner, so the view model is made directly.
        viewModel = new OnlineBookingSetupVM(getApplication());

        clinicHourList = findViewById(R.id.clinicHourList);
        nowClinicItem = findViewById(R.id.nowClinicItem);
        idNo = findViewById(R.id.idNo);
        birthday = findViewById(R.id.birthday);
        final EditText bookingDate = findViewById(R.id.bookingDate);
        final Spinner doctorSpinner = findViewById(R.id.doctorSpinner);

        // The form starts with the view model's member ID and birthday, so a stored member need
        // not retype them.
        MemberItem memberItem = viewModel.getMemberItem().getValue();
        idNo.setText(memberItem.getIdNo());
        birthday.setText(memberItem.getBirthday());

        // The doctor list is taken once at creation; its entries have the form "deptName docName".
        ArrayAdapter<String> doctorAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, viewModel.getDoctorList());
        doctorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        doctorSpinner.setAdapter(doctorAdapter);

        findViewById(R.id.searchByDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // prepareClinicHour returning false passes null, which makes showClinicHours
                    // alert that nothing matched; a date it cannot parse leaves the current list
                    // as it was and shows the expected format instead.
                    showClinicHours(viewModel.prepareClinicHour(bookingDate.getText().toString().trim())
                            ? viewModel.getClinicHourListsByDate() : null);
                } catch (ParseException e) {
                    CommonFunction.showAlertDialog(context, "", "日期格式為 yyyy/MM/dd");
                }
            }
        });
        findViewById(R.id.searchByDoctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem is null when the spinner has no entries, and then nothing is
                // searched.
                String doctor = (String) doctorSpinner.getSelectedItem();
                if (doctor != null) {
                    // "deptName docName" -> {deptName, docName}
                    showClinicHours(viewModel.prepareClinicHourByDoctor(doctor.split(" ", 2))
                            ? viewModel.getClinicHourListsByDoctor() : null);
                }
            }
        });
        clinicHourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for shownList because the adapter rows were built from it
                // in the same order.
                ClinicItem item = shownList.get(position);
                // A copy, so the numbers the booking writes stay off the cached clinic hour.
                ClinicItem copy = new ClinicItem();
                copy.parseRemindString(item.toRemindString());
                viewModel.setNowClinicItem(copy);
                nowClinicItem.setText(item.getDisplayString());
            }
        });
        findViewById(R.id.book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book();
            }
        });

        // Shown on every creation of this screen when set; TextUtils.isEmpty also covers a null
        // message.
        String bookingMessage = BookingManager.getInstance().getConfigItem().getBookingMessage();
        if (!TextUtils.isEmpty(bookingMessage)) {
            CommonFunction.showAlertDialog(context, "", bookingMessage);
        }
    }

    /**
     * @param list the clinic hours to show; null when none matched
     */
    private void showClinicHours(List<ClinicItem> list) {
        // Null becomes an empty list so later row taps and the adapter agree; an empty but
        // non-null list shows no rows and no alert.
        shownList = list == null ? new ArrayList<ClinicItem>() : list;
        List<String> rows = new ArrayList<>();
        for (ClinicItem item : shownList) {
            rows.add(item.getDisplayString());
        }
        // A new adapter replaces the previous search's rows entirely.
        clinicHourList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        if (list == null) {
            CommonFunction.showAlertDialog(context, "", "查無可預約的門診");
        }
    }

    private void book() {
        // The typed values go into the view model's own member item before validation, so
        // validateInputField checks exactly what was typed; setBirthday also recomputes the ROC
        // birthday from it.
        MemberItem memberItem = viewModel.getMemberItem().getValue();
        memberItem.setIdNo(idNo.getText().toString().trim());
        memberItem.setBirthday(birthday.getText().toString().trim());

        // An empty message means the member fields passed.
        String message = viewModel.validateInputField();
        if (!message.isEmpty()) {
            CommonFunction.showAlertDialog(context, "", message);
            return;
        }
        // Member fields are checked before the pick, so with both missing the user sees the field
        // message first.
        if (viewModel.getNowClinicItem() == null) {
            CommonFunction.showAlertDialog(context, "", "請選擇門診時段");
            return;
        }
        // Both callback methods hide this cover before showing their dialog.
        showCover("", "掛號中...");
        viewModel.booking(new OnlineBookingSetupVM.OnlineBookingVMCallback() {
            @Override
            public void bookingCompletion(boolean isBookingOK, String failMessage, ClinicItem clinicItem) {
                hideCover();
                if (isBookingOK) {
                    CommonFunction.showAlertDialog(context, "掛號成功", String.format(Locale.TAIWAN,
                            "%s\n看診號碼: %d\n提醒號: %d", clinicItem.getDisplayString(), clinicItem.getRegisterNo(), clinicItem.getRemindNo()));
                    // The booked item is now a stored reminder; the next booking needs a new pick.
                    viewModel.setNowClinicItem(null);
                    nowClinicItem.setText("");
                } else {
                    CommonFunction.showAlertDialog(context, "掛號失敗", failMessage);
                }
            }

            @Override
            public void bookingAskAddMember(String message) {
                hideCover();
                // Only the positive button acts, by starting MemberManager; the negative button
                // just closes the dialog and nothing is booked.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("加入會員");
                builder.setMessage(message);
                builder.setPositiveButton("加入會員", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MemberManager.getInstance().start();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
    }
}
