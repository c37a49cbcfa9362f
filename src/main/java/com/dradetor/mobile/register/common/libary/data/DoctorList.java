package com.dradetor.mobile.register.common.libary.data;

/**
 * One doctor of CommandPool.DocListString as the team screen shows it: department number, doctor
 * id and title number.
 */
public class DoctorList {

    private final int deptID;

    private final String dID;

    private final int title;

    public DoctorList(int deptID, String dID, int title) {
        this.deptID = deptID;
        this.dID = dID;
        this.title = title;
    }

    public int getDeptID() {
        return deptID;
    }

    public String getdID() {
        return dID;
    }

    public int getTitle() {
        return title;
    }
}
