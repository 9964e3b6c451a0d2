/*
 * Creates the favourites database with one match table whose nine columns match Match's
 * nine-argument constructor.
 */
package com.melterex.pe_match.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏赛事的数据库：match表的列顺序即DBUtils读取的顺序
 */
public class MyOpenHelper extends SQLiteOpenHelper {

	public MyOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no primary key, so nothing here keeps the same id from being stored twice.
		db.execSQL("create table match (id integer, teamone text, teamtwo text, scoreone text, scoretwo text, "
				+ "img1 text, img2 text, starttime text, endtime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and creates it again, so saved favourites are lost on
		// upgrade.
		db.execSQL("drop table if exists match");
		onCreate(db);
	}
}
