/*
 * Stores homework drafts in SQLite. Each Prade is Java-serialized into the blob column of a row in
 * table Test, and the row's _id is the draft's key. saveDraft inserts or overwrites that row, and
 * deleteDraft removes it.
 */
package com.alvarex.job.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 作业草稿库：表 Test 的每一行是一份序列化后的 Prade（列 prade），第 0 列 _id 是草稿编号。
 */
public class DB extends SQLiteOpenHelper {
	private static final String DB_NAME = "jobdraft.db";
	private static final int VERSION = 1;

	public DB(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists Test (_id integer primary key autoincrement, prade blob)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION drops the table, and every saved draft is lost with it.
		db.execSQL("drop table if exists Test");
		onCreate(db);
	}

	/**
	 * 保存草稿：_id 为空时新增一行，否则覆盖该行。
	 */
	public void saveDraft(Prade prade, String _id) throws IOException {
		byte[] data = toBytes(prade);
		SQLiteDatabase db = getWritableDatabase();
		// Both null and "" mean a new draft, and autoincrement then assigns its _id.
		if (_id == null || _id.length() == 0) {
			db.execSQL("insert into Test (prade) values (?)", new Object[] { data });
		} else {
			db.execSQL("update Test set prade = ? where _id = ?", new Object[] { data, _id });
		}
	}

	/** 删除一份草稿 */
	public void deleteDraft(String _id) {
		getWritableDatabase().execSQL("delete from Test where _id = ?", new Object[] { _id });
	}

	private static byte[] toBytes(Prade prade) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The whole object graph is written, including the pic and ClassList elements; any object
		// in it that is not Serializable makes this throw an IOException to the caller.
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(prade);
		out.close();
		return bytes.toByteArray();
	}
}
