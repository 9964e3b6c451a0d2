/*
 * Orders matches by start time, earliest first, after parsing each time as month-day hour:minute
 * with no year. If either string fails to parse, the stack trace is printed and the pair compares
 * equal.
 */
package com.melterex.pe_match.utils;

import com.melterex.pe_match.entity.Match;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 
* 根据比赛开始时间进行排序算法
* 升序
 */
public class ComparatorByDate implements Comparator<Match>{

	@Override
	public int compare(Match lhs, Match rhs) {
        SimpleDateFormat   sdf   =   new   SimpleDateFormat("MM-dd HH:mm");  
           try
			{
			Date sDate = sdf.parse(lhs.getStartTime());
			Date rDate = sdf.parse(rhs.getStartTime());
			// Differences are reduced to -1, 0 or 1 rather than cast to int, so large gaps cannot
			// overflow.
			long diff = sDate.getTime() - rDate.getTime();
			if (diff > 0) {
				return 1;
			} else if (diff < 0) {
				return -1;
			} 
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return 0;
	}

}
