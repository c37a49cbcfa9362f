/*
 * Static date helpers that parse year, month and day strings into a Calendar and report the
 * weekday, the clinic session, or whether a week of the month is odd or even. Every parser
 * subtracts one from the month because Calendar months start at zero, and the Republic-era helpers
 * add 1911 to the year first. Most weekday results are remapped so Monday is 1 and Sunday is 7,
 * which is the index republicEraToDC's label array expects. getDateAndWeekOfDay instead passes the
 * raw Calendar value to CommandPool.weekday. Inputs are not validated, so a string with too few
 * parts or a non-numeric part throws.
 */
package com.dradetor.mobile.register.common.libary;

import java.util.Calendar;
import java.util.TimeZone;


/**
 * class for check the time information
 */
public class AboutTimeClass {



	/**
	 * 取出"現在"的weekDate星期裡面是禮拜幾<br>
	 * 星期一-星期日傳回<code>1</code>~<code>7</code>
	 * 	
	 * @return 現在星期幾(星期一-星期日傳回  <code>1</code>~<code>7</code>)
	 */
	static public int getNowWeekDay()
	{
		Calendar c=Calendar.getInstance();
		// Calendar counts Sunday as 1 and Saturday as 7, so subtracting one gives Monday 1 through
		// Saturday 6 and Sunday 0; the next line moves Sunday to 7.
		int day=c.get(Calendar.DAY_OF_WEEK)-1;//WTF 什麼鬼禮拜天算是第一天 靠邀
		if(day==0)day=7;//因為看起來禮拜天是0

		return day;
	}
	/**
	 * 取出指定<code>String</code>星期裡面是禮拜幾<br>
	 * 星期一-星期日傳回<code>1</code>~<code>7</code>
	 * 	
	 * @param weekDate yyyy,MM,dd訪問日期
	 * @return int (星期一-星期日傳回  <code>1</code>~<code>7</code>)
	 */
	static public int getWeekOfDay(String weekDate)
	{
		// Expects "yyyy,MM,dd". set() replaces only the date fields and keeps the current time of
		// day. The default lenient Calendar rolls an out-of-range day forward, so "2024,2,30"
		// lands on 1 March.
		String[] splitString=weekDate.split(",");
		Calendar c=Calendar.getInstance();
		c.set(
			Integer.parseInt(splitString[0]), 
			Integer.parseInt(splitString[1])-1, 
			Integer.parseInt(splitString[2])
		);
		int day=c.get(Calendar.DAY_OF_WEEK)-1;//WTF 什麼鬼禮拜天算是第一天 靠邀
		if(day==0)day=7;//因為看起來禮拜天是0

		return day;
	}

	/** 取出指定<code>String</code>日期，並傳回給String。 
	 * 	
	 * @param dateString yyyy/MM/dd訪問日期
	 * @return String yyyy年M月d日 EEEE
	 */
	static public String getDateAndWeekOfDay(String dateString)
	{
		String [] splitString = dateString.split("/");
		Calendar c = Calendar.getInstance();
		c.set(
				Integer.parseInt(splitString[0]),	//year
				Integer.parseInt(splitString[1]) -1,//month
				Integer.parseInt(splitString[2])	//day
			);
		// The raw DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, lines up with CommandPool.weekday,
		// whose slot 0 is empty. The returned text reuses the input parts unchanged, so
		// "2024/03/05" keeps its leading zeros.
		int weekofDay = c.get(Calendar.DAY_OF_WEEK); 
		
		return String.format("%s年%s月%s日 %s", 
				splitString[0], 
				splitString[1], 
				splitString[2], 
				CommandPool.weekday[weekofDay]);
	}	

	/**
	 * 取出指定民國日期星期裡面是禮拜幾
	 * 星期一-星期日傳回<code>1</code>~<code>7</code>
	 * 
	 * @param weekDate 民國yyy/MM/dd訪問日期
	 * @return 星期幾(星期一-星期日傳回  <code>1</code>~<code>7</code>)
	 */
	static public int getRepublicEraWeekOfDay(String weekDate){
		// The year is in the Republic era, so "113/03/05" becomes 2024-03-05 before the weekday is
		// read.
		String[] splitString=weekDate.split("/");
		Calendar c=Calendar.getInstance();
		c.set(
				Integer.parseInt(splitString[0]) + 1911, 
				Integer.parseInt(splitString[1])-1, 
				Integer.parseInt(splitString[2])
				);
		int day=c.get(Calendar.DAY_OF_WEEK)-1;//WTF 什麼鬼禮拜天算是第一天 靠邀
		if(day==0)day=7;//因為看起來禮拜天是0
		
		return day;
	}

	
	/**
	 * 抓出現在的小時
	 * 
	 * @return int  0~23
	 */
	static public int getNowHour()
	{
		Calendar c=Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * 依照現在時間，回傳門診時段
	 * 
	 * @return int 1~3
	 */
	static public int getNowTime()
	{
		Calendar c=Calendar.getInstance();
		int basePoint[]={600,1400,1830};//base time point
		// Encodes the clock as HHmm, so 13:59 becomes 1359. Session 1 covers 600 to 1359 and
		// session 2 covers 1400 to 1829. Anything else, such as 05:59 or 18:30, falls through to
		// 3.
		int time = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);//now time		
		int period = 3;
		if(time >= basePoint[0] && time < basePoint[1]) period = 1;		//1
		if(time >= basePoint[1] && time < basePoint[2]) period = 2;		//2
		
		return period;
	}
	
	/**
	 * 輔助臨時手撕民國轉西元
	 * 
	 * @param targetDate 民國yyy/MM/dd
	 * @return 西元日期
	 */
	static public String republicEraToDC(String targetDate)
	{
		// Indexed by getWeekOfDay's Monday-1 to Sunday-7 result, so slot 0 is never used. The year
		// is converted once for the output and again to build the comma-separated string
		// getWeekOfDay parses; "113/3/5" yields "2024年3月5日" followed by its weekday.
		String weekDay[]={"","星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
		String[] splitString = targetDate.split("/");
		return String.format("%s年%s月%s日 %s",
			(Integer.parseInt(splitString[0])+1911),
			 splitString[1],
			 splitString[2],
			 (weekDay[getWeekOfDay((Integer.parseInt(splitString[0])+1911)+","+splitString[1]+","+splitString[2])])
		);
	}

	/**
	 * 檢查這周(當月第幾週)是單週還是雙周
	 * 
	 * @return true為單周,否則false
	 */
	static public boolean isSingleWeek(){
		
		boolean isSingle = true;
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // WEEK_OF_MONTH depends on the default locale's first day of week and minimal days in the
        // first week, so the same date can be odd in one locale and even in another. Odd week
        // numbers give true.
        int weeknumber = calendar.get(Calendar.WEEK_OF_MONTH);
        
        if(weeknumber % 2 == 0) {
        	isSingle = false;
        }
		
		return isSingle;
	}
	static public boolean isSingleWeek(String weekDate)
	{	
		boolean isSingle = true;
		// Same odd/even check as the no-argument version, but for a "yyyy/MM/dd" date instead of
		// now.
		String[] splitString=weekDate.split("/");
		Calendar calendar = Calendar.getInstance();
		calendar.set(	
				Integer.parseInt(splitString[0]), 
				Integer.parseInt(splitString[1])-1, 
				Integer.parseInt(splitString[2])
		);

		int weeknumber = calendar.get(Calendar.WEEK_OF_MONTH);
		
		if(weeknumber%2==0){ //doubleweek
			isSingle=false;
		}
			return isSingle;
	}
	/**
	 * 檢查這周(當月第幾週)是單週還是雙周
	 * 
	 * @param c 要檢查的那個周
	 * @return true為單周
	 */
	public boolean isSingleWeek(Calendar c){
		boolean isSingle = true;
		
		// This overload is an instance method, unlike the others, and reads whatever date the
		// caller's Calendar already holds.
		int weeknumber = c.get(Calendar.WEEK_OF_MONTH);
		
		if(weeknumber%2==0) //double
		{ 
			isSingle = false;
		}
		
		return isSingle;
	}

	/**
	 * 檢查這周(當月第幾週)是單週還是雙周
	 * 
	 * @param weekDate	要檢查的那個周的時間點
	 * @param splitStr	拆開的區隔字串
	 * @return 	true為單周
	 */
	static public boolean isSingleWeek(String weekDate, String splitStr){
		boolean isSingle = true;
		// splitStr is a regular expression for String.split. A separator such as "." must be
		// escaped; unescaped, it matches every character, no parts remain, and index 0 throws.
		String[] splitString = weekDate.split(splitStr);
		Calendar calendar = Calendar.getInstance();
		calendar.set(	
			Integer.parseInt(splitString[0]), 
			Integer.parseInt(splitString[1])-1, 
			Integer.parseInt(splitString[2]));

		int weeknumber = calendar.get(Calendar.WEEK_OF_MONTH);
		
		if(weeknumber%2==0) //doubleweek
		{ 
			isSingle = false;
		}
		
		return isSingle;
	}
	
}
