/*
 * Holds the booking settings as plain values; each getter returns what its setter last stored, so
 * unset strings are null and unset numbers and flags are 0 or false. The shown readers are
 * OnlineBookingHelper for token and fhcUrl, GetClinicHourList for clinicHourListHostUrl, Timetable
 * for bookingMemo and canBooking, and OnlineBookingSetup for bookingMessage.
 */
package com.dradetor.mobile.external.module.member.booking.tool;

import android.content.Context;

/**
 * Settings of the booking module, filled by FHCTool.bookingConfig.
 */
public class BookingConfigItem {
    private Context context;
    /**
     * Sent as the "token" parameter of every online booking.
     */
    private String token;
    /**
     * The address each online booking is posted to.
     */
    private String fhcUrl;
    /**
     * The address the clinic hour lines are fetched from on each load.
     */
    private String clinicHourListHostUrl;
    private int themeIndex;
    /**
     * 備註, shown on the timetable.
     */
    private String bookingMemo;
    /**
     * 預約訊息, shown when online booking opens.
     */
    private String bookingMessage;
    /**
     * Whether the timetable offers online booking.
     */
    private boolean canBooking;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFhcUrl() {
        return fhcUrl;
    }

    public void setFhcUrl(String fhcUrl) {
        this.fhcUrl = fhcUrl;
    }

    public String getClinicHourListHostUrl() {
        return clinicHourListHostUrl;
    }

    public void setClinicHourListHostUrl(String clinicHourListHostUrl) {
        this.clinicHourListHostUrl = clinicHourListHostUrl;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public String getBookingMemo() {
        return bookingMemo;
    }

    public void setBookingMemo(String bookingMemo) {
        this.bookingMemo = bookingMemo;
    }

    public String getBookingMessage() {
        return bookingMessage;
    }

    public void setBookingMessage(String bookingMessage) {
        this.bookingMessage = bookingMessage;
    }

    public boolean isCanBooking() {
        return canBooking;
    }

    public void setCanBooking(boolean canBooking) {
        this.canBooking = canBooking;
    }
}
