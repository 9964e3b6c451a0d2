/*
 * Orders talk entries latest first by their month-day hour:minute time, which carries no year. If
 * either time fails to parse, the stack trace is printed and the pair compares equal.
 */
package com.melterex.pe_match.utils;

import com.melterex.pe_match.entity.Talk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ComparatorByDateTalk implements Comparator<Talk>{

	@Override
	public int compare(Talk lhs, Talk rhs) {
        SimpleDateFormat   sdf   =   new   SimpleDateFormat("MM-dd HH:mm");  
        try
		{
			Date sDate = sdf.parse(lhs.getTime());
			Date rDate = sdf.parse(rhs.getTime());
			long diff = sDate.getTime() - rDate.getTime();
			// A positive diff means lhs is later, and it returns -1 so lhs goes first.
			if (diff > 0) {
				return -1;
			} else if (diff < 0) {
				return 1;
			} 
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return 0;
	}

}
