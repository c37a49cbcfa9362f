package com.dradetor.mobile.register.common.libary.subfunction;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.data.DoctorList;

/**
 * Helpers shared by the service screens.
 */
public class ServiceCommonFunction {

    /**
     * Builds the doctors from CommandPool.DocListString, five strings a doctor: department number,
     * department, doctor id, name, title number; the team screen keeps the number, id and title.
     */
    public static DoctorList[] initDocList() {
        String[] list = CommandPool.DocListString;
        DoctorList[] doctors = new DoctorList[list.length / 5];
        for (int i = 0; i < doctors.length; i++) {
            int k = i * 5;
            doctors[i] = new DoctorList(
                    Integer.parseInt(list[k]),
                    list[k + 2],
                    Integer.parseInt(list[k + 4]));
        }
        return doctors;
    }
}
