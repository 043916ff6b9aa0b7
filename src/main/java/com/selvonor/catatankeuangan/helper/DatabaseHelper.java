/*
 * Stores transaksi records and their categories in a local SQLite database and turns result rows
 * into Transaksi and Category objects. There are three tables: transaksi and category, keyed by
 * TEXT ids that the caller supplies, and transaksi_category, which links the two by those ids.
 * Every transaksi read except getTransaksiCount inner-joins all three tables. A transaksi
 * therefore comes back only when it has a link row whose category row exists, and it comes back
 * once for each such link. Category reads call getAllTransaksisByCategory for each row they build,
 * to fill that category's transaksi list. Categories are created through createCategory and links
 * through createTransaksi or createTransaksiCategory.
 */
package com.selvonor.catatankeuangan.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;
import com.selvonor.catatankeuangan.model.Transaksi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each public method asks SQLiteOpenHelper for the database itself. The helper hands back its
 * cached open connection until closeDB closes it, and opens it again on the next call.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	// Logcat tag
	private static final String LOG = "DatabaseHelper";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	public static final String DATABASE_NAME = "CATKEUDatabase";

	// Table Names
	private static final String TABLE_TRANSAKSI = "transaksi";
	private static final String TABLE_CATEGORY = "category";
	/**
	 * Link table. Its own id is INTEGER PRIMARY KEY, so SQLite assigns it on insert, and it is the
	 * value createTransaksiCategory returns and deleteTransaksiCategory expects. The other two tables
	 * use TEXT ids supplied by the caller.
	 */
	private static final String TABLE_TRANSAKSI_CATEGORY = "transaksi_category";

	// Common column names
	private static final String KEY_ID = "id";
	/**
	 * Filled from getDateTime on every insert and never written by the update methods.
	 */
	private static final String KEY_CREATED_AT = "created_at";

	// TRANSAKSI Table - column names
	private static final String KEY_DATE = "date";
	private static final String KEY_JUMLAH = "jumlah";
	private static final String KEY_JUDUL = "judul";
	// CATEGORY Table - column names
	private static final String KEY_TIPE = "tipe";
	/**
	 * The table declares this column UNIQUE across both Tipe values. A name used for one Tipe
	 * cannot be reused for the other.
	 */
	private static final String KEY_CATEGORY_NAME = "category_name";
	// TRANSAKSI CATEGORIES Table - column name
	private static final String KEY_TRANSAKSI_ID = "transaksi_id";
	/**
	 * The link columns hold the TEXT ids as plain values with no foreign key. Deleting a transaksi
	 * or category row does not delete its link rows on its own.
	 */
	private static final String KEY_CATEGORY_ID = "category_id";

	// Table Create Statements
	// Transaksi table create statement
	private static final String CREATE_TABLE_TRANSAKSI = "CREATE TABLE "
			+ TABLE_TRANSAKSI + "(" + KEY_ID + " TEXT PRIMARY KEY,"
			+ KEY_DATE + " DATETIME," + KEY_JUMLAH + " REAL,"
			+ KEY_JUDUL + " TEXT," + KEY_CREATED_AT
			+ " DATETIME)";

	// Category table create statement
	private static final String CREATE_TABLE_CATEGORY = "CREATE TABLE "
			+ TABLE_CATEGORY + "(" + KEY_ID + " TEXT PRIMARY KEY," + KEY_TIPE
			+ " TEXT NOT NULL," + KEY_CATEGORY_NAME + " TEXT NOT NULL UNIQUE,"
			+ KEY_CREATED_AT + " DATETIME" + ")";

	// transaksi_category table create statement
	private static final String CREATE_TABLE_TRANSAKSI_CATEGORY = "CREATE TABLE "
			+ TABLE_TRANSAKSI_CATEGORY + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ KEY_TRANSAKSI_ID + " TEXT," + KEY_CATEGORY_ID + " TEXT,"
			+ KEY_CREATED_AT + " DATETIME" + ")";

	/**
	 * Does not touch the file. The database is opened, and onCreate run if needed, on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Runs once, when the database file does not exist yet. The tables have no foreign keys
	 * between them, so they can be created in any order.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// creating required tables
		db.execSQL(CREATE_TABLE_TRANSAKSI);
		db.execSQL(CREATE_TABLE_CATEGORY);
		db.execSQL(CREATE_TABLE_TRANSAKSI_CATEGORY);
	}
	
	/**
	 * Drops all three tables and recreates them empty. Any version change therefore discards every
	 * transaksi, category and link.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSAKSI);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSAKSI_CATEGORY);
		// create new tables
		onCreate(db);
	}

	/**
	 * Runs each time the connection opens.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		// Turns write-ahead logging off before the superclass finishes opening, so writes use
		// SQLite's rollback journal.
		db.disableWriteAheadLogging();
	    super.onOpen(db);
	}

	/***
	 * create transaksi CRUD all
	 */

	public long createTransaksi(Transaksi transaksi, Category[] categories) {
		// Inserts the transaksi row and then one link row per category. The returned value comes
		// from the transaksi insert only.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The id is TEXT PRIMARY KEY. If a row already has this id, db.insert returns -1 instead
		// of throwing.
		values.put(KEY_ID, transaksi.getId());
		// A null date is stored as SQL NULL. strftime on NULL gives NULL, so such rows never match
		// the month or date-range queries.
		if (transaksi.getDate() == null) {
			values.putNull(KEY_DATE);
		} else {
			// The stored text must be something SQLite's strftime can read for the month and date
			// filters to match. The DATETIME column has NUMERIC affinity, which leaves non-numeric
			// text as text.
			values.put(KEY_DATE, Constant.dateTimeSecondFormat.format(transaksi.getDate()));
		}
		values.put(KEY_JUMLAH, transaksi.getJumlah());
		values.put(KEY_JUDUL, transaksi.getJudul());
		values.put(KEY_CREATED_AT, getDateTime());

		// db.insert returns the row's internal rowid, not the TEXT id. It returns -1 when the
		// insert fails.
		long transaksi_id = db.insert(TABLE_TRANSAKSI, null, values);

		// insert row in transaksi_category table
		for (Category category : categories) {
			// Links are keyed by transaksi.getId(), the caller's TEXT id. With an empty array no
			// link is written, and the joined reads will never return this transaksi. A null array
			// throws NullPointerException here, after the transaksi row is already inserted.
			createTransaksiCategory(transaksi.getId(), category.getId());
		}

		return transaksi_id;
	}

	/**
	 * Returns null when the id has no joined row. With several links, only the first row's
	 * category is used.
	 */
	public Transaksi getTransaksi(String transaksi_id) {
		SQLiteDatabase db = this.getReadableDatabase();

		// The id is bound as a parameter. The two join conditions limit results to rows with a
		// link and an existing category.
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSAKSI + " td, "
				+ TABLE_CATEGORY + " tg, " + TABLE_TRANSAKSI_CATEGORY
				+ " tt WHERE td." + KEY_ID + " = ?"
				+ " AND tg." + KEY_ID + " = " + "tt." + KEY_CATEGORY_ID
				+ " AND td." + KEY_ID + " = " + "tt." + KEY_TRANSAKSI_ID;

		Log.e(LOG, selectQuery);

		// String.valueOf of a null String gives the text "null", so a null id searches for that
		// literal value.
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(transaksi_id) });

		if (c != null)
			c.moveToFirst();

		Transaksi td = new Transaksi();

		// No row can mean no transaksi, no link, or a link whose category was deleted. All three
		// cases give null.
		if(c.getCount() == 0) {
			c.close();
			return null;
		}
		// Read from the link table column because "id" occurs in all three joined tables.
		td.setId(c.getString(c.getColumnIndex(KEY_TRANSAKSI_ID)));
		double jumlah = c.getDouble(c.getColumnIndex(KEY_JUMLAH));
		td.setJumlah(jumlah);
		td.setJudul(c.getString(c.getColumnIndex(KEY_JUDUL)));
		
		Category tg = new Category();
		tg.setId(c.getString(c.getColumnIndex(KEY_CATEGORY_ID)));
		// Tipe.valueOf needs the stored text to be exactly an enum constant name, as
		// createCategory writes it. Any other text throws IllegalArgumentException.
		tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
		tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
		td.setCategory(tg);
		
		// A ParseException is only logged. The date fields that were not set yet stay at whatever
		// a new Transaksi holds.
		try {
			if(c.getString(c.getColumnIndex(KEY_DATE)) != null){
				Date date = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_DATE)));
				td.setDate(date);
			} else {
				td.setDate(null);
			}
			// created_at was written by getDateTime and is parsed here with
			// Constant.dateTimeSecondFormat. If parsing throws, createdAt is left unset.
			Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
			td.setCreatedAt(created_at);
		} catch (ParseException e) {
			Log.d(LOG, e.getLocalizedMessage());
		}

		c.close();
		return td;
	}

	/**
	 * Returns one Transaksi per link row. A transaksi linked to two categories appears twice, each
	 * time with a different Category.
	 */
	public List<Transaksi> getAllTransaksis() {
		List<Transaksi> transaksis = new ArrayList<Transaksi>();
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSAKSI + " td, "
				+ TABLE_CATEGORY + " tg, " + TABLE_TRANSAKSI_CATEGORY + " tt"
				+ " WHERE" + " tg." + KEY_ID + " = " + "tt." + KEY_CATEGORY_ID
				+ " AND td." + KEY_ID + " = " + "tt." + KEY_TRANSAKSI_ID;

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// No rows gives an empty list, never null.
		if (c.moveToFirst()) {
			do {
				Transaksi td = new Transaksi();
				td.setId(c.getString(c.getColumnIndex(KEY_TRANSAKSI_ID)));
				double jumlah = c.getDouble(c.getColumnIndex(KEY_JUMLAH));
				td.setJumlah(jumlah);
				td.setJudul(c.getString(c.getColumnIndex(KEY_JUDUL)));
				
				Category tg = new Category();
				tg.setId(c.getString(c.getColumnIndex(KEY_CATEGORY_ID)));
				tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
				tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
				td.setCategory(tg);
				
				try {
					if(c.getString(c.getColumnIndex(KEY_DATE)) != null){
						Date date = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_DATE)));
						td.setDate(date);
					} else {
						td.setDate(null);
					}
					Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					td.setCreatedAt(created_at);
				} catch (ParseException e) {
					Log.d(LOG, e.getLocalizedMessage());
				}

				transaksis.add(td);
			} while (c.moveToNext());
		}

		c.close();
		return transaksis;
	}

	/**
	 * Used directly and by every category read and by deleteCategory. It returns the transaksis
	 * linked to one category id, each carrying that category.
	 */
	public List<Transaksi> getAllTransaksisByCategory(String category_id) {
		List<Transaksi> transaksis = new ArrayList<Transaksi>();
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSAKSI + " td, "
				+ TABLE_CATEGORY + " tg, " + TABLE_TRANSAKSI_CATEGORY + " tt"
				+ " WHERE" + " tg." + KEY_ID + " = ?"
				+ " AND " + "tg." + KEY_ID + " = " + "tt." + KEY_CATEGORY_ID
				+ " AND td." + KEY_ID + " = " + "tt." + KEY_TRANSAKSI_ID;

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		// A null category_id becomes the literal "null" through String.valueOf, so it matches
		// nothing unless a category has that id.
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(category_id) });

		if (c.moveToFirst()) {
			do {
				Transaksi td = new Transaksi();
				td.setId(c.getString(c.getColumnIndex(KEY_TRANSAKSI_ID)));
				double jumlah = c.getDouble(c.getColumnIndex(KEY_JUMLAH));
				td.setJumlah(jumlah);
				td.setJudul(c.getString(c.getColumnIndex(KEY_JUDUL)));
				
				try {
					if(c.getString(c.getColumnIndex(KEY_DATE)) != null){
						Date date = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_DATE)));
						td.setDate(date);
					} else {
						td.setDate(null);
					}
					Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					td.setCreatedAt(created_at);
				} catch (ParseException e) {
					Log.d(LOG, e.getLocalizedMessage());
				}
				
				Category tg = new Category();
				tg.setId(c.getString(c.getColumnIndex(KEY_CATEGORY_ID)));
				tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
				tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
				td.setCategory(tg);

				transaksis.add(td);
			} while (c.moveToNext());
		}

		c.close();
		return transaksis;
	}
	
	/**
	 * Filters on the two-digit month of the date column alone, so rows from every year match.
	 */
	public List<Transaksi> getAllTransaksisByMonth(String month) {
		List<Transaksi> transaksis = new ArrayList<Transaksi>();
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSAKSI + " td, "
				+ TABLE_CATEGORY + " tg, " + TABLE_TRANSAKSI_CATEGORY + " tt"
				+ " WHERE" + " tg." + KEY_ID + " = " + "tt." + KEY_CATEGORY_ID
				+ " AND td." + KEY_ID + " = " + "tt." + KEY_TRANSAKSI_ID + " AND strftime('%m', "+KEY_DATE+") = ?";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		// strftime('%m') yields zero-padded text, so month must be passed the same way. For
		// example, "03" matches March rows, while "3" matches none.
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(month) });

		if (c.moveToFirst()) {
			do {
				Transaksi td = new Transaksi();
				td.setId(c.getString(c.getColumnIndex(KEY_TRANSAKSI_ID)));
				double jumlah = c.getDouble(c.getColumnIndex(KEY_JUMLAH));
				td.setJumlah(jumlah);
				td.setJudul(c.getString(c.getColumnIndex(KEY_JUDUL)));
				
				try {
					if(c.getString(c.getColumnIndex(KEY_DATE)) != null){
						Date date = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_DATE)));
						td.setDate(date);
					} else {
						td.setDate(null);
					}
					Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					td.setCreatedAt(created_at);
				} catch (ParseException e) {
					Log.d(LOG, e.getLocalizedMessage());
				}
				
				Category tg = new Category();
				tg.setId(c.getString(c.getColumnIndex(KEY_CATEGORY_ID)));
				tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
				tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
				td.setCategory(tg);

				transaksis.add(td);
			} while (c.moveToNext());
		}

		c.close();
		return transaksis;
	}
	
	/**
	 * Matches rows whose calendar day lies between the two bounds, both ends included. strftime
	 * drops the time of day before comparing, so with dateStart and dateEnd on the same day, every
	 * row of that day is returned.
	 */
	public List<Transaksi> getAllTransaksisByDate(Date dateStart, Date dateEnd) {
		List<Transaksi> transaksis = new ArrayList<Transaksi>();
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSAKSI + " td, "
				+TABLE_CATEGORY + " tg, " + TABLE_TRANSAKSI_CATEGORY + " tt"
				+" WHERE" + " tg." + KEY_ID + " = " + "tt." + KEY_CATEGORY_ID
				+ " AND td." + KEY_ID + " = " + "tt." + KEY_TRANSAKSI_ID
				+ " AND strftime('%Y-%m-%d', td."+ KEY_DATE +") BETWEEN '" + Constant.dateFormat.format(dateStart) + "' AND '" + Constant.dateFormat.format(dateEnd) + "'";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		// The bounds are concatenated into the SQL text rather than bound. The BETWEEN compares
		// text, so Constant.dateFormat output must share strftime's year-month-day layout to give
		// a date order.
		Cursor c = db.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				Transaksi td = new Transaksi();
				td.setId(c.getString(c.getColumnIndex(KEY_TRANSAKSI_ID)));
				double jumlah = c.getDouble(c.getColumnIndex(KEY_JUMLAH));
				td.setJumlah(jumlah);
				td.setJudul(c.getString(c.getColumnIndex(KEY_JUDUL)));
				
				try {
					if(c.getString(c.getColumnIndex(KEY_DATE)) != null){
						Date date = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_DATE)));
						td.setDate(date);
					} else {
						td.setDate(null);
					}
					Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					td.setCreatedAt(created_at);
				} catch (ParseException e) {
					Log.d(LOG, e.getLocalizedMessage());
				}
				
				Category tg = new Category();
				tg.setId(c.getString(c.getColumnIndex(KEY_CATEGORY_ID)));
				tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
				tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
				td.setCategory(tg);

				transaksis.add(td);
			} while (c.moveToNext());
		}

		c.close();
		return transaksis;
	}
	
	/**
	 * Combines the category filter of getAllTransaksisByCategory with the inclusive day range of
	 * getAllTransaksisByDate.
	 */
	public List<Transaksi> getAllTransaksisByCategoryAndDate(String category_id, Date dateStart, Date dateEnd) {
		List<Transaksi> transaksis = new ArrayList<Transaksi>();
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSAKSI + " td, "
				+TABLE_CATEGORY + " tg, " + TABLE_TRANSAKSI_CATEGORY + " tt"
				+ " WHERE" + " tg." + KEY_ID + " = " + "tt." + KEY_CATEGORY_ID
				+ " AND td." + KEY_ID + " = " + "tt." + KEY_TRANSAKSI_ID + " AND tg." + KEY_ID + " = ?"
				+ " AND strftime('%Y-%m-%d', td."+ KEY_DATE +") BETWEEN '" + Constant.dateFormat.format(dateStart) + "' AND '" + Constant.dateFormat.format(dateEnd) + "'";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		// Only the category id is bound here; the two dates are already in the SQL text.
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(category_id) });

		if (c.moveToFirst()) {
			do {
				Transaksi td = new Transaksi();
				td.setId(c.getString(c.getColumnIndex(KEY_TRANSAKSI_ID)));
				double jumlah = c.getDouble(c.getColumnIndex(KEY_JUMLAH));
				td.setJumlah(jumlah);
				td.setJudul(c.getString(c.getColumnIndex(KEY_JUDUL)));
				
				try {
					if(c.getString(c.getColumnIndex(KEY_DATE)) != null){
						Date date = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_DATE)));
						td.setDate(date);
					} else {
						td.setDate(null);
					}
					Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					td.setCreatedAt(created_at);
				} catch (ParseException e) {
					Log.d(LOG, e.getLocalizedMessage());
				}
				
				Category tg = new Category();
				tg.setId(c.getString(c.getColumnIndex(KEY_CATEGORY_ID)));
				tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
				tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
				td.setCategory(tg);

				transaksis.add(td);
			} while (c.moveToNext());
		}

		c.close();
		return transaksis;
	}
	
	/**
	 * Finds the Pemasukan category with the largest summed jumlah in the day range. It returns
	 * that sum wrapped in a Transaksi, or null when nothing matches.
	 */
	public Transaksi getTopKategoriPemasukanByDate(Date dateStart, Date dateEnd) {
		Transaksi td = null;
		
		String dateStartStr = Constant.dateFormat.format(dateStart);
		String dateEndStr = Constant.dateFormat.format(dateEnd);
		
		// Rows are grouped per linked category and summed, and the largest total sorts first. For
		// example, totals of 50 for category A and 120 for category B put B's group first. When
		// totals are equal, the order is unspecified.
		String selectQuery = "SELECT *, SUM(td."+KEY_JUMLAH+") as totalJumlah FROM " + TABLE_TRANSAKSI + " td, "
				+TABLE_CATEGORY + " tg, " + TABLE_TRANSAKSI_CATEGORY + " tt"
				+ " WHERE" + " tg." + KEY_ID + " = " + "tt." + KEY_CATEGORY_ID
				+ " AND td." + KEY_ID + " = " + "tt." + KEY_TRANSAKSI_ID + " AND tg." + KEY_TIPE + " = '"+ Tipe.Pemasukan.name() +"'"
				+ " AND strftime('%Y-%m-%d', td."+ KEY_DATE +") BETWEEN '" + dateStartStr + "' AND '" + dateEndStr + "' GROUP BY tt."+KEY_CATEGORY_ID+" ORDER BY totalJumlah DESC";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			td = new Transaksi();
			// Columns outside SUM, such as id, judul and date, come from one row of the winning
			// group, and SQLite does not specify which.
			td.setId(c.getString(c.getColumnIndex(KEY_TRANSAKSI_ID)));
			// jumlah holds the group total, not the amount of a single transaksi.
			double jumlah = c.getDouble(c.getColumnIndex("totalJumlah"));
			td.setJumlah(jumlah);
			td.setJudul(c.getString(c.getColumnIndex(KEY_JUDUL)));
			
			try {
				if(c.getString(c.getColumnIndex(KEY_DATE)) != null){
					Date date = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_DATE)));
					td.setDate(date);
				} else {
					td.setDate(null);
				}
				Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				td.setCreatedAt(created_at);
			} catch (ParseException e) {
				Log.d(LOG, e.getLocalizedMessage());
			}
			
			Category tg = new Category();
			tg.setId(c.getString(c.getColumnIndex(KEY_CATEGORY_ID)));
			tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
			tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
			td.setCategory(tg);
		}

		c.close();
		return td;
	}
	
	/**
	 * Same as getTopKategoriPemasukanByDate, but over categories whose tipe is Pengeluaran.
	 */
	public Transaksi getTopKategoriPengeluaranByDate(Date dateStart, Date dateEnd) {
		Transaksi td = null;
		
		String dateStartStr = Constant.dateFormat.format(dateStart);
		String dateEndStr = Constant.dateFormat.format(dateEnd);
		
		String selectQuery = "SELECT *, SUM(td."+KEY_JUMLAH+") as totalJumlah FROM " + TABLE_TRANSAKSI + " td, "
				+TABLE_CATEGORY + " tg, " + TABLE_TRANSAKSI_CATEGORY + " tt"
				+ " WHERE" + " tg." + KEY_ID + " = " + "tt." + KEY_CATEGORY_ID
				+ " AND td." + KEY_ID + " = " + "tt." + KEY_TRANSAKSI_ID + " AND tg." + KEY_TIPE + " = '"+ Tipe.Pengeluaran.name() +"'"
				+ " AND strftime('%Y-%m-%d', td."+ KEY_DATE +") BETWEEN '" + dateStartStr + "' AND '" + dateEndStr + "' GROUP BY tt."+KEY_CATEGORY_ID+" ORDER BY totalJumlah DESC";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			td = new Transaksi();
			td.setId(c.getString(c.getColumnIndex(KEY_TRANSAKSI_ID)));
			// jumlah holds the group's SUM, not any single row's amount.
			double jumlah = c.getDouble(c.getColumnIndex("totalJumlah"));
			td.setJumlah(jumlah);
			td.setJudul(c.getString(c.getColumnIndex(KEY_JUDUL)));
			
			try {
				if(c.getString(c.getColumnIndex(KEY_DATE)) != null){
					Date date = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_DATE)));
					td.setDate(date);
				} else {
					td.setDate(null);
				}
				Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				td.setCreatedAt(created_at);
			} catch (ParseException e) {
				Log.d(LOG, e.getLocalizedMessage());
			}
			
			Category tg = new Category();
			tg.setId(c.getString(c.getColumnIndex(KEY_CATEGORY_ID)));
			tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
			tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
			td.setCategory(tg);
		}

		c.close();
		return td;
	}
	
	/**
	 * getting Transaksi count
	 */
	public int getTransaksiCount() {
		// Counts every transaksi row, including rows without a link, so it can exceed the size of
		// getAllTransaksis. Duplicated links make that list larger instead.
		SQLiteDatabase db = this.getReadableDatabase();

		String countQuery = "SELECT  * FROM " + TABLE_TRANSAKSI;
		Cursor cursor = db.rawQuery(countQuery, null);

		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

	/**
	 * Updating a Transaksi
	 */
	public int updateTransaksi(Transaksi td, Category category) {
		// Rewrites date, jumlah and judul of the row with td's id, leaving created_at as it was.
		// It then points every link row of that transaksi at the given category.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		if (td.getDate() == null) {
			values.putNull(KEY_DATE);
		} else {
			values.put(KEY_DATE, Constant.dateTimeSecondFormat.format(td.getDate()));
		}
		values.put(KEY_JUMLAH, td.getJumlah());
		values.put(KEY_JUDUL, td.getJudul());

		// updating row
		db.update(TABLE_TRANSAKSI, values, KEY_ID + " = ?",
				new String[] { String.valueOf(td.getId()) });

		// updating category row
		ContentValues tg = new ContentValues();
		// If a transaksi had links to several categories, all of them now hold this one category
		// id.
		tg.put(KEY_CATEGORY_ID, category.getId());
		// The return value counts updated link rows only. It is 0 when the transaksi has no link,
		// even if the transaksi row itself was updated.
		return db.update(TABLE_TRANSAKSI_CATEGORY, tg, KEY_TRANSAKSI_ID + " = ?",
				new String[] { String.valueOf(td.getId()) });
	}

	/**
	 * Deleting a Transaksi
	 */
	public void deleteTransaksi(Transaksi td) {
		// Removes the transaksi row and then all of its link rows by the same id. Category rows
		// are left untouched.
		SQLiteDatabase db = this.getWritableDatabase();

		// delete td
		db.delete(TABLE_TRANSAKSI, KEY_ID + " = ?",
				new String[] { String.valueOf(td.getId()) });
		
		// delete transaksi categories
		db.delete(TABLE_TRANSAKSI_CATEGORY, KEY_TRANSAKSI_ID + " = ?",
				new String[] { String.valueOf(td.getId()) });
	}
	
	/**
	 * Matches judul containing keyword anywhere. SQLite's LIKE ignores ASCII case by default.
	 */
	public List<Transaksi> searchTransaksi(String keyword) {
		List<Transaksi> transaksis = new ArrayList<Transaksi>();
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSAKSI + " td, "
				+TABLE_CATEGORY + " tg, " + TABLE_TRANSAKSI_CATEGORY + " tt"
				+ " WHERE" + " td." + KEY_JUDUL + " LIKE ?"
				+ " AND tg." + KEY_ID + " = " + "tt." + KEY_CATEGORY_ID
				+ " AND td." + KEY_ID + " = " + "tt." + KEY_TRANSAKSI_ID;

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		// % and _ typed in keyword act as wildcards. A null keyword becomes the text "%null%"
		// through string concatenation.
		Cursor c = db.rawQuery(selectQuery, new String[] { "%" + keyword + "%" });

		if (c.moveToFirst()) {
			do {
				Transaksi td = new Transaksi();
				td.setId(c.getString(c.getColumnIndex(KEY_TRANSAKSI_ID)));
				double jumlah = c.getDouble(c.getColumnIndex(KEY_JUMLAH));
				td.setJumlah(jumlah);
				td.setJudul(c.getString(c.getColumnIndex(KEY_JUDUL)));
				
				Category tg = new Category();
				tg.setId(c.getString(c.getColumnIndex(KEY_CATEGORY_ID)));
				tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
				tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
				td.setCategory(tg);
				
				try {
					if(c.getString(c.getColumnIndex(KEY_DATE)) != null){
						Date date = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_DATE)));
						td.setDate(date);
					} else {
						td.setDate(null);
					}
					Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					td.setCreatedAt(created_at);
				} catch (ParseException e) {
					Log.d(LOG, e.getLocalizedMessage());
				}

				transaksis.add(td);
			} while (c.moveToNext());
		}

		c.close();
		return transaksis;
	}

	/***
	 * Create category CRUD all
	 */

	// Creating a category
	public long createCategory(Category category) {
		// Inserts a category row with the caller's id. The returned value is the internal rowid,
		// or -1 when the insert fails.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ID, category.getId());
		// Stores the enum constant's name, which the read methods turn back with Tipe.valueOf. A
		// null tipe throws here, before the try.
		values.put(KEY_TIPE, category.getTipe().name());
		values.put(KEY_CATEGORY_NAME, category.getCategory());
		values.put(KEY_CREATED_AT, getDateTime());

		// A duplicate id or category_name violates a constraint. db.insert reports this by
		// returning -1 rather than throwing.
		try {
			// insert row
			return db.insert(TABLE_CATEGORY, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * getting category
	 */
	public Category getCategoryById(String category_id) {
		// Returns the category with its linked transaksis. A missing id gives a new empty
		// Category, never null.
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY
				+ " tt WHERE tt." + KEY_ID + " = ?";

		Log.e(LOG, selectQuery);

		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(category_id) });

		if (c.moveToFirst()) {
			Category tg = new Category();
			tg.setId(c.getString(c.getColumnIndex(KEY_ID)));
			tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
			tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
			// This runs a second, three-table join query while this cursor is still open.
			tg.setTransaksis(getAllTransaksisByCategory(tg.getId()));
			
			try {
				Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				tg.setCreatedAt(created_at);
			} catch (ParseException e) {
				Log.d(LOG, e.getLocalizedMessage());
			}
			c.close();
			return tg;
		} else {
			c.close();
			// Callers can't tell "not found" by a null check; they must inspect the returned
			// object's fields.
			return new Category();
		}
	}

	/**
	 * getting all categories
	 */
	public ArrayList<Category> getAllCategories() {
		// Loads every category of both types. It runs one extra join query per category to fill
		// its transaksi list, so three categories cost four queries.
		ArrayList<Category> categories = new ArrayList<Category>();
		String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY;

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				Category tg = new Category();
				tg.setId(c.getString(c.getColumnIndex(KEY_ID)));
				tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
				tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
				// The nested call opens its own cursor while this loop's cursor is still in use.
				tg.setTransaksis(getAllTransaksisByCategory(tg.getId()));
				
				try {
					Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					tg.setCreatedAt(created_at);
				} catch (ParseException e) {
					Log.d(LOG, e.getLocalizedMessage());
				}
				categories.add(tg);
			} while (c.moveToNext());
		}

		c.close();
		return categories;
	}
	
	/**
	 * getting all pemasukan categories
	 */
	public ArrayList<Category> getAllPemasukanCategories() {
		// Same as getAllCategories, but limited to rows whose tipe text equals Tipe.Pemasukan's
		// name.
		ArrayList<Category> categories = new ArrayList<Category>();
		String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY + " tt WHERE tt." + KEY_TIPE + " = '" + Tipe.Pemasukan.name() + "'";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				Category tg = new Category();
				tg.setId(c.getString(c.getColumnIndex(KEY_ID)));
				tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
				tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
				tg.setTransaksis(getAllTransaksisByCategory(tg.getId()));
				
				try {
					Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					tg.setCreatedAt(created_at);
				} catch (ParseException e) {
					Log.d(LOG, e.getLocalizedMessage());
				}
				categories.add(tg);
			} while (c.moveToNext());
		}

		c.close();
		return categories;
	}
	
	/**
	 * getting all pengeluaran categories
	 */
	public ArrayList<Category> getAllPengeluaranCategories() {
		// Same as getAllPemasukanCategories, for Tipe.Pengeluaran.
		ArrayList<Category> categories = new ArrayList<Category>();
		String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY + " tt WHERE tt." + KEY_TIPE + " = '" + Tipe.Pengeluaran.name() + "'";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				Category tg = new Category();
				tg.setId(c.getString(c.getColumnIndex(KEY_ID)));
				tg.setTipe(Tipe.valueOf(c.getString(c.getColumnIndex(KEY_TIPE))));
				tg.setCategory(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
				tg.setTransaksis(getAllTransaksisByCategory(tg.getId()));
				
				try {
					Date created_at = Constant.dateTimeSecondFormat.parse(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					tg.setCreatedAt(created_at);
				} catch (ParseException e) {
					Log.d(LOG, e.getLocalizedMessage());
				}
				categories.add(tg);
			} while (c.moveToNext());
		}

		c.close();
		return categories;
	}

	/**
	 * Updating a Category
	 */
	public int updateCategory(Category category) {
		// Changes tipe and name only. The id, and with it every link row, stays as it was, and
		// created_at is not touched.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TIPE, category.getTipe().name());
		values.put(KEY_CATEGORY_NAME, category.getCategory());
		// Returns the number of rows updated, or -1 when a constraint error, such as a duplicate
		// name, is printed and swallowed.
		try {
			// updating row
			return db.update(TABLE_CATEGORY, values, KEY_ID + " = ?",
					new String[] { String.valueOf(category.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Deleting a Category
	 */
	public void deleteCategory(Category category, boolean deleteTransaksis) {
		// Transaksis are collected before the category row is deleted, because the lookup joins on
		// that row. Once it is deleted they cannot be found this way. With deleteTransaksis false, the link
		// rows remain, and their transaksis drop out of every joined query.
		SQLiteDatabase db = this.getWritableDatabase();

		// check if transaksis under this category should be deleted
		if (deleteTransaksis) {
			// get all transaksis under this category
			List<Transaksi> alltd = getAllTransaksisByCategory(category
					.getId());

			// delete all transaksis
			for (Transaksi td : alltd) {
				// delete transaksi
				deleteTransaksi(td);
			}
		}

		// now delete the category
		db.delete(TABLE_CATEGORY, KEY_ID + " = ?",
				new String[] { String.valueOf(category.getId()) });
	}

	/**
	 * Creating transaksi_category
	 */
	public long createTransaksiCategory(String transaksi_id, String category_id) {
		// No uniqueness is enforced. Adding the same pair twice makes that transaksi appear twice
		// under the category in every joined list.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_TRANSAKSI_ID, transaksi_id);
		values.put(KEY_CATEGORY_ID, category_id);
		values.put(KEY_CREATED_AT, getDateTime());

		// Returns the generated INTEGER id, which is the value deleteTransaksiCategory expects. It
		// returns -1 on failure.
		return db.insert(TABLE_TRANSAKSI_CATEGORY, null, values);
	}

	/**
	 * Deleting a transaksi_category
	 */
	public void deleteTransaksiCategory(String id) {
		// Deletes a single link by its generated INTEGER id. SQLite applies the column's integer
		// affinity to the bound text, so "5" matches the row with id 5.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_TRANSAKSI_CATEGORY, KEY_ID + " = ?",
				new String[] { String.valueOf(id) });
	}

	// closing database
	public void closeDB() {
		// getReadableDatabase opens the connection if it is closed, so calling closeDB first opens
		// and then closes it. Later calls to other methods reopen it.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	/**
	 * get datetime
	 * */
	private String getDateTime() {
		// Builds a new formatter on each call, using the device's default locale and time zone.
		// The text follows the shown pattern and is what every created_at column receives.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

}
