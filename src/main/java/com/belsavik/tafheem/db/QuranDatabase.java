/*
 * Wraps one SQLite file of Quran data as a process-wide singleton: ayat rows, surahs, parahs,
 * sajdahs, surah intros, hashiya notes and a table of user options. Every getInstance call runs
 * createDataBase, which fills an empty file by unzipping a raw resource and then seeds the option
 * rows. Most methods follow one pattern: openDB opens a connection if none is open, the query
 * result goes into the shared cursor field and is copied into model objects, and closeDB in a
 * finally block closes the connection and cursor. The connection, cursor and contentValues are
 * fields shared by all methods, so each method relies on no other call using them between its
 * openDB and its closeDB. The two search methods instead return an open cursor, which
 * getCursorToAyah can turn into Ayat objects.
 */
package com.belsavik.tafheem.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belsavik.tafheem.R;
import com.belsavik.tafheem.model.Ayat;
import com.belsavik.tafheem.model.Option;
import com.belsavik.tafheem.model.Parah;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.model.Surah;
import com.belsavik.tafheem.util.Utils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class QuranDatabase
{
	/**
	 * Built fresh by each insert or update; closeDB drops the reference.
	 */
	private ContentValues contentValues;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Holds the most recent query's cursor so that closeDB can close it; getHashiyaById uses a
	 * local cursor so it does not replace this one mid-iteration.
	 */
	private Cursor cursor;
	private DatabaseHelper databaseHelper;
	private Context context;
	/**
	 * Rewritten by createDataBase on every getInstance call. It is true after the check or copy
	 * succeeded and false if opening or copying threw.
	 */
	public boolean isDataExists;
	private static QuranDatabase instance;

	/**
	 * The first call builds the instance from the application context, so the singleton does not
	 * keep a shorter-lived context. createDataBase runs on every call, not just the first, so each
	 * call opens the file, probes QuranTable and closes it again.
	 */
	public static QuranDatabase getInstance( Context context )
	{
		if( instance == null )
		{
			instance = new QuranDatabase( context.getApplicationContext() );
		}
		instance.createDataBase();
		return instance;
	}

	/**
	 * Replaces the singleton outright. The next getInstance still runs createDataBase on the
	 * object given, and passing null makes the next getInstance build a new one.
	 */
	public static void setInstance( QuranDatabase obj )
	{
		instance = obj;
	}

	private QuranDatabase( Context context )
	{
		this.context = context;
	}

	/**
	 * The order matters. isEmptyDB closes the connection before copyZippedDatabase overwrites the
	 * file. insertOptions then runs so the option rows go into the copied file, not into the empty
	 * one. isDataExists is true only when all of this succeeded.
	 */
	private void createDataBase()
	{
		try
		{
			// Opening first makes SQLiteOpenHelper create the file, and through onCreate the three
			// empty tables, so isEmptyDB has a QuranTable to probe.
			openDB();
			if( isEmptyDB() )
			{
				copyZippedDatabase();
				insertOptions();
			}
			// Reached both when data was already present and after a copy. insertOptions catches
			// its own exceptions, so only a failure in openDB or copyZippedDatabase makes this
			// false.
			isDataExists = true;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			isDataExists = false;
		}
	}

	/**
	 * Reports empty on any error as well. For example, a missing QuranTable makes the query throw,
	 * the result stays true, and createDataBase then copies the zipped file.
	 */
	private boolean isEmptyDB()
	{
		boolean isDBEmpty = true;
		try
		{
			openDB();
			cursor = sqLiteDatabase.rawQuery( "SELECT * FROM QuranTable LIMIT 1", null );
			if( cursor != null && cursor.getCount() > 0 )
			{
				isDBEmpty = false;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			// Releasing the connection here lets copyZippedDatabase overwrite the file while no
			// connection is open.
			closeDB();
		}

		return isDBEmpty;
	}

	/**
	 * onCreate runs only when the file does not exist yet. Other tables queried in this class,
	 * such as hashiya, Surah_Intro, ParahTable and SajdahTable, are not created here, so they
	 * exist only if the copied file contains them.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper( Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int dataVersion )
		{
			super( context, databaseName, cursorFactory, dataVersion );
		}

		@Override
		public void onCreate( SQLiteDatabase db )
		{
			createDatabaseTables( db );
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{

		}

		private void createDatabaseTables( SQLiteDatabase db )
		{
			try
			{
				// The way the readers below use the columns: 0 is the row id, 1 the surah number,
				// 2 the ayah number within the surah, 3 the bookmark flag, 4 notes, 5 Arabic text,
				// 6 translation, 7 the column searchArabic matches, and 8 the semicolon-separated
				// hashiya list.
				db.execSQL( "CREATE TABLE IF NOT EXISTS QuranTable (" + Utils.QURAN_COLUMN_NAMES[0] + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , " + Utils.QURAN_COLUMN_NAMES[1] + " INTEGER NOT NULL DEFAULT 0 , " + Utils.QURAN_COLUMN_NAMES[2] + " INTEGER NOT NULL DEFAULT 0 , " + Utils.QURAN_COLUMN_NAMES[3] + " BOOL DEFAULT 0 , " + Utils.QURAN_COLUMN_NAMES[4] + " TEXT DEFAULT NULL, " + Utils.QURAN_COLUMN_NAMES[5] + " TEXT DEFAULT NULL, " + Utils.QURAN_COLUMN_NAMES[6] + " TEXT DEFAULT NULL, " + Utils.QURAN_COLUMN_NAMES[7] + " TEXT DEFAULT NULL, " + Utils.QURAN_COLUMN_NAMES[8] + " TEXT DEFAULT NULL )" );
				// In the readers: 0 is the surah number and sort key, 1 the English name, 2 the
				// English meaning, 3 the Arabic name, 4 the juz number, 5 the origin, and 6 the
				// ayah count.
				db.execSQL( "CREATE TABLE IF NOT EXISTS SurahTable (" + Utils.SURAH_COLUMN_NAMES[0] + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , " + Utils.SURAH_COLUMN_NAMES[1] + " TEXT DEFAULT NULL , " + Utils.SURAH_COLUMN_NAMES[2] + " TEXT DEFAULT NULL , " + Utils.SURAH_COLUMN_NAMES[3] + " TEXT DEFAULT NULL , " + Utils.SURAH_COLUMN_NAMES[4] + " INTEGER DEFAULT 0, " + Utils.SURAH_COLUMN_NAMES[5] + " TEXT DEFAULT NULL, " + Utils.SURAH_COLUMN_NAMES[6] + " INTEGER DEFAULT 0 )" );

				// For Optional data
				db.execSQL( "CREATE TABLE IF NOT EXISTS optionTable (" + Utils.OPTION_COLUMN_NAMES[0] + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , " + Utils.OPTION_COLUMN_NAMES[1] + " TEXT DEFAULT NULL , " + Utils.OPTION_COLUMN_NAMES[2] + " BOOL DEFAULT 0 )" );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Extracts only the entry whose name equals databaseFileName, ignoring case. It writes it to
	 * Utils.databasePath plus databaseName, and all other entries are skipped. If several entries
	 * match, each one overwrites the file, so the last wins. A failure to read or write is printed
	 * and thrown on, so createDataBase reports that the data is missing.
	 */
	public void copyZippedDatabase()
	{
		// The zip comes from the raw resource named data.
		ZipInputStream zipInputStream = new ZipInputStream( context.getResources().openRawResource( R.raw.data ) );
		try
		{
			ZipEntry zipEntry = zipInputStream.getNextEntry();

			while( zipEntry != null )
			{
				String shortZipName = zipEntry.getName();
				if( shortZipName.equalsIgnoreCase( SharedData.getInstance().databaseFileName ) )
				{
					// The output name is databaseName, the same name openDB hands to the helper,
					// so the extracted file becomes the one every later query opens.
					String outFileName = Utils.databasePath + SharedData.getInstance().databaseName;

					FileOutputStream fileOutputStream = new FileOutputStream( outFileName );

					// A 10 KB buffer (10240 bytes); the size only affects how many read calls one
					// entry needs.
					byte[] buffer = new byte[1024 * 10];
					int len;
					// For the current entry, read returns -1 at that entry's end, so this copies
					// exactly one entry's bytes.
					while( ( len = zipInputStream.read( buffer ) ) > 0 )
					{
						fileOutputStream.write( buffer, 0, len );
					}

					fileOutputStream.flush();
					fileOutputStream.close();
					zipInputStream.closeEntry();
				}

				zipEntry = zipInputStream.getNextEntry();
			}
			zipInputStream.close();

		}
		catch( Exception e )
		{
			e.printStackTrace();
			throw new RuntimeException( e );
		}
	}

	/**
	 * A new helper is built whenever either reference is null or the connection was closed, which
	 * after closeDB is always the case. getWritableDatabase creates the file and calls onCreate
	 * when it does not exist yet.
	 */
	public void openDB()
	{
		if( databaseHelper == null || sqLiteDatabase == null || !sqLiteDatabase.isOpen() )
		{
			databaseHelper = new DatabaseHelper( context, SharedData.getInstance().databaseName, null, Utils.DATABASE_VERSION );
			sqLiteDatabase = databaseHelper.getWritableDatabase();
		}
	}

	/**
	 * Both references are set to null so the next openDB builds a new helper. The cursor field is
	 * closed even when the connection was already closed.
	 */
	public void closeDB()
	{
		if( sqLiteDatabase != null && sqLiteDatabase.isOpen() )
		{
			sqLiteDatabase.close();
			databaseHelper.close();
			sqLiteDatabase = null;
			databaseHelper = null;
		}
		if( cursor != null )
		{
			cursor.close();
			cursor = null;
		}

		if( contentValues != null )
		{
			contentValues = null;
		}

	}

	/*
	 * search the string in the Arabic text and return total cursor
	 *
	 * @param searchParameter String to search for
	 *
	 * @return all Ayahs containing given string in Arabic
	 */

	public Cursor searchArabic( String searchParameter )
	{
		// Single quotes are doubled so the term stays inside the SQL literal: ab'c becomes LIKE
		// '%ab''c%'. The term matches anywhere in column 7, and a null argument becomes the text
		// null through String.valueOf.
		String sql = "SELECT * FROM QuranTable WHERE " + Utils.QURAN_COLUMN_NAMES[7] + " Like '%" + String.valueOf( searchParameter ).replace( "'", "''" ) + "%'" + " ORDER BY " + Utils.QURAN_COLUMN_NAMES[0] + " ASC;";
		String[] whereArgs = { searchParameter + "" };
		return searchArabic( sql, whereArgs, null );
	}

	/*
	 * search the string as a whole word in the translation and return total cursor
	 *
	 * @param searchParameter String to search for
	 *
	 * @return all Ayahs containing given string in English/Urdu Translation
	 */

	public Cursor searchTranslation( String searchParameter )
	{

		// The spaces inside the wildcards mean the term must have a space on both sides. So mercy
		// matches "the mercy of" but not a translation that starts or ends with mercy.
		String sql = "SELECT * FROM QuranTable WHERE " + Utils.QURAN_COLUMN_NAMES[6] + " Like '% " + String.valueOf( searchParameter ).replace( "'", "''" ) + " %'" + " ORDER BY " + Utils.QURAN_COLUMN_NAMES[0] + " ASC;";
		String[] whereArgs = { searchParameter + "" };
		return searchArabic( sql, whereArgs, null );
	}

	/*
	 * Runs the given raw SQL query and returns its cursor, or null on error.
	 * whereArgs and columns are not used.
	 */
	public Cursor searchArabic( String sql, String[] whereArgs, String[] columns )
	{
		// There is no closeDB here, because closing the connection would invalidate the returned
		// cursor. The caller reads it, for example through getCursorToAyah, and must close it. The
		// connection stays open until some later closeDB.
		Cursor pCursor = null;
		try
		{
			openDB();
			pCursor = sqLiteDatabase.rawQuery( sql, null );

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return pCursor;
	}

	/*
	 * @see Get Ayahs of a selected Surah give surah number and if tafseer learn then set true
	 */
	public ArrayList<Ayat> getAyatsOfOneSurah( int id, boolean isTafseerLearn )
	{
		ArrayList<Ayat> ayatList = new ArrayList<Ayat>();
		try
		{
			openDB();
			cursor = sqLiteDatabase.query( "QuranTable", null, Utils.QURAN_COLUMN_NAMES[1] + " = ?", new String[] { id + "" }, null, null, Utils.QURAN_COLUMN_NAMES[2], null );

			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();

				do
				{
					Ayat ayat = new Ayat();
					ayat.setId( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[0] ) ) );
					ayat.setSurahNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[1] ) ) );
					ayat.setNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[2] ) ) );
					if( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[3] ) ) > 0 )
					{
						ayat.setBookmark( true );
					}
					else
					{
						ayat.setBookmark( false );
					}
					ayat.setNotes( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[4] ) ) );
					ayat.setArabicText( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[5] ) ) );
					ayat.setTranslation( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[6] ) ) );
					// A null hashiya value throws here, so that row and every later row are left
					// out of the returned list.
					String hashiyaString = cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[8] ) );
					String[] hashiyas = hashiyaString.split( ";" );
					ayat.setHashiyas( new ArrayList<String>() );
					// A first token containing -1 marks an ayah with no hashiya. Otherwise each
					// token is looked up: for example, 3;4 splits into 3 and 4, giving two lookups
					// and two strings.
					if( !hashiyas[0].contains( "-1" ) && isTafseerLearn )
					{
						for( String t : hashiyas )
						{
							// This uses the connection opened above, so it must run before the
							// finally closeDB. It passes the method's id argument together with
							// the token.
							ayat.getHashiyas().add( getHashiyaById( id, t ) );
						}
					}
					ayatList.add( ayat );
				}
				while( cursor.moveToNext() );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			closeDB();
		}
		return ayatList;
	}

	/**
	 * It does not call openDB and depends on the caller's open connection. It returns an empty
	 * string when no row matches or the query throws.
	 */
	private String getHashiyaById( int surahID, String AyahId )
	{
		String text = "";
		try
		{
			Cursor mCursor = sqLiteDatabase.query( "hashiya", null, Utils.HASHIYA_COLUMN_NAMES[0] + " = ? AND " + Utils.HASHIYA_COLUMN_NAMES[1] + " =?", new String[] { surahID + "", AyahId + "" }, null, null, Utils.HASHIYA_COLUMN_NAMES[1], null );
			if( mCursor != null && mCursor.getCount() > 0 )
			{
				mCursor.moveToFirst();
				text = mCursor.getString( mCursor.getColumnIndex( Utils.HASHIYA_COLUMN_NAMES[2] ) );
			}
			if( mCursor != null )
			{
				mCursor.close();
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		return text;
	}

	/*
	 * Get a single Ayah by surah number and ayah number
	 */
	public Ayat getAyat( int id, int ayah )
	{
		Ayat ayat = new Ayat();
		try
		{
			openDB();
			cursor = sqLiteDatabase.query( "QuranTable", null, Utils.QURAN_COLUMN_NAMES[1] + " = ? AND " + Utils.QURAN_COLUMN_NAMES[2] + " = ?", new String[] { id + "", ayah + "" }, null, null, Utils.QURAN_COLUMN_NAMES[2], null );

			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();

				do
				{
					ayat = new Ayat();
					ayat.setId( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[0] ) ) );
					ayat.setSurahNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[1] ) ) );
					ayat.setNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[2] ) ) );
					if( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[3] ) ) > 0 )
					{
						ayat.setBookmark( true );
					}
					else
					{
						ayat.setBookmark( false );
					}
					ayat.setNotes( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[4] ) ) );
					ayat.setArabicText( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[5] ) ) );
					ayat.setTranslation( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[6] ) ) );

				}
				while( cursor.moveToNext() );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			closeDB();
		}
		return ayat;
	}

	/*
	 * return surah_intro
	 */
	public String getSurahIntro( int id )
	{
		String text = "";
		try
		{
			openDB();
			cursor = sqLiteDatabase.query( "Surah_Intro", null, Utils.SURAH_INTRO_COLUMNS_NAMES[0] + " = ?", new String[] { id + "" }, null, null, null, null );
			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();
				text = cursor.getString( cursor.getColumnIndex( Utils.SURAH_INTRO_COLUMNS_NAMES[1] ) );
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{
			closeDB();
		}
		return text;
	}

	/*
	 * Get a single Ayah by its row id
	 */
	public Ayat getAyatById( int id )
	{
		Ayat ayat = new Ayat();
		try
		{
			openDB();
			cursor = sqLiteDatabase.query( "QuranTable", null, Utils.QURAN_COLUMN_NAMES[0] + " = ?", new String[] { id + "" }, null, null, Utils.QURAN_COLUMN_NAMES[1], null );

			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();

				ayat.setId( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[0] ) ) );
				ayat.setSurahNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[1] ) ) );
				ayat.setNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[2] ) ) );
				if( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[3] ) ) > 0 )
				{
					ayat.setBookmark( true );
				}
				else
				{
					ayat.setBookmark( false );
				}
				ayat.setNotes( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[4] ) ) );
				ayat.setArabicText( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[5] ) ) );
				ayat.setTranslation( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[6] ) ) );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			closeDB();
		}
		return ayat;
	}

	/*
	 * @see Get all bookmarked Ayats
	 */
	public ArrayList<Ayat> getBookmarksList()
	{
		ArrayList<Ayat> ayatList = new ArrayList<Ayat>();
		try
		{
			openDB();
			sqLiteDatabase.beginTransaction();
			// Android stores the Boolean that updateBookmark writes as the integer 1, so binding
			// "1" selects the bookmarked rows.
			cursor = sqLiteDatabase.query( "QuranTable", null, Utils.QURAN_COLUMN_NAMES[3] + " = ?", new String[] { 1 + "" }, null, null, Utils.QURAN_COLUMN_NAMES[1], null );

			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();

				do
				{
					Ayat ayat = new Ayat();
					ayat.setId( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[0] ) ) );
					ayat.setSurahNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[1] ) ) );
					ayat.setNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[2] ) ) );
					ayat.setBookmark( true );
					ayatList.add( ayat );
				}
				while( cursor.moveToNext() );
			}
			sqLiteDatabase.setTransactionSuccessful();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			sqLiteDatabase.endTransaction();
			closeDB();
		}
		return ayatList;
	}

	/**
	 * Returns true even when no row has that id, because the count from update is not checked.
	 * False means the update threw.
	 */
	public boolean updateBookmark( int id, boolean isBookmarked )
	{
		try
		{
			openDB();
			contentValues = new ContentValues();
			contentValues.put( Utils.QURAN_COLUMN_NAMES[3], isBookmarked );

			sqLiteDatabase.update( "QuranTable", contentValues, Utils.QURAN_COLUMN_NAMES[0] + "=?", new String[] { id + "" } );
		}
		catch( Exception e )
		{
			return false;
		}
		finally
		{
			closeDB();
		}
		return true;
	}

	/*
	 * @see Get all Ayats which have Notes
	 */
	public ArrayList<Ayat> getNotesList()
	{
		ArrayList<Ayat> ayatList = new ArrayList<Ayat>();
		try
		{
			openDB();
			sqLiteDatabase.beginTransaction();
			cursor = sqLiteDatabase.query( "QuranTable", null, Utils.QURAN_COLUMN_NAMES[4] + " != ? ", new String[] { "" }, null, null, Utils.QURAN_COLUMN_NAMES[1], null );

			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();

				do
				{
					Ayat ayat = new Ayat();
					ayat.setId( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[0] ) ) );
					ayat.setSurahNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[1] ) ) );
					ayat.setNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[2] ) ) );
					ayat.setBookmark( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[3] ) ) > 0 );
					ayat.setNotes( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[4] ) ) );
					ayat.setArabicText( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[5] ) ) );
					ayatList.add( ayat );
				}
				while( cursor.moveToNext() );
			}
			sqLiteDatabase.setTransactionSuccessful();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			sqLiteDatabase.endTransaction();
			closeDB();
		}
		return ayatList;
	}

	/**
	 * Like updateBookmark, this returns true whenever no exception occurs, whether or not a row
	 * matched.
	 */
	public boolean updateNote( int id, String note )
	{
		try
		{
			openDB();
			contentValues = new ContentValues();
			contentValues.put( Utils.QURAN_COLUMN_NAMES[4], note );

			sqLiteDatabase.update( "QuranTable", contentValues, Utils.QURAN_COLUMN_NAMES[0] + "=?", new String[] { id + "" } );
		}
		catch( Exception e )
		{
			return false;
		}
		finally
		{
			closeDB();
		}
		return true;
	}

	/*
	 * Get all Surahs ordered by number
	 */
	public ArrayList<Surah> getAllSurahs()
	{
		ArrayList<Surah> surahList = new ArrayList<Surah>();
		try
		{
			openDB();
			sqLiteDatabase.beginTransaction();
			cursor = sqLiteDatabase.query( "SurahTable", null, null, null, null, null, Utils.SURAH_COLUMN_NAMES[0], null );

			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();

				do
				{
					Surah surah = new Surah();
					surah.setId( cursor.getInt( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[0] ) ) );
					surah.setEnglishName( cursor.getString( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[1] ) ) );
					surah.setEnglishMeaning( cursor.getString( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[2] ) ) );
					surah.setArabicName( cursor.getString( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[3] ) ) );
					surah.setJuzNumber( cursor.getInt( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[4] ) ) );
					surah.setOrigin( cursor.getString( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[5] ) ) );
					surah.setTotalAyat( cursor.getInt( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[6] ) ) );
					surahList.add( surah );
				}
				while( cursor.moveToNext() );
			}
			sqLiteDatabase.setTransactionSuccessful();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			sqLiteDatabase.endTransaction();
			closeDB();
		}
		return surahList;
	}

	/*
	 * Get the Surah with the given number
	 */
	public Surah getSelectedSurah( int surahId )
	{
		Surah surah = new Surah();
		try
		{
			openDB();
			cursor = sqLiteDatabase.query( "SurahTable", null, Utils.SURAH_COLUMN_NAMES[0] + " = ?", new String[] { surahId + "" }, null, null, Utils.SURAH_COLUMN_NAMES[0], null );

			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();

				do
				{
					surah.setId( cursor.getInt( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[0] ) ) );
					surah.setEnglishName( cursor.getString( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[1] ) ) );
					surah.setEnglishMeaning( cursor.getString( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[2] ) ) );
					surah.setArabicName( cursor.getString( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[3] ) ) );
					surah.setJuzNumber( cursor.getInt( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[4] ) ) );
					surah.setOrigin( cursor.getString( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[5] ) ) );
					surah.setTotalAyat( cursor.getInt( cursor.getColumnIndex( Utils.SURAH_COLUMN_NAMES[6] ) ) );
				}
				while( cursor.moveToNext() );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			closeDB();
		}
		return surah;
	}

	/*
	 * Get all Parahs ordered by number
	 */
	public ArrayList<Parah> getAllParhas()
	{
		ArrayList<Parah> parahList = new ArrayList<Parah>();
		try
		{
			openDB();
			sqLiteDatabase.beginTransaction();
			cursor = sqLiteDatabase.query( "ParahTable", Utils.PARAH_COLUMNS_NAMES, null, null, null, null, Utils.PARAH_COLUMNS_NAMES[0], null );

			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();

				do
				{
					Parah parah = new Parah();
					parah.setId( cursor.getInt( cursor.getColumnIndex( Utils.PARAH_COLUMNS_NAMES[0] ) ) );
					parah.setTitle( cursor.getString( cursor.getColumnIndex( Utils.PARAH_COLUMNS_NAMES[1] ) ) );
					parah.setSurah( cursor.getInt( cursor.getColumnIndex( Utils.PARAH_COLUMNS_NAMES[2] ) ) );
					parah.setAyah( cursor.getInt( cursor.getColumnIndex( Utils.PARAH_COLUMNS_NAMES[3] ) ) );
					parahList.add( parah );
				}
				while( cursor.moveToNext() );
			}
			sqLiteDatabase.setTransactionSuccessful();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			sqLiteDatabase.endTransaction();
			closeDB();
		}
		return parahList;
	}

	/*
	 * Get the ids of all Sajdah rows (room for 15)
	 */
	public int[] getAllSajdas()
	{
		int[] sajdas = new int[15];
		try
		{
			openDB();
			sqLiteDatabase.beginTransaction();
			cursor = sqLiteDatabase.query( "SajdahTable", Utils.SAJDAH_COLUMN_NAMES, null, null, null, null, Utils.SAJDAH_COLUMN_NAMES[0], null );
			int i = 0;
			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();
				do
				{
					int sajdahId = cursor.getInt( cursor.getColumnIndex( Utils.SAJDAH_COLUMN_NAMES[0] ) );
					sajdas[i] = sajdahId;
					i++;
				}
				while( cursor.moveToNext() );
			}
			sqLiteDatabase.setTransactionSuccessful();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{
			sqLiteDatabase.endTransaction();
			closeDB();
		}
		return sajdas;
	}

	/**
	 * Inserts one unselected row per string in option_list, in array order. Called right after the
	 * copy, it writes into the copied file, and on a fresh table autoincrement gives the first
	 * entry id 1.
	 */
	private void insertOptions()
	{
		try
		{
			openDB();
			String[] optionList = context.getResources().getStringArray( R.array.option_list );
			for( int i = 0; i < optionList.length; i++ )
			{
				contentValues = new ContentValues();
				contentValues.put( Utils.OPTION_COLUMN_NAMES[1], optionList[i] );
				contentValues.put( Utils.OPTION_COLUMN_NAMES[2], 0 );
				sqLiteDatabase.insert( "optionTable", null, contentValues );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			closeDB();
		}
	}

	/**
	 * Reads every option row sorted by id. The selected flag is true for any stored value above
	 * zero.
	 */
	public ArrayList<Option> getAllOptionsList()
	{
		ArrayList<Option> oList = new ArrayList<Option>();
		try
		{
			openDB();
			cursor = sqLiteDatabase.query( "optionTable", null, null, null, null, null, Utils.OPTION_COLUMN_NAMES[0], null );

			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();

				do
				{
					Option op = new Option();

					op.setId( cursor.getInt( cursor.getColumnIndex( Utils.OPTION_COLUMN_NAMES[0] ) ) );
					op.setName( cursor.getString( cursor.getColumnIndex( Utils.OPTION_COLUMN_NAMES[1] ) ) );
					if( cursor.getInt( cursor.getColumnIndex( Utils.OPTION_COLUMN_NAMES[2] ) ) > 0 )
					{
						op.setSelected( true );
					}
					else
					{
						op.setSelected( false );
					}
					oList.add( op );
				}
				while( cursor.moveToNext() );
			}

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			closeDB();
		}
		return oList;
	}

	/**
	 * Writes each option's selected flag to the row with the same id. Without a transaction, an
	 * exception partway leaves the earlier rows updated. The return in the catch still runs the
	 * finally closeDB.
	 */
	public void updateOptions( ArrayList<Option> optionList )
	{
		try
		{
			openDB();
			for( int i = 0; i < optionList.size(); i++ )
			{
				contentValues = new ContentValues();
				contentValues.put( Utils.OPTION_COLUMN_NAMES[2], optionList.get( i ).isSelected() );
				sqLiteDatabase.update( "optionTable", contentValues, Utils.OPTION_COLUMN_NAMES[0] + "=?", new String[] { optionList.get( i ).getId() + "" } );
			}
		}
		catch( Exception e )
		{
			return;
		}
		finally
		{
			closeDB();
		}
	}

	/**
	 * The result always holds at least two entries. Nothing selected, or a first selected row
	 * named None, gets two extra Option objects appended. A single other selection, such as [X],
	 * becomes [X, new Option(0, true, "")]. Two or more selections are returned as read.
	 */
	public ArrayList<Option> getSelectedOptions()
	{
		ArrayList<Option> oList = new ArrayList<Option>();
		try
		{
			openDB();
			cursor = sqLiteDatabase.query( "optionTable", null, Utils.OPTION_COLUMN_NAMES[2] + " = ?", new String[] { "1" }, null, null, Utils.OPTION_COLUMN_NAMES[0], null );

			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();
				do
				{
					Option o = new Option();
					o.setId( cursor.getInt( cursor.getColumnIndex( Utils.OPTION_COLUMN_NAMES[0] ) ) );
					o.setSelected( true );
					o.setName( cursor.getString( cursor.getColumnIndex( Utils.OPTION_COLUMN_NAMES[1] ) ) );
					oList.add( o );
				}
				while( cursor.moveToNext() );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			closeDB();
		}

		if( oList.size() == 0 || oList.get( 0 ).getName().equalsIgnoreCase( "None" ) )
		{
			oList.add( new Option( 0, true, "" ) );
			oList.add( new Option( 1, true, "" ) );
		}
		else
		{
			if( oList.size() == 1 )
			{
				oList.add( 1, new Option( 0, true, "" ) );
			}
		}
		return oList;
	}

	/**
	 * Accepts any cursor that carries QuranTable's columns, such as one from the search methods. A
	 * null or empty cursor gives an empty list. The cursor is left open, positioned after its last
	 * row, so the caller still closes it.
	 */
	public ArrayList<Ayat> getCursorToAyah( Cursor cursor )
	{
		ArrayList<Ayat> ayatList = new ArrayList<Ayat>();
		try
		{
			if( cursor != null && cursor.getCount() > 0 )
			{
				cursor.moveToFirst();
				do
				{
					Ayat ayat = new Ayat();
					ayat.setId( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[0] ) ) );
					ayat.setSurahNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[1] ) ) );
					ayat.setNumber( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[2] ) ) );
					if( cursor.getInt( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[3] ) ) > 0 )
					{
						ayat.setBookmark( true );
					}
					else
					{
						ayat.setBookmark( false );
					}
					ayat.setNotes( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[4] ) ) );
					ayat.setArabicText( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[5] ) ) );
					ayat.setTranslation( cursor.getString( cursor.getColumnIndex( Utils.QURAN_COLUMN_NAMES[6] ) ) );
					ayatList.add( ayat );
				}
				while( cursor.moveToNext() );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return ayatList;
	}

}
