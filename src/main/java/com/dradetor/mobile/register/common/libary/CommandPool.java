/*
 * Shared constant tables: a flat list of doctor records and weekday labels indexed by
 * Calendar.DAY_OF_WEEK, with an empty slot 0.
 */
package com.dradetor.mobile.register.common.libary;

/**
 * 共用的指令池
 */
public class CommandPool{
	
	public static final String newStringForDetail=	"Target News String";
	/**
	 * Forty entries, read in groups of five as the inline note says, give eight doctor records.
	 */
	public static final String DocListString[] = new String[]{ 
		"0", "婦產科", "d01", "王大明", 	"0", "0", "婦產科", "d10", "李小華", "2", 	//每5個字串為一位醫師的資料
		"0", "婦產科", "d13", "陳志強", 	"3", "0", "婦產科", "d07", "張美玲", "1", 
		"0", "婦產科", "d14", "劉怡君", 	"3", "0", "婦產科", "d15", "黃建國", "2", 
		"1", "小兒科", "d08", "吳淑芬", 	"2", "1", "家醫科", "d04", "許家豪", "2",
	};	

	//周日至周六給資源庫
	//show information to the user
	public static final String[] weekday = {"",	//
		"星期日",//1
		"星期一",//2
		"星期二",//3
		"星期三",//4
		"星期四",//5
		"星期五",//6
		"星期六",//7
	};
	
}
