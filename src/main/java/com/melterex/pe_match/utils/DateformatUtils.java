/*
 * Converts between month-day hour:minute strings and millisecond values, and builds display text
 * from them. Every parse and format here uses a pattern without a year, so any time maps onto the
 * formatter's default year and only month, day, hour and minute take part in comparisons. The four
 * static formatters are reassigned with a new pattern on each call before use. The sort helpers
 * pair each entity list with its matching comparator and sort it in place.
 */
package com.melterex.pe_match.utils;

import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.entity.News;
import com.melterex.pe_match.entity.Talk;
import com.melterex.pe_match.entity.WordLive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 
* 日期转换使用的工具类
 */
public class DateformatUtils {
	private static SimpleDateFormat sdf;
	private static SimpleDateFormat sdf2;
	private static SimpleDateFormat sdf3;
	private static SimpleDateFormat sdf4;
	
	/**
	 * 返回当前时间（按MM-dd HH:mm格式截取后的毫秒值）
	 * @return
	 */
	public static long getCurrentTime(){
		// Formatting now and parsing it back drops the year and the seconds. For example, 03-15
		// 14:07:42 becomes 03-15 14:07 in the default year, so the value can be compared directly
		// with dateFormat's results.
		sdf = new SimpleDateFormat("MM-dd HH:mm");
		long currenttime = System.currentTimeMillis();
		String format = sdf.format(new Date(currenttime));
		long date = dateFormat(format);
		return date;
	}
	
	public static String getCurrentDate(){
		sdf = new SimpleDateFormat("MM-dd HH:mm");
		long currenttime = System.currentTimeMillis();
		String date = sdf.format(new Date(currenttime));
		return date;
	}
	
	/**
	 * 返回指定格式时间
	 * @param time
	 * @return
	 */
	public static long dateFormat(String time){
		sdf = new SimpleDateFormat("MM-dd HH:mm");
		Date date = new Date();
		try
		{
			// If parsing fails, the stack trace is printed and date still holds new Date(), so the
			// real current time, with its year, is returned.
			date = sdf.parse(time);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return date.getTime();
	}
	
	/**
	 * 比较开始时间与当前时间，已开始返回0，未开始返回1
	 * @param starttime
	 * @return
	 */
	public static int compareTime(String starttime){
		long currentTime = getCurrentTime();
		long startTime = dateFormat(starttime);
		// A start time in the current minute counts as started: start 03-15 14:07 checked at 14:07
		// gives a difference of 0 and returns 0.
		if(currentTime-startTime>=0){
			return 0;
		}else{
			return 1;
		}
	}
	
	/**
	 * 分格评论时间为几月几小时前
	 * @param time
	 * @return
	 */
	public static String timePick_talk(String time){
		// Splits both times into month, day, hour and minute and reports the gap at the first
		// field that differs. For example, posted 03-15 13:50 and now 03-15 14:07 gives 1小时前,
		// because only the hours are subtracted once the days match.
		long dateFormat = dateFormat(time);	
		long currentTime = getCurrentTime();
		int date_month;
		int cur_month;
		int date_h;
		int cur_h;
		int date_m;
		int cur_m;
		int date_day;
		int cur_day;
		
		
		sdf = new SimpleDateFormat("MM");
		date_month = Integer.parseInt(sdf.format(new Date(dateFormat)));
		cur_month = Integer.parseInt(sdf.format(new Date(currentTime)));
		
		sdf2 = new SimpleDateFormat("dd");
		date_day = Integer.parseInt(sdf2.format(new Date(dateFormat)));
		cur_day = Integer.parseInt(sdf2.format(new Date(currentTime)));
		
		sdf3 = new SimpleDateFormat("HH");
		date_h = Integer.parseInt(sdf3.format(new Date(dateFormat)));
		cur_h = Integer.parseInt(sdf3.format(new Date(currentTime)));
		
		sdf4 = new SimpleDateFormat("mm");
		date_m = Integer.parseInt(sdf4.format(new Date(dateFormat)));
		cur_m = Integer.parseInt(sdf4.format(new Date(currentTime)));
		
		String time_str;
		if(date_month==cur_month){
			if(date_day==cur_day){
				if(date_h==cur_h){
					if(date_m==cur_m){
						time_str = "刚刚";
					}else{
						// Reached only when month, day and hour all match, so the result is the
						// plain minute gap, e.g. 14:07 - 14:02 gives 5分钟前.
						time_str = (cur_m-date_m)+"分钟前";
					}
				}else{
					time_str = (cur_h-date_h)+"小时前";
				}
			}else{
				time_str = (cur_day-date_day)+"天前";
			}
		}else{
			time_str = (cur_month-date_month)+"个月前";
		}
		
		return time_str;
	}
	
	/**
	 * 具体时间格式转换
	 * @param time
	 * @return
	 */
	public static String timePick(String time){
		// Within the same month, a time is labelled 今天, 明天 or 昨天 when its day differs from today
		// by 0, +1 or -1; any other case falls back to month-day hour:minute. For example, 03-16
		// 09:00 seen on 03-15 gives 明天 09:00.
		long dateFormat = dateFormat(time);	
		long currentTime = getCurrentTime();
		int date_month;
		int cur_month;
		int date_day;
		int cur_day;
		String time_str;
		
		sdf = new SimpleDateFormat("MM");
		date_month = Integer.parseInt(sdf.format(new Date(dateFormat)));
		cur_month = Integer.parseInt(sdf.format(new Date(currentTime)));
		
		sdf2 = new SimpleDateFormat("dd");
		date_day = Integer.parseInt(sdf2.format(new Date(dateFormat)));
		cur_day = Integer.parseInt(sdf2.format(new Date(currentTime)));
		
		if(date_month == cur_month){
			if(date_day==cur_day){
				time_str = timeFormat(dateFormat, "今天");
			}else{
				// Across a month boundary such as 03-31 and 04-01, the months differ, so the full
				// form is used instead of a label.
				if(date_day-cur_day==1){
					time_str = timeFormat(dateFormat, "明天");
				}else if(date_day-cur_day==-1){
					time_str = timeFormat(dateFormat, "昨天");
				}else{
					time_str = timeFormat(dateFormat);
				}
				
			}
		}else{
			time_str = timeFormat(dateFormat);
		}
		
		return time_str;
	}
	
	/**
	 * 时间格式转换（今天、明天、昨天）
	 * @param dateFormat
	 * @param day
	 * @return
	 */
	public static String timeFormat(long dateFormat, String day){
		// The label keeps only hour and minute, because it already stands for the day.
		sdf = new SimpleDateFormat("HH:mm");
		String format = sdf.format(new Date(dateFormat));
		String time = day+" "+format;
		
		return time;
	}
	
	/**
	 * 时间格式转换(xx-xx xx:xx)
	 * @param dateFormat
	 * @return
	 */
	public static String timeFormat(long dateFormat){
		sdf = new SimpleDateFormat("MM-dd HH:mm");
		String format = sdf.format(new Date(dateFormat));
		
		return format;
	}
	
	/**
	 * 对ArrayList<Match> matchlist进行排序
	 */
	public static void sortMatchList(ArrayList<Match> matchList){
		// Collections.sort is stable, so matches that compare equal, including those whose times
		// fail to parse, keep their relative order.
		Collections.sort(matchList, new ComparatorByDate());
	}
	
	/**
	 * 对ArrayList<News> newslist进行排序
	 */
	public static void sortNewsList(ArrayList<News> newsList){
		// News sorts newest first, the opposite order from matches.
		Collections.sort(newsList, new ComparatorByDateNews());
	}
	
	/**
	 *  对ArrayList<Talk> talklist进行排序
	 */
	public static void sortTalkList(ArrayList<Talk> talkList){
		// Talk entries sort latest first by their month-day hour:minute time.
		Collections.sort(talkList, new ComparatorByDateTalk());
	}
	
	/**
	 * 对ArrayList<WordLive> wordlivelist进行排序
	 */
	public static void sortWordLiveList(ArrayList<WordLive> wordLiveList){
		Collections.sort(wordLiveList, new ComparatorByDateWordLive());
	}
	
}
