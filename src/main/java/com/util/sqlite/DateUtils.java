/*
 * Formats and parses dates with a new SimpleDateFormat on each call, fixed to the GMT+08:00 zone,
 * and splits the gap between two dates into years, months and days. The gap methods take strings,
 * Calendars, milliseconds or seconds, and all reduce to the same steps. Months are counted from
 * the YEAR and MONTH fields alone. When the end day-of-month is smaller than the start one, a
 * month is borrowed and the days are made up from a month's length. getNeturalAge and
 * getTimeDifferenceToNow build on these helpers for age and elapsed-time results.
 */
package com.util.sqlite;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * 日期工具类
 * 
 */
public class DateUtils {
	/**
	 * Written to only by parse, after all three patterns have failed.
	 */
	private static Logger log = Logger.getLogger(DateUtils.class.toString());

	public static final String formatYMD = "yyyy-MM-dd";
	public static final String formatYMDHM = "yyyy-MM-dd HH:mm";
	/**
	 * format and parse build their own formatter on every call and do not reassign this shared
	 * one.
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat sdfYMDHMS = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Used by format and parse when the caller passes null or an empty pattern.
	 */
	public static final String defaultformat = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按默认格式格式化指定的日期
	 * @param value
	 * @return
	 */
	public static String format(Object value) {
		// The empty pattern makes the two-argument overload choose defaultformat.
		return format(value, "");
	}

	/**
	 * 格式化指定的日期
	 * @param value
	 * @param format 格式如：<br> yyyy-MM-dd HH:mm:ss 或<br> yyyy年 MM月 dd日 HH时mm分ss秒
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String format(Object value, String format) {
		// Stays null when the pattern is invalid or the value cannot be formatted; DateFormat
		// accepts a Date or a Number of epoch milliseconds, and anything else throws and is
		// swallowed.
		String result = null;
		SimpleDateFormat sdfYMDHMS;
		try {
			if (format != null && !format.equals("")) {
				sdfYMDHMS = new SimpleDateFormat(format);
			} else {
				sdfYMDHMS = new SimpleDateFormat(defaultformat);
			}
			// Output is always in GMT+08:00 whatever the device zone is, so epoch 0 formats as
			// 1970-01-01 08:00:00.
			sdfYMDHMS.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			result = sdfYMDHMS.format(value);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 创建日期，2011-2-16 14:02:29
	 * 
	 * @param value
	 * @return
	 */
	public static Date parse(String value) {
		// Without a pattern, the full date-time pattern is tried first, then the fallbacks in the
		// overload.
		return parse(value, "");
	}

	/**
	 * 创建日期，2011-2-16 14:02:29
	 * 
	 * @param value
	 * @param format
	 *            格式如：<br>
	 *            yyyy-MM-dd HH:mm:ss 或<br>
	 *            yyyy年 MM月 dd日 HH时mm分ss秒
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parse(String value, String format) {
		Date result = null;
		SimpleDateFormat sdfYMDHMS;
		try {
			if (format != null && !format.equals("")) {
				sdfYMDHMS = new SimpleDateFormat(format);
			} else {
				sdfYMDHMS = new SimpleDateFormat(defaultformat);
			}
			sdfYMDHMS.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			// On failure, control moves to yyyy-MM-dd even when the caller gave a custom pattern,
			// so "2011-02-16" still parses, to midnight GMT+08:00.
			result = sdfYMDHMS.parse(value);
		} catch (Exception e) {
			try {
				sdfYMDHMS = new SimpleDateFormat(formatYMD);
				sdfYMDHMS.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
				result = sdfYMDHMS.parse(value.toString());
			} catch (Exception e2) {
				try {
					sdfYMDHMS = new SimpleDateFormat("HH:mm:ss");
					sdfYMDHMS.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
					// Last fallback: "14:02:29" parses as 1970-01-01 14:02:29 GMT+08:00. A null
					// value fails every step and ends in the warning with a null result.
					result = sdfYMDHMS.parse(value.toString());
				} catch (Exception e3) {
					log.warning("不能格式化指定的值: " + value);
				}
			}
		}
		return result;
	}

	/**
	 * 获取当前时间
	 * @param format 格式如：
	 *            yyyy-MM-dd HH:mm:ss 或
	 *            yyyy年 MM月 dd日 HH时mm分ss秒
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurDateTime(String format) {
		// A null or invalid pattern makes the constructor throw, and null is returned.
		String result = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			result = sdf.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取两个时间差(年/月差及相隔天数)
	 * 
	 * @param fromDate
	 * @param toDate
	 * @return length{年，月，相隔天数}
	 */
	public static int[] getDateLength(String fromDate, String toDate) {
		// getCal reads fixed offsets, so both strings need zero-padded yyyy-MM-dd; "2011-2-16"
		// throws an uncaught NumberFormatException.
		Calendar c1 = getCal(fromDate);
		Calendar c2 = getCal(toDate);

		int[] p1 = { c1.get(Calendar.YEAR), c1.get(Calendar.MONTH),
				c1.get(Calendar.DAY_OF_MONTH) };
		int[] p2 = { c2.get(Calendar.YEAR), c2.get(Calendar.MONTH),
				c2.get(Calendar.DAY_OF_MONTH) };

		// Months ignore the day: 2010-11-20 to 2012-02-05 is 15 months, giving {1, 3, 442}, where
		// 442 is the whole days in the millisecond gap. 2010-11-30 to 2010-12-01 gives {0, 1, 1}.
		return new int[] { (p2[0] * 12 + p2[1] - p1[0] * 12 - p1[1]) / 12,
				(p2[0] * 12 + p2[1] - p1[0] * 12 - p1[1]) % 12,
				(int) ((c2.getTimeInMillis() - c1.getTimeInMillis()) / (1000 * 60 * 60 * 24)) };
	}

	/**
	 * 根据指定的String，获取Calendar
	 * 
	 * @param date
	 *            yyyy-mm-dd
	 * @return
	 */
	public static Calendar getCal(String date) {
		Calendar cal = Calendar.getInstance();
		// Clearing zeroes the time of day, so that instances built at different moments differ by
		// whole days only.
		cal.clear();

		cal.set(Integer.parseInt(date.substring(0, 4)),
				Integer.parseInt(date.substring(5, 7)) - 1,
				Integer.parseInt(date.substring(8, 10)));
		return cal;
	}

	/**
	 * 将yyyy-MM-dd格式的日期字符串转换为Calendar
	 * 
	 * @param str
	 *            2010-08-08
	 * @return
	 */
	public static Calendar SwitchCalendar2(String str) {

		// Parses in the default zone with a lenient formatter, unlike the GMT+08:00 methods above.
		Calendar cal = new GregorianCalendar();
		Date data = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			data = sdf.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cal.setTime(data);

		return cal;
	}

	/**
	 * 计算自然年、月、日
	 * 
	 * @param calendarBirth
	 * @param calendarNow
	 * @return{年,月,日}
	 */
	public static int[] getNeturalAge(Calendar calendarBirth,
			Calendar calendarNow) {

		int ageDays = 0;
		int birthDay = calendarBirth.get(Calendar.DAY_OF_MONTH);
		int nowDay = calendarNow.get(Calendar.DAY_OF_MONTH);

		int ageMonths = 0;

		// 计算天并进位
		if (birthDay <= nowDay) {

			ageMonths = getMonthsOfAge(calendarBirth, calendarNow);
			ageDays = nowDay - birthDay;
			// Same month, for example 10th to 15th: 5 days become 6, giving {0, 1, 6}.
			if (ageMonths == 0) {
				// 准满月宝宝
				ageDays = ageDays + 1;
			}

		} else {
			if (isEndOfMonth(calendarBirth)) {
				// 出生日为月末
				if (isEndOfMonth(calendarNow)) {
					// 当前月也是月末
					ageMonths = getMonthsOfAge(calendarBirth, calendarNow);
					ageDays = 0; // 仍不满月，不予进位
				} else {
					// Moves the caller's calendarNow back one month in place; the caller sees it
					// changed. Birth 2020-01-31 and now 2020-03-15 gives 1 month and 16 days, so
					// {0, 2, 16}.
					calendarNow.add(Calendar.MONTH, -1); // 包含年月日，用于计算月龄,日龄

					ageMonths = getMonthsOfAge(calendarBirth, calendarNow);
					ageDays = nowDay + 1;
				}
			} else {
				if (isEndOfMonth(calendarNow)) {
					// 当前月是月末,不予进位
					ageMonths = getMonthsOfAge(calendarBirth, calendarNow);
					// Birth day later than a month-end now, for example birth 29th and now
					// 2021-02-28, counts the month as complete with 0 days.
					ageDays = 0;

				} else {
					// This branch also changes the caller's calendar in place.
					calendarNow.add(Calendar.MONTH, -1); // 即上月的这一天，用于计算月龄，但不包含天数

					ageMonths = getMonthsOfAge(calendarBirth, calendarNow);

					int lastDayOfLastMonth = calendarNow
							.getActualMaximum(calendarNow.DAY_OF_MONTH); // 上个月的月末

					if (lastDayOfLastMonth > birthDay) {
						// Birth 2020-01-20 and now 2020-03-05: now becomes 2020-02-05, giving 1
						// month. February 2020 has 29 days, so 9 + 5 = 14 days, and the result is
						// {0, 2, 14}.
						ageDays = (lastDayOfLastMonth - birthDay) + nowDay;
					} else {
						ageDays = nowDay; // 上个月不足生日
					}

				}

			}

		}
		int ageYears = ageMonths / 12;
		// The +1 counts the current month as begun, so any result has 1 to 12 months.
		ageMonths = ageMonths % 12 + 1; // 满1月

		return new int[] { ageYears, ageMonths, ageDays };
	}

	/**
	 * 根据出生时间，获取到当前时间的月数
	 * 
	 * @param calendarBirth
	 * @param calendarNow
	 * @return
	 */
	public static int getMonthsOfAge(Calendar calendarBirth,
			Calendar calendarNow) {
		int monthBirth = calendarBirth.get(Calendar.MONTH);
		int monthNow = calendarNow.get(Calendar.MONTH);
		int yearBirth = calendarBirth.get(Calendar.YEAR);
		int yearNow = calendarNow.get(Calendar.YEAR);

		// Day and time fields are ignored, so Jan 31 to Feb 1 counts as one month.
		return (yearNow - yearBirth) * 12 + monthNow - monthBirth;// 总月龄
	}

	/*
	 * 判断日期是否为月末，句柄已指定到了某个月的某天
	 */

	public static boolean isEndOfMonth(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 月天数
		// Uses the actual month length, so 2021-02-28 is month end but 2020-02-28 is not.
		return day == maxDay ? true : false;
	}

	/**
	 * 根据出生时间(以秒为单位)，获取当前的时间差
	 * 
	 * @param beforeSecond
	 *            以秒为单位
	 * @return {年,月,日,时,分,秒}
	 */
	public static int[] getTimeDifferenceToNow(long beforeSecond) {
		int[] returnValue = new int[6];
		long currentSecond = System.currentTimeMillis() / 1000;
		// Narrowed to int, so only gaps up to about 68 years of seconds fit.
		int interval = (int) (currentSecond - beforeSecond);
		int returnHour = 0;
		int returnMinute = 0;
		int returnSecond = 0;

		// 不足一天的小时数
		returnHour = (interval % (24 * 3600)) / 3600;
		returnMinute = interval % 3600 / 60;
		returnSecond = interval % 60;
		// 计算月和天的情况
		Calendar calendarBirth = Calendar.getInstance();
		calendarBirth.setTimeInMillis(beforeSecond * 1000);
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.setTimeInMillis(System.currentTimeMillis());
		// 先计算自然年/月/日
		int[] result = getDiffereYMDByCalender(calendarBirth, calendarNow);
		int year = result[0];
		int month = result[1];
		int day = result[2];
		returnValue[0] = year;
		returnValue[1] = month;
		returnValue[2] = day;
		returnValue[3] = returnHour;
		returnValue[4] = returnMinute;
		returnValue[5] = returnSecond;

		return returnValue;
	}

	/**
	 * 输入两个时间(毫秒)，自动计算出两个时间相隔的年、月、日
	 * 
	 * @param millisFrom
	 * @param millisTo
	 * @return
	 */
	public static int[] getDiffereYMDByMillis(long millisFrom, long millisTo) {
		Calendar calendarFrom = Calendar.getInstance();
		calendarFrom.setTimeInMillis(millisFrom);
		Calendar calendarTo = Calendar.getInstance();
		calendarTo.setTimeInMillis(millisTo);
		return getDiffereYMDByCalender(calendarFrom, calendarTo);
	}

	/**
	 * 输入两个时间(以秒为单位)，自动计算出两个时间相隔的年、月、日
	 * 
	 * @param secondFrom
	 * @param secondTo
	 * @return
	 */
	public static int[] getDiffereYMDBySecond(long secondFrom, long secondTo) {
		Calendar calendarFrom = Calendar.getInstance();
		calendarFrom.setTimeInMillis(secondFrom * 1000);
		Calendar calendarTo = Calendar.getInstance();
		calendarTo.setTimeInMillis(secondTo * 1000);
		return getDiffereYMDByCalender(calendarFrom, calendarTo);
	}

	/**
	 * 输入两个Calendar时间，自动计算出两个时间相隔的年、月、日
	 * 
	 * @param calendarFrom
	 * @param calendarTo
	 * @return
	 */
	public static int[] getDiffereYMDByCalender(Calendar calendarFrom,
			Calendar calendarTo) {
		int countOfDiffMonths = getDiffereMonths(calendarFrom, calendarTo); // 计算两日期相差的月数
		int diffYears = countOfDiffMonths / 12;
		int diffMonths = countOfDiffMonths % 12;
		int dayFrom = calendarFrom.get(Calendar.DAY_OF_MONTH);
		int dayTo = calendarTo.get(Calendar.DAY_OF_MONTH);
		int dayCha = dayTo - dayFrom;
		// 计算天并进位
		int diffDays;
		// Example: 2020-01-20 to 2020-03-05 is 2 months with dayCha -15. That becomes 1 month, and
		// February 2020's 29 days give {0, 1, 14}.
		if (dayCha < 0) {
			// 月数为0时向年借位
			if (diffMonths == 0) {
				// 2019-12-20 to 2020-12-05 starts as 1 year 0 months. The borrow gives 0 years 11
				// months, plus -15 + 30 (November) = 15 days.
				diffYears = diffYears - 1;
				diffMonths = 11;
			} else {
				diffMonths = diffMonths - 1;
			}
			Calendar time = Calendar.getInstance();
			// After clear the day defaults to 1, so getActualMaximum gives the length of the month
			// before calendarTo.
			time.clear();
			time.set(Calendar.YEAR, calendarTo.get(Calendar.YEAR));
			int month = calendarTo.get(Calendar.MONTH);
			// January goes back to December of the previous year.
			if (month == 0)// 是0月份
			{
				time.set(Calendar.YEAR,
						calendarTo.get(Calendar.YEAR) - 1);
				time.set(Calendar.MONTH, 11);
			} else {
				time.set(Calendar.MONTH,
						calendarTo.get(Calendar.MONTH) - 1);
			}
			int daysOfMonthbefor = time.getActualMaximum(Calendar.DAY_OF_MONTH);// 上个月月末天数
			diffDays = dayCha + daysOfMonthbefor;
		} else {
			diffDays = dayCha;
		}
		return new int[] { diffYears, diffMonths, diffDays };
	}

	/**
	 * 
	 * 功能摘要: 计算两个Calendar时间的差的月数
	 * 
	 * @param calendarBirth
	 * @param calendarNow
	 * @return
	 */
	public static int getDiffereMonths(Calendar calendarBirth,
			Calendar calendarNow) {
		int monthBirth = calendarBirth.get(Calendar.MONTH);
		int monthNow = calendarNow.get(Calendar.MONTH);
		int yearBirth = calendarBirth.get(Calendar.YEAR);
		int yearNow = calendarNow.get(Calendar.YEAR);
		return (yearNow - yearBirth) * 12 + monthNow - monthBirth;
	}

	public static int daysBetween(Calendar calendarFrom, Calendar calendarTo) {

		long time1 = calendarFrom.getTimeInMillis();
		long time2 = calendarTo.getTimeInMillis();

		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		// Truncated whole days; a value beyond int range makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(String.valueOf(between_days));
	}

}
