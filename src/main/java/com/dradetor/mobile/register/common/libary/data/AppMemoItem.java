/*
 * Loads one memo file of app settings into read-only fields. The constructor reads the whole file
 * into a single string and parses it as a JSON object. It copies each key that is present and not
 * null into its field; a missing key leaves its field null or false. Any read or parse failure is
 * caught and printed, so the caller still gets an object, possibly only partly filled. The getters
 * only return what the constructor loaded.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

public class AppMemoItem {
    private String bookingmemo;

    private String bookingphone;

    private String registerOn;

    private String registerOff;

    private String timetable;

    private String startupMessage;

    private String bookingMessage;

    private boolean memberLoginLock;

    private boolean canBooking;

    private String book_url;

    private String news_url;

    public AppMemoItem(File memoFile) {
        try{

                // Lines are joined with no separator, which JSON tolerates because line breaks
                // between tokens are only whitespace.
                BufferedReader buff = new BufferedReader(new FileReader(memoFile));
                String line;
                StringBuilder sb = new StringBuilder();

                while ((line = buff.readLine()) != null) {
                    sb.append(line);
                }
                buff.close();

                String data = sb.toString();
                // An empty file skips parsing entirely, leaving every field at its default.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jobj = new JSONObject(data);

                    if (!jobj.isNull("bookingmemo")) {
                        // get(...).toString() also accepts non-string values, so a numeric value
                        // such as 123 is stored as the text "123".
                        bookingmemo = jobj.get("bookingmemo").toString();
                    }
                    if (!jobj.isNull("bookingphone")) {
                        bookingphone = jobj.get("bookingphone").toString();
                    }
                    if (!jobj.isNull("registerOn")) {
                        registerOn = jobj.get("registerOn").toString();
                    }
                    if (!jobj.isNull("registerOff")) {
                        registerOff = jobj.get("registerOff").toString();
                    }
                    if (!jobj.isNull("timetable")) {
                        timetable = jobj.get("timetable").toString();
                    }
                    if (!jobj.isNull("startupMessage")) {
                        startupMessage = jobj.get("startupMessage").toString();
                    }
                    if (!jobj.isNull("bookingMessage")) {
                        bookingMessage = jobj.get("bookingMessage").toString();
                    }
                    if (!jobj.isNull("memberLoginLock")) {
                        // The flag arrives as an integer: 0 or "0" gives false, and any other
                        // integer such as 1 or 2 gives true. A value like "true" throws
                        // NumberFormatException, and the outer catch then leaves this field and
                        // every later one (canBooking, book_url, news_url) unset.
                        memberLoginLock = Integer.parseInt(jobj.get("memberLoginLock").toString()) != 0;
                    }
                    if (!jobj.isNull("canBooking")) {
                        canBooking = Integer.parseInt(jobj.get("canBooking").toString()) != 0;
                    }
                    if (!jobj.isNull("book_url")) {
                        book_url = jobj.get("book_url").toString();
                    }
                    if (!jobj.isNull("news_url")) {
                        news_url = jobj.get("news_url").toString();
                    }
                }

        }catch(Exception e){
          // Catches a missing file, I/O errors and JSON errors alike; fields assigned before the
          // failure keep their values.
          e.printStackTrace();
        }
    }

    public String getBookingmemo() {
        return bookingmemo;
    }

    public String getBookingphone() {
        return bookingphone;
    }

    public String getRegisterOn() {
        return registerOn;
    }

    public String getRegisterOff() {
        return registerOff;
    }

    public String getTimetable() {
        return timetable;
    }

    public String getStartupMessage() {
        return startupMessage;
    }

    public String getBookingMessage() {
        return bookingMessage;
    }

    public boolean isMemberLoginLock() {
        return memberLoginLock;
    }

    public boolean isCanBooking() {
        return canBooking;
    }

    public String getBook_url() {
        return book_url;
    }

    public String getNews_url() {
        return news_url;
    }
}
