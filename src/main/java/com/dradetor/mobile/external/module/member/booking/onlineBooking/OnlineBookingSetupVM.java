/*
 * Holds the state of an online booking flow and runs the booking. It filters the booking list from
 * BookingManager into slots for a chosen date, or for a chosen department and doctor, and keeps
 * the selected slots and the member's identity as fields and LiveData. It checks the ID number and
 * birthday, then submits the booking through OnlineBookingHelper. bookingList and doctorList are
 * read from BookingManager when an instance is built, and the constructor sorts doctorList in
 * place. booking() needs nowClinicItem to be set first; on success it writes the appointment and
 * remind numbers onto that item and creates a reminder before calling back.
 */
package com.dradetor.mobile.external.module.member.booking.onlineBooking;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.dradetor.mobile.external.module.member.MemberItem;
import com.dradetor.mobile.external.module.member.booking.data.ClinicItem;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.external.module.member.library.common.CommonFunction;
import com.dradetor.mobile.external.module.member.library.fhc.FHCConst;
import com.dradetor.mobile.external.module.member.library.fhc.FHCRemindHelper;
import com.dradetor.mobile.external.module.member.library.fhc.FHCReturnItem;
import com.dradetor.mobile.utils.helper.InputHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class OnlineBookingSetupVM extends AndroidViewModel {
    private MutableLiveData<String> step1TextByDate;
    private MutableLiveData<String> step2TextByDate;
    private MutableLiveData<String> step1TextByDoctor;
    private MutableLiveData<String> step2TextByDoctor;

    /**
     * Each of the four step text getters creates its LiveData on first access, starting with an
     * empty string value.
     */
    public MutableLiveData<String> getStep1TextByDate() {
        if (step1TextByDate == null)

            step1TextByDate = new MutableLiveData<>("");
        return step1TextByDate;
    }

    public MutableLiveData<String> getStep2TextByDate() {
        if (step2TextByDate == null) {
            step2TextByDate = new MutableLiveData<>("");
        }
        return step2TextByDate;
    }

    public MutableLiveData<String> getStep1TextByDoctor() {
        if (step1TextByDoctor == null) {
            step1TextByDoctor = new MutableLiveData<>("");
        }
        return step1TextByDoctor;
    }

    public MutableLiveData<String> getStep2TextByDoctor() {
        if (step2TextByDoctor == null) {
            step2TextByDoctor = new MutableLiveData<>("");
        }
        return step2TextByDoctor;
    }

    /**
     * Returns the list last stored by prepareClinicHour: an empty list until a call finds a match,
     * and left unchanged when a later call finds nothing.
     */
    public List<ClinicItem> getClinicHourListsByDate() {
        return clinicHourListsByDate;
    }

    public List<ClinicItem> getClinicHourListsByDoctor() {
        return clinicHourListsByDoctor;
    }

    /**
     * Field initializers run before the constructor body, so doctorList already holds
     * BookingManager's list when the constructor sorts it.
     */
    private List<ClinicItem> bookingList = BookingManager.getInstance().getClinicHourList.getBookingList();
    private List<ClinicItem> clinicHourListsByDate = new ArrayList<>();
    private List<ClinicItem> clinicHourListsByDoctor = new ArrayList<>();
    private List<String> doctorList = BookingManager.getInstance().getClinicHourList.getDoctorList();


    public List<String> getDoctorList() {
        return this.doctorList;
    }

    public ClinicItem getClinicItemByDate() {
        return clinicItemByDate;
    }

    public void setClinicItemByDate(ClinicItem clinicItemByDate) {
        this.clinicItemByDate = clinicItemByDate;
    }

    public ClinicItem getClinicItemByDoctor() {
        return clinicItemByDoctor;
    }

    public void setClinicItemByDoctor(ClinicItem clinicItemByDoctor) {
        this.clinicItemByDoctor = clinicItemByDoctor;
    }

    private ClinicItem clinicItemByDate;
    private ClinicItem clinicItemByDoctor;



    /**
     * nowClinicItem is the slot that booking() submits and then updates with the register and
     * remind numbers, so it must be set before booking() is called.
     */
    public ClinicItem getNowClinicItem() {
        return nowClinicItem;
    }

    public void setNowClinicItem(ClinicItem nowClinicItem) {
        this.nowClinicItem = nowClinicItem;
    }
    private ClinicItem nowClinicItem;

    /**
     * Builds the member LiveData once. It reads the stored member into a temporary item, then
     * copies only the ID number, both birthday forms and the login flag into a fresh MemberItem,
     * so every other field keeps the value a new MemberItem starts with.
     */
    public MutableLiveData<MemberItem> getMemberItem() {
        if (memberItem == null)
        {
            MemberItem memberItem = new MemberItem(), idInfo = new MemberItem();
            memberItem.readFile(getApplication().getApplicationContext());
            idInfo.setIdNo(memberItem.getIdNo());
            idInfo.setBirthday(memberItem.getBirthday());
            idInfo.setBirthdayCH(memberItem.getBirthdayCH());
            idInfo.setLogin(memberItem.isLogin());
            this.memberItem = new MutableLiveData<>(idInfo);
        }
        return memberItem;
    }
    private MutableLiveData<MemberItem> memberItem;

    public MutableLiveData<String> getDisplayIdNo() {
        if (displayIdNo == null)
        {
            // Unlike the step texts, this LiveData starts with a null value.
            displayIdNo = new MutableLiveData<String>(null);
        }
        return displayIdNo;
    }
    private MutableLiveData<String> displayIdNo;

    public OnlineBookingSetupVM(@NonNull Application application) {
        super(application);
        // Uses natural String order, which compares character codes, so an uppercase name sorts
        // before a lowercase one.
        Collections.sort(doctorList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
    }

    /**
     * Parses date with InputHelper's Date pattern and keeps only the items on that calendar day
     * whose status is 0. It returns whether any matched, and a ParseException from the parse
     * reaches the caller. Calendar months count from zero, so a MONTH value of 2 becomes MM = 3
     * before the comparison.
     */
    public boolean prepareClinicHour(String date ) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(InputHelper.InputHelperDateFormat.Date.getDescription(), Locale.TAIWAN);
        int i;
        Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
        calendar.setTime(simpleDateFormat.parse(date));
        int yyyy = calendar.get(Calendar.YEAR);
        int MM = calendar.get(Calendar.MONTH) + 1;
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        List<ClinicItem> needShowClinicHourList_tmp = new ArrayList<>();
        for (i = 0; i < bookingList.size(); i++) {
            ClinicItem item = bookingList.get(i);
            if (item.getYear() == yyyy && item.getMonth() == MM && item.getDay() == dd
                    && item.getStatusInt() == 0 // 狀態為0
            ) {
                needShowClinicHourList_tmp.add(item);
            }
        }
        boolean result = !needShowClinicHourList_tmp.isEmpty();
        if (result) {
            clinicHourListsByDate = needShowClinicHourList_tmp;
            // The list is sorted after the assignment, but both names point to the same list, so
            // clinicHourListsByDate ends up sorted. The key joins department, time and doctor as
            // text; for example "Dept" + 2 + "Lee" gives "Dept2Lee". Time is therefore compared as
            // characters, not as a number.
            Collections.sort(needShowClinicHourList_tmp, new Comparator<ClinicItem>() {
                @Override
                public int compare(ClinicItem o1, ClinicItem o2) {
                    return  (String.format(Locale.TAIWAN, "%s%d%s", o1.getDeptName(), o1.getTime(), o1.getDocName()))
                            .compareTo(String.format(Locale.TAIWAN, "%s%d%s", o2.getDeptName(), o2.getTime(), o2.getDocName()));
                }
            });
        }

        return result;
    }

    /**
     * Index 0 is the department name and index 1 is the doctor name. Items whose day index equals
     * today's are left out, and unlike the date path there is no status filter. A false result
     * leaves the previous doctor list in place.
     */
    public boolean prepareClinicHourByDoctor(String[] deptNameAndDocName) {
        int i;
        List<ClinicItem> needShowClinicHourList_tmp = new ArrayList<>();
        int todayDay = CommonFunction.getTodayDay(); // 今天的日期，用來消去今天的時段
        for (i = 0; i < bookingList.size(); i++) {
            ClinicItem item = bookingList.get(i);
            if (item.getDeptName().equals(deptNameAndDocName[0])
                    && item.getDocName().equals(deptNameAndDocName[1])
                    && item.getDayIndex() != todayDay
            ) {
                needShowClinicHourList_tmp.add(item);
            }
        }
        boolean result = !needShowClinicHourList_tmp.isEmpty();
        if (result) {
            clinicHourListsByDoctor = needShowClinicHourList_tmp;
            Collections.sort(needShowClinicHourList_tmp, new Comparator<ClinicItem>() {
                @Override
                public int compare(ClinicItem o1, ClinicItem o2) {
                    // Packs the date and time into one int that orders by date, then by time. For
                    // example, year 113, month 5, day 20 and time 2 give 11300000 + 5000 + 200 + 2
                    // = 11305202. This order holds only while time stays a single digit.
                    int day1 = o1.getYear() * 100000 + o1.getMonth() * 1000 + o1.getDay() * 10 + o1.getTime();
                    int day2 = o2.getYear() * 100000 + o2.getMonth() * 1000 + o2.getDay() * 10 + o2.getTime();
                    return day1 - day2;
                }
            });
        }
        return result;
    }

    /**
     * Returns an empty string when the input is valid, otherwise a message to show the user. The
     * ID is checked first, so a missing or invalid ID reports the ID message even when the
     * birthday is also empty.
     */
    public String validateInputField() {
        MemberItem memberItem = getMemberItem().getValue();
        if (!TextUtils.isEmpty(memberItem.getIdNo()) && CommonFunction.isValidIDorRCNumber(memberItem.getIdNo())) {
            if (TextUtils.isEmpty(memberItem.getBirthday())) {
                return "請選擇生日";
            }
        } else {
            return "請檢查身分證字號或居留證號是否正確";
        }
        return  "";
    }

    /**
     * Maps the helper's reply to the callback. An isValid value of "0" means booked, "3" asks
     * whether to add the member, and any other value is a failure carrying the server's desc. A
     * network failure reports FHCConst's network error message instead.
     */
    public void booking(@NonNull Callback callback) {
        OnlineBookingHelper.booking(getMemberItem().getValue(), nowClinicItem, new OnlineBookingHelper.OnlineBookingHelperCallback() {
            @Override
            public void onlineBookingHelperBookingDidFinish(boolean result, FHCReturnItem returnItem) {
                if (callback != null) {
                    if (result) {
                        // 網路存取成功
                        String attStr = returnItem.getData().getDesc(); // 請求掛號給的訊息
                        String resultStr = returnItem.getData().getIsValid(); // 請求掛號後結果
                        if (resultStr.equals("0")) // 0 掛號成功
                        {
                            // The remind number is five before the appointment number, with a
                            // floor of 1. For example, appointment 12 gives remind 7, and
                            // appointment 3 gives remind 1.
                            int register_no = Integer.parseInt(returnItem.getData().getAppointment_no()); // 視為看診號碼
                            nowClinicItem.setRegisterNo(register_no);
                            if (register_no < 6) // 提醒號為看診號碼前5號，最小為1
                            {
                                nowClinicItem.setRemindNo(1);
                            } else {
                                nowClinicItem.setRemindNo(register_no - 5);
                            }
                            // The reminder is created before the callback runs, so the callback
                            // receives an item that already holds the register and remind numbers.
                            FHCRemindHelper.getInstance().createRemind(getApplication().getApplicationContext(), nowClinicItem);
                            callback.bookingCompletion(true, attStr, nowClinicItem);
                        } else if(resultStr.equals("3")) { // 3 詢問是否新增會員
                            callback.bookingAskAddMember(attStr);
                        } else { // 失敗
                            callback.bookingCompletion(false, attStr, nowClinicItem);
                        }
                    } else {
                        // 網路存取錯誤
                        callback.bookingCompletion(false, FHCConst.getInstance().getNetworkErrMsg(), nowClinicItem);
                    }
                }
            }
        });
    }

    public interface Callback {
        void bookingCompletion(boolean isBookingOK, String failMessage, ClinicItem clinicItem);

        void bookingAskAddMember(String message);
    }

    /**
     * Gives both callback methods empty bodies, so a caller overrides only the one it needs.
     */
    public static abstract class OnlineBookingVMCallback implements Callback {
        @Override
        public void bookingCompletion(boolean isBookingOK, String failMessage, ClinicItem clinicItem) {
        }
        @Override
        public void bookingAskAddMember(String message){
        }
    }
}
