package com.jaldemex.cpr.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 获取当前系统时间
	 * 
	 * @param dateFormat
	 * @return
	 */
	public static String getDate(String dateFormat) {
		// The locale only affects locale-sensitive fields such as month or day names.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.CHINESE);
		return sdf.format(new Date());
	}

	/**
	 * 解析日期类型字符串并调整月份
	 * 
	 * @return
	 * @throws ParseException
	 */
	public static String parseTime(String firstTimeString, int month)
			throws ParseException {
		SimpleDateFormat firstFormat = new SimpleDateFormat("yyyyMMdd");
		// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
		// instead of failing.
		Date firstDate = firstFormat.parse(firstTimeString);
		Calendar time = Calendar.getInstance();
		time.setTime(firstDate);
		// A negative month moves backwards. The day is clamped to the target month's length, so 31
		// January plus one month gives the last day of February.
		time.add(Calendar.MONTH, month);
		return firstFormat.format(time.getTime());
	}
	
	/**
	 * 将日期格式字符串转化为calendar型日期
	 * @param strTime
	 * 系统时间字符串
	 * @param format
	 * 日期字符串格式
	 * long 格式必须以"long" 表示
	 * @return
	 * @throws ParseException
	 */
	public static Calendar getCalendar(String strTime,String format)throws ParseException {
		Calendar cl = Calendar.getInstance();
		cl.setTime(parse(strTime, format));
		return cl;
	}
	/**
	 * 日期字符串解析
	 * @param strTime
	 * 系统时间字符串
	 * @param format
	 * 时间格式
	 * @return
	 * @throws ParseException
	 */
	public static Date parse(String strTime,String format)throws ParseException {
		if(format!=null && format.equals("long"))
		{
			// "long" means strTime is epoch milliseconds. Non-numeric text throws
			// NumberFormatException, not ParseException.
			return new Date(Long.parseLong(strTime));
		}
		SimpleDateFormat sf = new SimpleDateFormat(format);
		return sf.parse(strTime);
	}
	/**
	 * 求日期差数
	 * @param starTime
	 * @param endTime
	 * @return
	 */
	public static int compare(Calendar starTime,Calendar endTime)
	{
		return (int)((endTime.getTimeInMillis()-starTime.getTimeInMillis()+(86400000))/1000.0/3600.0/24.0+1);
	}
	/**
	 * 验证字符串是否非空
	 *
	 */
	public static boolean verifyNull(String str)
	{
		// Returns true for a non-null, non-empty string. Whitespace-only strings count as
		// non-empty.
		if(str != null && !(str.equals("")))
		{
			return true;
		}else
		{
		    return false;
		}
	}

}
