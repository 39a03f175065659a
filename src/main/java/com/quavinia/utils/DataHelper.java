/*
 * Stores private messages in a local SQLite table and reads them back one conversation at a time.
 * The constructor opens one writable database through the nested helper, which creates the msg
 * table the first time the database file is opened. SaveMsg inserts a row, GetMsgList returns one
 * conversation in the order it was saved, and GetfaceUrl looks up the other side's latest avatar.
 * All three share the db handle held by the instance.
 */
package com.quavinia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavinia.model.bean.MsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存私信的数据库。每条私信存自己的uuid和对方的tuid，按保存的先后（即时间顺序）读出。
 */
public class DataHelper {

	private static final String DB_NAME = "mylove.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "msg";
	private SQLiteDatabase db;

	public DataHelper(Context context) {
		db = new SqliteHelper(context).getWritableDatabase();
	}

	/**
	 * 保存一条私信
	 */
	public void SaveMsg(MsgBean bean) {
		ContentValues values = new ContentValues();
		values.put("uuid", bean.getUuid());
		values.put("tuid", bean.getTuid());
		values.put("nickname", bean.getNickname());
		values.put("faceurl", bean.getFaceurl());
		values.put("msgcontent", bean.getMsgcontent());
		values.put("msgtime", bean.getMsgtime());
		values.put("sendtype", bean.getSendtype());
		// Columns are filled by name, so each key must match a column created in onCreate.
		db.insert(TABLE, null, values);
	}

	/**
	 * 自己(uuid)和对方(tuid)的全部私信，按时间顺序
	 */
	public List<MsgBean> GetMsgList(String uuid, String tuid) {
		List<MsgBean> list = new ArrayList<MsgBean>();
		Cursor cursor = db.query(TABLE, null, "uuid=? and tuid=?",
				new String[] { uuid, tuid }, null, null, "id");
		while (cursor.moveToNext()) {
			MsgBean bean = new MsgBean();
			bean.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
			bean.setTuid(cursor.getString(cursor.getColumnIndex("tuid")));
			bean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			bean.setFaceurl(cursor.getString(cursor.getColumnIndex("faceurl")));
			bean.setMsgcontent(cursor.getString(cursor.getColumnIndex("msgcontent")));
			bean.setMsgtime(cursor.getString(cursor.getColumnIndex("msgtime")));
			bean.setSendtype(cursor.getString(cursor.getColumnIndex("sendtype")));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * 对方的头像：取对方发来(sendtype为"2")的最新一条私信的头像，没有时返回""
	 */
	public String GetfaceUrl(String tuid) {
		String url = "";
		Cursor cursor = db.query(TABLE, new String[] { "faceurl" },
				"tuid=? and sendtype=?", new String[] { tuid, "2" }, null, null,
				"id desc", "1");
		if (cursor.moveToFirst()) {
			url = cursor.getString(0);
		}
		cursor.close();
		return url;
	}

	/**
	 * Creates the table on the first open of the file; the version stays 1, so onCreate runs once
	 * per database file.
	 */
	private static class SqliteHelper extends SQLiteOpenHelper {

		SqliteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE
					+ " (id integer primary key autoincrement, uuid text, tuid text,"
					+ " nickname text, faceurl text, msgcontent text, msgtime text,"
					+ " sendtype text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
