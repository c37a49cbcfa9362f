/*
 * Holds one registration row: integer codes for doctor, queue number, room, time, title and
 * status, plus a doctor ID, department number, room label and doctor name. An item is built by the
 * constructors, by setters, by parse from a comma-joined line, or from a Parcel through CREATOR.
 * writeToParcel, the Parcel constructor, toString and parse all depend on one shared field order,
 * so changing one of them means changing the others to match.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterItem implements Parcelable{

	private int doctor; //doctorNO

    private int no; //num

    private int room; //type

    private int time;

    private int title; // JobTitle

	private int status;

    private String doctorIDString; //DoctorID

    private int deptNO;

    private String roomString; //DocRoom

    private String doctorName; //DoctorName

	/**
	 * Fills only the integer doctor code; doctorIDString, deptNO, roomString and doctorName stay
	 * null or 0 until set.
	 */
	public RegisterItem(int time, int room, int doctor, int no, int status,int title) {
		this.doctor = doctor;
		this.no = no;
		this.room = room;
		this.time = time;
        this.title = title;
        this.status = status;
	}

    /**
     * Same as the other constructor but keeps the doctor as a text ID, so the integer doctor field
     * stays 0.
     */
    public RegisterItem(int time, int room, String doctorID, int no, int status,int title) {
        this.doctorIDString=doctorID;
        this.no = no;
        this.room = room;
        this.time = time;
        this.title = title;
        this.status = status;
    }

	/**
	 * Used by parse and by GetRegisterTable, which fill every field through setters afterwards.
	 */
	public RegisterItem() {
	}

    /**
     * parcelable
     */
    private RegisterItem(Parcel e) {
        // Reads must follow writeToParcel exactly, ints and strings interleaved the same way; one
        // mismatch shifts every later field.
        doctor = e.readInt();
        no = e.readInt();
        room = e.readInt();
        time = e.readInt();
        title = e.readInt();
        status = e.readInt();
        doctorIDString=e.readString();
        deptNO=e.readInt();
        roomString=e.readString();
        doctorName=e.readString();
    }


    public int getDeptNO() {
        return deptNO;
    }

    public void setDeptNO(int deptNO) {
        this.deptNO = deptNO;
    }

    public String getDoctorIDString() {
        return doctorIDString;
    }

    public void setDoctorIDString(String doctorIDString) {
        this.doctorIDString = doctorIDString;
    }

    public int getTime() {
		return time;
	}


	public void setTime(int time) {
		this.time = time;
	}


	public int getRoom() {
		return room;
	}


	public void setRoom(int room) {
		this.room = room;
	}


	public int getDoctor() {
		return doctor;
	}


	public void setDoctor(int doctor) {
		this.doctor = doctor;
	}


	public int getNo() {
		return no;
	}


	public void setNo(int no) {
		this.no = no;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

    /**
     * Returns 1 when arg0's room is lower than arg1's and 0 otherwise, including equal rooms. For
     * example, rooms 1 and 2 give 1, while rooms 2 and 1 give 0. Both arguments must be
     * RegisterItem or the cast throws ClassCastException.
     */
    public int compare(Object arg0, Object arg1) {
		if (((RegisterItem) arg0).room < ((RegisterItem) arg1).room) {
			return 1;
		} else {
			return 0;
		}

	}


    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // Gives the ten fields that parse reads, in the order doctor,no,room,time,title,status,
        // doctorIDString,deptNO,roomString,doctorName, for example "3,12,1,900,0,1,D01,5,一診,王大明".
        // A null text field is written as "null".
        sb.append(doctor).append(",")
            .append(no).append(",")
            .append(room).append(",")
            .append(time).append(",")
            .append(title).append(",")
            .append(status).append(",")
            .append(doctorIDString).append(",")
            .append(deptNO).append(",")
            .append(roomString).append(",")
            .append(doctorName);
        return sb.toString();
    }

    /**
     * Ignores this and returns a new item from a line in toString's format. A comma inside a name
     * or room label shifts the columns. Because split drops trailing empty strings, an empty
     * doctorName leaves fewer than ten parts and throws ArrayIndexOutOfBoundsException. A null
     * text field written by toString comes back as the text "null".
     */
    public RegisterItem parse(String line){
        RegisterItem result = new RegisterItem();
        String item[] = line.split(",");
        result.doctor = Integer.parseInt(item[0]);
        result.no = Integer.parseInt(item[1]);
        result.room = Integer.parseInt(item[2]);
        result.time = Integer.parseInt(item[3]);
        result.title = Integer.parseInt(item[4]);
        result.status = Integer.parseInt(item[5]);
        result.doctorIDString = item[6];
        result.deptNO = Integer.parseInt(item[7]);
        result.roomString = item[8];
        result.doctorName = item[9];
        return result;
    }


    /**
     * parcelable
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }



    /**
     * The flags argument does not change what is written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.doctor);
        dest.writeInt(this.no);
        dest.writeInt(this.room);
        dest.writeInt(this.time);
        dest.writeInt(this.title);
        dest.writeInt(this.status);
        dest.writeString(this.doctorIDString);
        dest.writeInt(this.deptNO);
        dest.writeString(this.roomString);
        dest.writeString(this.doctorName);
    }

    /**
     * Android's Parcel machinery uses this to rebuild items; createFromParcel hands the parcel to
     * the private constructor.
     */
    public static final Creator<RegisterItem> CREATOR = new Creator<RegisterItem>() {
        public RegisterItem createFromParcel(Parcel source) {
            return new RegisterItem(source);
        }

        public RegisterItem[] newArray(int size) {
            return new RegisterItem[size];
        }
    };

    public String getRoomString() {
        return roomString;
    }

    public void setRoomString(String roomString) {
        this.roomString = roomString;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }


}
