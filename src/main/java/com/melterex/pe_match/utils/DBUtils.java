/*
 * Static helpers over a SQLite table named match in the database pe_match, which store a match's
 * id, two teams, two scores, two images, start time and end time. initOpenHelper must run before
 * any other call, because the helper and both cached lists stay null until then, and later calls
 * reuse the first helper. Each operation opens the database, does its work and closes it. query
 * and queryId refill shared static lists and return them, so callers get the same list object each
 * time and its contents change on the next call.
 */
package com.melterex.pe_match.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melterex.pe_match.entity.Match;

import java.util.ArrayList;

/**
 * 
* 数据库工具类
 */
public class DBUtils {
	private static MyOpenHelper helper = null;
	private static SQLiteDatabase db;
	private static ArrayList<Match> matchList;
	private static ArrayList<Integer> idList;


	/**
	 * 获取SQLiteOpenHelper对象
	 * @param context
	 */
	public static void initOpenHelper(Context context){
		// Guarding on null makes repeated calls harmless, such as a second service start; the
		// context from the first call is kept.
		if(helper==null){
			helper = new MyOpenHelper(context, "pe_match", null, 1);
			matchList = new ArrayList<Match>();
			idList = new ArrayList<Integer>();
		}
	}
	
	/**
	 * 插入比赛到match数据表里
	 * @param match
	 */
	public static void insert(Match match){
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", match.getId());
		values.put("teamone", match.getTeamOne());
		values.put("teamtwo", match.getTeamTwo());
		values.put("scoreone", match.getScoreOne());
		values.put("scoretwo", match.getScoreTwo());
		values.put("img1", match.getImg1());
		values.put("img2", match.getImg2());
		values.put("starttime", match.getStartTime());
		values.put("endtime", match.getEndTime());
		db.insert("match", null, values); 
		db.close();
	}
	/**
	 * 查询match数据表的所有数据，按开始时间排序
	 * @return
	 */
	public static ArrayList<Match> query(){
		// Clearing drops the previous results, including those in any list a caller still holds
		// from an earlier call.
		matchList.clear();
		db = helper.getReadableDatabase(); 
		Cursor cursor = db.query("match", null, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			// Columns are read by position 0 through 8. With all columns requested, this relies on
			// the table's column order being id, teamone, teamtwo, scoreone, scoretwo, img1, img2,
			// starttime, endtime.
			int id = cursor.getInt(0);
			String teamone = cursor.getString(1);
			String teamtwo = cursor.getString(2);
			String scoreone = cursor.getString(3);
			String scoretwo = cursor.getString(4);
			String img1 = cursor.getString(5);
			String img2 = cursor.getString(6);
			String starttime = cursor.getString(7);
			String endtime = cursor.getString(8);
			Match match = new Match(id, teamone, teamtwo, scoreone, scoretwo, img1, img2, starttime, endtime);
			matchList.add(match);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		// Sorts in place by start time, earliest first, so the returned list is already ordered.
		DateformatUtils.sortMatchList(matchList);
		return matchList;
	}
	
	/**
	 * 查询id列表
	 * @return
	 */
	public static ArrayList<Integer> queryId(){
		idList.clear();
		db = helper.getReadableDatabase(); 
		String[] colums = new String[]{"id"};
		Cursor cursor = db.query("match", colums, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			int id = cursor.getInt(0);
			idList.add(id);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		DateformatUtils.sortMatchList(matchList);
		return idList;
	}
	
	/**
	* 删除收藏的一条比赛记录
	* @param id
	*/
	public static void delete(int id){
		db = helper.getWritableDatabase(); 
		String whereClause = "id=?";
		// The id is bound as a string argument; when no row has that id, nothing is deleted.
		String[] whereArgs = {String.valueOf(id)};
		db.delete("match", whereClause, whereArgs);
		db.close();
	}
}
