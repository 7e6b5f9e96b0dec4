/*
 * Turns a millisecond timestamp into a display label that depends on how long ago it was.
 */
package com.bellaria.bussiness;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeParseUtils {
	/**
	 * 将毫秒时间戳转换为可识别的时间
	 */
	public static String parseTime(long time){
		Long currentTime = System.currentTimeMillis();
		
		
		// Integer division gives whole minutes, so 5 minutes 59 seconds counts as 5, and a time in
		// the future gives a negative count, which falls into the first branch.
		Long timeV = (currentTime - time)/1000/60;//分钟数
		SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		String value;
		if(timeV <= 5){
			value = "刚刚" ;
		}else if (timeV < 60) {
			value = timeV +"分钟之前";
		}else if(timeV < 60*24*365L){
			value = dateformat.format(new Date(time));
		}else{
			value = dateformat2.format(new Date(time));
		}
		
		return value;
	}
	
}
