/*
 * Manages a local SQLite database of four tables: standard-to-subject rows with Gujarati names,
 * FAQ question/answer pairs, subscribed subjects, and chapters with a per-chapter password. Each
 * method opens a writable database, runs one insert, query or set of deletes, and closes the
 * database before returning. Readers return fixed-size arrays filled from index 0, with unused
 * slots left null, so callers should stop at the first null. Several readers remove duplicates in
 * Java, because the same standard or subject appears on many rows.
 */
package com.ixrivio.education;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;

public class MySqliteHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade drop every table, so all stored rows are lost on
	 * upgrade.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "ToppersDB";

	private static final String TABLE_STD = "standard";
	private static final String TABLE_FAQ = "faq";
	private static final String TABLE_SUBSCRIBED = "subscribedsubjects";
	private static final String TABLE_CHAPTERS = "chapters";

	private static final String KEY_ID = "id";
	private static final String KEY_FID = "fid";
	private static final String KEY_SUBSCRIBEDID = "sid";
	private static final String KEY_SUBJECTID = "Subid";

	private static final String KEY_QUESTION = "Question";
	private static final String KEY_ANSWER = "Answer";

	private static final String KEY_STANDARD = "Standard";
	private static final String KEY_SUBJECT = "Subject";
	private static final String KEY_CODE = "Code";
	private static final String KEY_GUJARATI = "Gujarati";

	/**
	 * These constants repeat the same column-name strings as the standard-table keys, because the
	 * tables share column names. "Subjects" is a column in both subscribedsubjects and chapters.
	 */
	private static final String KEY_SUBSSUBJECT = "Subjects";
	private static final String KEY_SUBSCODE = "Code";
	private static final String KEY_SUBSGUJARATI = "Gujarati";

	private static final String KEY_SUBJECTNAME = "Subjects";
	private static final String KEY_SUBCHAPTERS = "Chaptername";
	private static final String KEY_SUBSPASSWORD = "Password";

	/**
	 * Because id is unique per row, a DISTINCT query over these columns returns every row. That is
	 * why getAllStandard removes duplicate standards itself.
	 */
	private static final String[] STD_COLUMNS = { KEY_ID, KEY_STANDARD,
			KEY_GUJARATI };
	/**
	 * With a single column, the DISTINCT query in getsubscribedsubjects collapses repeated
	 * Gujarati names in SQL.
	 */
	private static final String[] SUBS_COLUMNS = { KEY_SUBSGUJARATI };

	public MySqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQL statement to create standard table
		String CREATE_STANDARD_TABLE = "CREATE TABLE standard ( " + "id "
				+ "INTEGER PRIMARY KEY AUTOINCREMENT, " + "Standard TEXT, "
				+ "Subject TEXT, " + "Code TEXT, " + "Gujarati TEXT )";

		// SQL statement to create faq table
		String CREATE_FAQ_TABLE = "CREATE TABLE faq ( " + "fid "
				+ "INTEGER PRIMARY KEY AUTOINCREMENT, " + "Question TEXT, "
				+ "Answer TEXT )";

		// SQL statement to create Subscribed subjects table
		String CREATE_SUBSCRIBED_SUBJECTS = "CREATE TABLE subscribedsubjects ("
				+ "sid " + "INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "Subjects TEXT, " + "Code TEXT, " + "Gujarati TEXT )";

		// SQL statement to create chapters table with PDF password
		String CREATE_CHAPTERS_INSUBJECTS = "CREATE TABLE chapters" + "(" + "Subid "
				+ "INTEGER PRIMARY KEY AUTOINCREMENT, " + "Subjects TEXT, " + "Chaptername TEXT, " + "Password TEXT )";
				
		// create tables
		db.execSQL(CREATE_FAQ_TABLE);
		db.execSQL(CREATE_STANDARD_TABLE);
		db.execSQL(CREATE_SUBSCRIBED_SUBJECTS);
		db.execSQL(CREATE_CHAPTERS_INSUBJECTS);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drop tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_STD);
		// Version numbers are ignored: every table is dropped and onCreate rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAQ);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBSCRIBED);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAPTERS);

		// recreate tables
		this.onCreate(db);
	}

	/**
	 * Adds one row per standard-subject pair. A standard value repeats across its subjects, which
	 * the readers must deduplicate.
	 */
	public void addstd(String standard, String subject, String code, String gujarati) {
	
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is
		// discarded here, as in the other add methods.
		SQLiteDatabase db = this.getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		values.put(KEY_STANDARD, standard);
		values.put(KEY_SUBJECT, subject);
		values.put(KEY_CODE, code);
		values.put(KEY_GUJARATI, gujarati);

		// 3. insert
		db.insert(TABLE_STD, null, values);

		// 4. close
		db.close();
	}// addstd

	public void addsubjects(String subject, String code, String gujarati) {

		SQLiteDatabase db = this.getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		values.put(KEY_SUBSSUBJECT, subject); 
		values.put(KEY_SUBSCODE,code); 
		values.put(KEY_SUBSGUJARATI, gujarati);

		// 3. insert
		db.insert(TABLE_SUBSCRIBED, null, values);

		// 4. close
		db.close();
	}// addsubjects

	/**
	 * Returns up to 15 distinct Gujarati subject names, in query order, with the remaining slots
	 * null. A sixteenth distinct name would index past the array and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public String[] getsubscribedsubjects() {
		
		String[] subssubject = new String[15];	
		int subsarr = 0;
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.query(true, TABLE_SUBSCRIBED, // a. table
				SUBS_COLUMNS, // b. column names
				null, // c. selections 
				null, // d. selections args
				null, // e. group by     
				null, // f. having 
				null, // g. order by
				null); // h. limit
 
		if (cursor != null && cursor.moveToFirst()) {

			do {  
				String subjectsubscd = cursor.getString(cursor
						.getColumnIndex(KEY_SUBSGUJARATI));

					subssubject[subsarr] = subjectsubscd;
				subsarr = subsarr + 1;
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return subssubject;
	}

	public void addfaq(String question, String answer) {

		SQLiteDatabase db = this.getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		values.put(KEY_QUESTION, question);
		values.put(KEY_ANSWER, answer);

		// 3. insert
		db.insert(TABLE_FAQ, null, values);

		// 4. close
		db.close();
	}// addfaq
	
	
	/**
	 * Each FAQ row fills two slots, question then answer. For example, 3 rows fill indices 0 to 5,
	 * so size must be at least twice the row count.
	 */
	public String[] getAllFaqs(int size) {
		String[] freqask =new String[size];
		int i = 0;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectquery = "SELECT * FROM faq";

		Cursor cursor = db.rawQuery(selectquery, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				
				do {
					String ques = cursor.getString(cursor	
							.getColumnIndex(KEY_QUESTION));
					String ans = cursor.getString(cursor
							.getColumnIndex(KEY_ANSWER));

					freqask[i] = ques;
					i = i + 1;
					freqask[i] = ans;
					i = i + 1;

				} while (cursor.moveToNext());

			}
		}
		cursor.close();
		db.close();
		
		return freqask;
	}
	

	/**
	 * Returns up to 12 distinct Standard values in row order, with unused slots null.
	 */
	public String[] getAllStandard() {
		String[] stand = new String[12];

		int stdcount = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.query(true, // distinct
				TABLE_STD, // table
				STD_COLUMNS, // column names
				null, // selections
				null, // selections args
				null, // group by
				null, // having
				null, // order by
				null); // limit
	
		if (cursor != null && cursor.moveToFirst()) {

			do {

				String terms = cursor.getString(cursor
						.getColumnIndex(KEY_STANDARD));
				
				// The first row is stored without a check. Later rows go through contains, which
				// also matches the null empty slots, so a null Standard after the first row is
				// skipped.
				if(stdcount==0)
				{
					stand[stdcount] = terms;
					stdcount++;
				}
				else if(Arrays.asList(stand).contains(terms)){
				}
				else {	
					
					stand[stdcount] = terms;
					stdcount++;	
				}		
			} while (cursor.moveToNext());

		}
		cursor.close();	
		db.close();
		
		return stand;
	}

	public String[] getSubjects(String standard) {
		String[] subject = new String[12];
		int i = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		// The standard is normalised through parseInt: for example "08" becomes 8 and matches the
		// stored text '8'. Non-numeric input throws NumberFormatException before any query runs.
		int std_int=Integer.parseInt(standard);
		String selectquery = "SELECT * FROM standard WHERE Standard = "+ "'" + std_int + "'";	
		
		Cursor cursor = db.rawQuery(selectquery, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
			do {
	
					String subgu = cursor.getString(cursor
							.getColumnIndex(KEY_GUJARATI));
					
					// This skips Gujarati names already collected. At most 12 distinct subjects
					// fit in the array.
					if (Arrays.asList(subject).contains(subgu)) {
					} else {
						subject[i] = subgu;
						i++;
					}

				} while (cursor.moveToNext());
			}
		}
		cursor.close();		
		db.close();
		return subject;
	}

	/**
	 * Returns the Subject of the last row whose Gujarati name matches, or null when none match.
	 */
	public String getSubjectName(String sub_guj) {
		String sub_name = null;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		String selectquery = "SELECT * FROM standard WHERE Gujarati = ?";	
	
		Cursor cursor = db.rawQuery(selectquery, new String[] { String.valueOf(sub_guj) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					sub_name = cursor.getString(cursor.getColumnIndex(KEY_SUBJECT));

				} while (cursor.moveToNext());

			}
		}
		cursor.close();
		db.close();

		return sub_name;
	}
	
	
	/**
	 * The password is stored per chapter row. getPassword later reads it back by subject only.
	 */
	public void addChapters(String subjects, String Chapters, String Password) {

		SQLiteDatabase db = this.getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		values.put(KEY_SUBJECTNAME, subjects); 
		values.put(KEY_SUBCHAPTERS, Chapters);
		values.put(KEY_SUBSPASSWORD, Password);

		// 3. insert
		db.insert(TABLE_CHAPTERS,null, values);

		// 4. close
		db.close();
	}

	/**
	 * Returns up to 50 distinct chapter names for the subject, in query order, with the rest null.
	 */
	public String[] getChapters(String subject) {
		String[] chapter = new String[50];
		int cno = 0;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectquery = "SELECT * FROM chapters WHERE Subjects = ?";

		Cursor cursor = db.rawQuery(selectquery, new String[] { String.valueOf(subject) });

		if (cursor != null) {

			if (cursor.moveToFirst()) {
				do {
	
					String subChapter = cursor.getString(cursor .getColumnIndex(KEY_SUBCHAPTERS));
					
					if (Arrays.asList(chapter).contains(subChapter)) {						
					} else {
						chapter[cno] = subChapter;
						cno++;
					}

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();

		return chapter;
	}

	/**
	 * When several chapters of a subject exist, the loop overwrites subPassword on each row, so
	 * the last row's password is returned. Null means no chapter matches.
	 */
	public String getPassword(String subject) {
		
		String subPassword = null;

		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT * FROM chapters WHERE Subjects = ?";

		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(subject) });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				
				do {
					subPassword = cursor.getString(cursor
							.getColumnIndex(KEY_SUBSPASSWORD));

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
	
		return subPassword;
	}

	/**
	 * Deletes every row but keeps all four tables. AUTOINCREMENT keys keep counting from their
	 * previous highest value, because DELETE does not reset SQLite's sequence table.
	 */
	public void DeleteAll() {

		SQLiteDatabase db = this.getWritableDatabase();
		
		db.execSQL("delete from "+ TABLE_STD);
		db.execSQL("delete from "+ TABLE_FAQ);
		db.execSQL("delete from "+ TABLE_SUBSCRIBED);	
		db.execSQL("delete from "+ TABLE_CHAPTERS);

		db.close();
	}
}
