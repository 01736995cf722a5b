/*
 * Serves read-only queries. The URI picks plain search or suggestions, the term comes from the
 * selection arguments or else the URI's last segment, and the term's script decides between
 * QuranDatabase's Arabic and translation searches. Suggestions are copied row by row into a
 * MatrixCursor and the database cursor is then closed. A plain search hands its cursor to the
 * caller, who must close it. insert, update and delete change nothing.
 */
package com.belsavik.tafheem.db;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.belsavik.tafheem.model.Ayat;
import com.belsavik.tafheem.util.Utils;

/**
 * Answers the app's searches: quran/search gives QuranDatabase's cursor of matching ayahs, and the
 * search-suggestion path gives the same matches as suggestions whose intent data ends in the
 * ayat's row id.
 */
public class QuranDataProvider extends ContentProvider {

	private static final int SEARCH = 1;
	private static final int SUGGEST = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(Utils.AUTHORITY, "quran/search", SEARCH);
		MATCHER.addURI(Utils.AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGEST);
		// The suggestion path is matched both bare and with a trailing segment that carries the
		// typed text.
		MATCHER.addURI(Utils.AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SUGGEST);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			return null;
		}
		// Only the first selection argument is used; any others are ignored.
		String query = selectionArgs != null ? selectionArgs[0] : uri.getLastPathSegment();
		QuranDatabase database = QuranDatabase.getInstance(getContext());
		// Arabic-script queries look in the Arabic text, all others in the translation.
		Cursor found = Utils.doesStringContainArabic(query) ? database.searchArabic(query)
				: database.searchTranslation(query);
		return match == SEARCH ? found : suggestions(database, found);
	}

	private Cursor suggestions(QuranDatabase database, Cursor found) {
		MatrixCursor suggestions = new MatrixCursor(new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
				SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID });
		// In each row the ayat id serves as _ID and as intent data, the Arabic text is the first
		// line, and "surah : ayah" is the second, e.g. "2 : 255".
		for (Ayat ayat : database.getCursorToAyah(found)) {
			suggestions.addRow(new Object[] { ayat.getId(), ayat.getArabicText(),
					ayat.getSurahNumber() + " : " + ayat.getNumber(), ayat.getId() });
		}
		if (found != null) {
			found.close();
		}
		return suggestions;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
