/*
 * Keeps a bundled city list in a local SQLite table. On first open, SQLiteOpenHelper calls
 * onCreate, which creates city_list and fills it line by line from a raw text resource. Raising
 * DB_VERSION makes onUpgrade drop the table and rebuild it the same way. Callers read the table
 * with query, which runs raw SQL on a readable database.
 */
package com.telratia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telratia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 本地数据库: 城市列表(city_list), 创建时从 res/raw/city_list.txt 读入
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "city.db";
	/**
	 * Raise this to make onUpgrade reload the table when the raw file changes.
	 */
	private static final int DB_VERSION = 1;

	private Context mContext;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE city_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, region_id TEXT,"
				+ " region_name TEXT, region_name_pingyin TEXT, region_name_pre TEXT)");
		// 每行: region_id,region_name,region_name_pingyin,region_name_pre ("#"开头的行是注释)
		try {
			// Decoded as UTF-8 so that non-ASCII names load intact.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getResources().openRawResource(R.raw.city_list), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped as well, so the file may use them to group entries.
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				// Each line is split on commas into the bind values for the four placeholders, in
				// order. For example, "1,Name,py,N" stores region_id 1, and a comma inside a field
				// shifts the columns.
				db.execSQL("INSERT INTO city_list (region_id, region_name, region_name_pingyin, region_name_pre)"
						+ " VALUES (?, ?, ?, ?)", line.split(","));
			}
			reader.close();
		} catch (IOException e) {
			// Rethrown unchecked because onCreate cannot throw IOException. SQLiteOpenHelper then
			// rolls back and leaves the version unset, so the next open runs onCreate again.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS city_list");
		// Rebuilding from the resource makes the table match the current file exactly.
		onCreate(db);
	}

	public Cursor query(String sql, String[] args) {
		// The first call opens the database and may run onCreate on the calling thread; the caller
		// must close the returned Cursor.
		return getReadableDatabase().rawQuery(sql, args);
	}
}
