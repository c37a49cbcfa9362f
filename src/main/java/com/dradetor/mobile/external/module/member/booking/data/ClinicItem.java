package com.dradetor.mobile.external.module.member.booking.data;

import com.dradetor.mobile.external.module.member.library.fhc.FHCConst;

import java.util.Calendar;
import java.util.Locale;

/**
 * One clinic hour, and also one stored reminder once register and remind numbers are set.
 * time is the slot: 0 上午, 1 下午, 2 晚上. status: 0 open, 1 full.
 */
public class ClinicItem {
    private int year;
    private int month;
    private int day;
    private int time;
    private String deptName = "";
    private String docID = "";
    private String docName = "";
    private int status;
    private int registerNo;
    private int remindNo;
    private String tokenString = "";

    /**
     * 解析一行門診資料 "yyyyMMdd;slot;deptName;docID;docName;status". Throws on a malformed line.
     *
     * @param line 一行門診資料
     * @return 門診
     */
    public static ClinicItem parseClinicHourString(String line) {
        String[] fields = line.split(";", -1);
        ClinicItem item = new ClinicItem();
        int date = Integer.parseInt(fields[0]);
        item.year = date / 10000;
        item.month = date / 100 % 100;
        item.day = date % 100;
        item.time = Integer.parseInt(fields[1]);
        item.deptName = fields[2];
        item.docID = fields[3];
        item.docName = fields[4];
        item.status = Integer.parseInt(fields[5]);
        return item;
    }

    /**
     * One line of the stored reminder list. Fields are split by '#', so no field may hold '#' or
     * '\n'. parseRemindString reads it back.
     */
    public String toRemindString() {
        return String.format(Locale.TAIWAN, "%d#%d#%d#%d#%s#%s#%s#%d#%d#%d#%s",
                year, month, day, time, deptName, docID, docName, status, registerNo, remindNo, tokenString);
    }

    /**
     * Reads a line made by toRemindString.
     */
    public void parseRemindString(String remindString) {
        String[] fields = remindString.split("#", -1);
        year = Integer.parseInt(fields[0]);
        month = Integer.parseInt(fields[1]);
        day = Integer.parseInt(fields[2]);
        time = Integer.parseInt(fields[3]);
        deptName = fields[4];
        docID = fields[5];
        docName = fields[6];
        status = Integer.parseInt(fields[7]);
        registerNo = Integer.parseInt(fields[8]);
        remindNo = Integer.parseInt(fields[9]);
        tokenString = fields[10];
    }

    /**
     * Identifies a reminder: date, slot, department, doctor and register number.
     */
    public String toCheckString() {
        return String.format(Locale.TAIWAN, "%04d%02d%02d-%d-%s-%s-%d", year, month, day, time, deptName, docName, registerNo);
    }

    /**
     * Request code of the reminder's alarm, one per reminder (two bookings of the same hour
     * differ by register number).
     */
    public int toLocalRemindID() {
        return toCheckString().hashCode();
    }

    /**
     * What the remote reminder is registered with: the push token and the reminder's doctor and
     * register number (the date and slot go in the request's key).
     */
    public String toRemoteString() {
        return String.format(Locale.TAIWAN, "%s#%s#%s#%s#%d", tokenString, deptName, docID, docName, registerNo);
    }

    /**
     * One line for the lists: date, weekday, slot, department, doctor and status.
     */
    public String getDisplayString() {
        return String.format(Locale.TAIWAN, "%04d/%02d/%02d %s %s %s %s 醫師 %s",
                year, month, day, getWeekDayName(), FHCConst.getInstance().getTimeList()[time],
                deptName, docName, status == 0 ? "可掛號" : "額滿");
    }

    /**
     * @return yyyyMMdd
     */
    public int getDayIndex() {
        return year * 10000 + month * 100 + day;
    }

    public String getWeekDayName() {
        Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
        // 民國年轉為西元年
        calendar.set(year < 1000 ? year + 1911 : year, month - 1, day);
        return FHCConst.getInstance().getWeekday()[calendar.get(Calendar.DAY_OF_WEEK)];
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocID() {
        return docID;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getStatusInt() {
        return status;
    }

    public int getRegisterNo() {
        return registerNo;
    }

    public void setRegisterNo(int registerNo) {
        this.registerNo = registerNo;
    }

    public int getRemindNo() {
        return remindNo;
    }

    public void setRemindNo(int remindNo) {
        this.remindNo = remindNo;
    }

    public void setTokenString(String tokenString) {
        // A null token is kept as "", so the stored line never reads "null".
        this.tokenString = tokenString == null ? "" : tokenString;
    }
}
