/*
 * Holds fixed Chinese display strings in one shared instance: labels for time slots 0 to 2, a
 * weekday table and a network error message.
 */
package com.dradetor.mobile.external.module.member.library.fhc;

public class FHCConst {
    //region Singleton Method
    private static final FHCConst INSTANCE = new FHCConst();

    /**
     * 獲取 singleton 實體
     *
     * @return singleton實體
     */
    public static FHCConst getInstance() {
        return INSTANCE;
    }

    private FHCConst() {
    }
    //endregion

    /**
     * 0上午 1下午 2晚上
     */
    private String[] timeList = {"上午", "下午", "晚上"};

    //星期對照表
    private String[] weekday = {"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    //網路錯誤
    private String networkErrMsg = "發生不明錯誤，可能是網路問題，請稍後再試。";

    //get
    public String[] getTimeList() {
        return timeList;
    }

    /**
     * Indexes 1 to 7 give Sunday to Saturday, matching Calendar.DAY_OF_WEEK, and index 8 repeats
     * Sunday.
     */
    public String[] getWeekday() {
        return weekday;
    }

    public String getNetworkErrMsg() {
        return networkErrMsg;
    }
}
