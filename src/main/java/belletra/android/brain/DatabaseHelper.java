/*
 * Stores brain-age results in a SQLite table named emp: one row per set of six text scores plus a
 * datetime text, keyed by an autoincrement integer. Callers get a SQLiteDatabase from the
 * inherited helper and pass it into insert, delete, deleteAll and readBrainAge; the class holds no
 * handle of its own. readBrainAge turns every row into a RankBrainAgeStatus in query order.
 */
package belletra.android.brain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "BrainAgeDB";
	/**
	 * The score columns are TEXT, so values are stored and matched as strings; SQLite fills the
	 * key, and no method here reads or writes it.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE emp (key INTEGER PRIMARY KEY AUTOINCREMENT,brain01 TEXT,brain02 TEXT,brain03 TEXT,brain04 TEXT,brain05 TEXT,brain06 TEXT,datetime TEXT)";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table before onCreate discards every saved row whenever the version passed
		// at construction rises above the stored one.
		db.execSQL("DROP TABLE IF EXISTS emp");
		onCreate(db);
	}

	public void insert(SQLiteDatabase db, String brain01, String brain02,
			String brain03, String brain04, String brain05, String brain06, String datetime) {
		ContentValues cv = new ContentValues();
		cv.put("brain01", brain01);
		cv.put("brain02", brain02);
		cv.put("brain03", brain03);
		cv.put("brain04", brain04);
		cv.put("brain05", brain05);
		cv.put("brain06", brain06);
		cv.put("datetime", datetime);
		db.insert("emp", "", cv);
	}

	public void delete(SQLiteDatabase db, String brain01, String brain02,
			String brain03, String brain04, String brain05, String brain06, String datetime) {
		// Removes every row whose seven values all equal the given ones, so identical duplicates
		// are removed together; the key column plays no part.
		db.delete("emp", "brain01 = ? AND brain02 = ? AND brain03 = ? AND brain04 = ? AND brain05 = ? AND brain06 = ? AND datetime = ?",
				new String[] { String.valueOf(brain01), String.valueOf(brain02), String.valueOf(brain03),
						String.valueOf(brain04), String.valueOf(brain05), String.valueOf(brain06),
						String.valueOf(datetime) });
	}

	public void deleteAll(SQLiteDatabase db) {
		db.delete("emp", "", null);
	}

	public ArrayList<RankBrainAgeStatus> readBrainAge(SQLiteDatabase db) {
		ArrayList<RankBrainAgeStatus> list = new ArrayList<RankBrainAgeStatus>();
		String[] columns = { "brain01", "brain02","brain03","brain04","brain05","brain06", "datetime" };

		Cursor cursor = db.query("emp", columns, null, null, null, null, null);

		cursor.moveToFirst();

		// An empty table gives a count of 0, so the loop is skipped and an empty list is returned.
		for (int i = 0; i < cursor.getCount(); i++) {
			RankBrainAgeStatus currentItem = new RankBrainAgeStatus();
			// Column indexes follow the order of columns above; reorder both together.
			currentItem.setBrain01(cursor.getString(0));
			currentItem.setBrain02(cursor.getString(1));
			currentItem.setBrain03(cursor.getString(2));
			currentItem.setBrain04(cursor.getString(3));
			currentItem.setBrain05(cursor.getString(4));
			currentItem.setBrain06(cursor.getString(5));
			currentItem.setDateTime(cursor.getString(6));
			list.add(currentItem);
			cursor.moveToNext();
		}
		cursor.close();

		return list;
	}
}
