/*
 * Holds one doctor's team details, filled one field at a time through setters by whoever parses
 * the memo's teamlist. Every field starts null or false until set. Only the name and department
 * have getters here.
 */
package com.dradetor.mobile.register.common.libary.data;

/**
 * One doctor of the memo's teamlist: name;ID;title;dept;speciality;experience;education, plus
 * three flags.
 */
public class TeamItem {

    /**
     * First field of a teamlist entry; getDocName returns it as set, or null if never set.
     */
    private String docName;

    private String docID;

    private String title;

    private String deptName;

    private String speciality;

    private String experience;

    private String education;

    /**
     * The first of the three flags; p1, p2 and p3 stay false unless set.
     */
    private boolean p1;

    private boolean p2;

    private boolean p3;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setP1(boolean p1) {
        this.p1 = p1;
    }

    public void setP2(boolean p2) {
        this.p2 = p2;
    }

    public void setP3(boolean p3) {
        this.p3 = p3;
    }
}
