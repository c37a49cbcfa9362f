package com.dradetor.mobile.external.module.member;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The member stored on the device, kept in SharedPreferences. readFile loads it, writeFile saves
 * it; an item that was never saved reads as empty and logged out.
 */
public class MemberItem {

    //User defaults
    private static final String PreferencesFileName = "FHCMember";

    private String idNo = "";
    private String birthday = "";
    private String birthdayCH = "";
    private boolean login = false;

    /**
     * 讀取裝置上的會員
     *
     * @param context context
     */
    public void readFile(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        this.idNo = sharedPreferences.getString("idNo", "");
        this.birthday = sharedPreferences.getString("birthday", "");
        this.birthdayCH = sharedPreferences.getString("birthdayCH", "");
        this.login = sharedPreferences.getBoolean("login", false);
    }

    /**
     * 儲存會員到裝置
     *
     * @param context context
     */
    public void writeFile(Context context) {
        context.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE).edit()
                .putString("idNo", this.idNo)
                .putString("birthday", this.birthday)
                .putString("birthdayCH", this.birthdayCH)
                .putBoolean("login", this.login)
                .apply();
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Also sets the ROC birthday (yyy/MM/dd) from it, e.g. 1980/05/17 gives 069/05/17; a birthday
     * not in yyyy/MM/dd leaves it "".
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
        this.birthdayCH = birthday.matches("\\d{4}/\\d{2}/\\d{2}")
                ? String.format(Locale.TAIWAN, "%03d%s", Integer.parseInt(birthday.substring(0, 4)) - 1911, birthday.substring(4))
                : "";
    }

    public String getBirthdayCH() {
        return birthdayCH;
    }

    public void setBirthdayCH(String birthdayCH) {
        this.birthdayCH = birthdayCH;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
