/*
 * Parses one ';' entry of the classroom table into six fixed string fields, which the getters
 * return unchanged.
 */
package com.dradetor.mobile.register.tgive.function;

/**
 * One classroom session, from one entry of the classroom table:
 * year;date;weekday;name;speaker;time (at least six ';' fields).
 */
public class ClassroomItem {

    private final String year;

    private final String dateString;

    private final String weekString;

    private final String classroomName;

    private final String speaker;

    private final String time;

    public ClassroomItem(String entry) {
        // "a;b;c;d;e;f" gives six items. split drops trailing empty fields, so "a;b;c;d;e;" yields
        // five, and item[5] throws ArrayIndexOutOfBoundsException.
        String[] item = entry.split(";");
        year = item[0];
        dateString = item[1];
        weekString = item[2];
        classroomName = item[3];
        speaker = item[4];
        time = item[5];
    }

    public String getYear() {
        return year;
    }

    public String getDateString() {
        return dateString;
    }

    public String getWeekString() {
        return weekString;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getTime() {
        return time;
    }
}
