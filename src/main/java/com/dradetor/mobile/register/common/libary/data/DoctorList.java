package com.dradetor.mobile.register.common.libary.data;

/**
 * One doctor of CommandPool.DocListString: department number, department, doctor id, name and
 * title number.
 */
public class DoctorList {

    private final int deptID;

    private final String dept;

    private final String dID;

    private final String name;

    private final int title;

    public DoctorList(int deptID, String dept, String dID, String name, int title) {
        this.deptID = deptID;
        this.dept = dept;
        this.dID = dID;
        this.name = name;
        this.title = title;
    }

    public int getDeptID() {
        return deptID;
    }

    public String getDept() {
        return dept;
    }

    public String getdID() {
        return dID;
    }

    public String getName() {
        return name;
    }

    public int getTitle() {
        return title;
    }
}
