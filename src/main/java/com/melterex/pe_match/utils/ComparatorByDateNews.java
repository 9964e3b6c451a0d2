/*
 * Orders news items newest first by a full year-month-day hour:minute:second date. If either date
 * fails to parse, the pair compares equal after the stack trace is printed.
 */
package com.melterex.pe_match.utils;

import com.melterex.pe_match.entity.News;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ComparatorByDateNews implements Comparator<News>{

	@Override
	public int compare(News lhs, News rhs) {
		  SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		try {
			Date sDate = sdf.parse(lhs.getDate());
			Date rDate = sdf.parse(rhs.getDate());
			long diff = sDate.getTime() - rDate.getTime();
			// The signs are swapped relative to ComparatorByDate, so a later date sorts earlier.
			if (diff > 0) {
				return -1;
			} else if (diff < 0) {
				return 1;
			} 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
