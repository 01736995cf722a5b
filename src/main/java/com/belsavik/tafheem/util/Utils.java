/*
 * Holds app-wide constants (table and column names, request and download codes, theme arrays, a
 * donation catalog) and shared mutable static state, plus helpers that build and check file paths
 * on external storage. Every path comes from getQuranBaseDirectory, which needs mounted storage;
 * getAudioDirectory adds an "Audio" folder, each reader gets a zero-padded three-digit subfolder,
 * and ayah, surah and intro files are named from padded surah and ayah numbers. The directory
 * makers create folders first and then call writeNoMediaFile, which puts a .nomedia marker in the
 * base folder. Separate helpers look up a remote file's size and detect Arabic text.
 */
package com.belsavik.tafheem.util;

import android.net.Uri;
import android.os.Environment;

import com.belsavik.tafheem.R;
import com.belsavik.tafheem.model.Ayat;
import com.belsavik.tafheem.model.Surah;
import com.belsavik.tafheem.util.auxiliary.CatalogEntry;
import com.belsavik.tafheem.util.theme.AppTheme;
import com.belsavik.tafheem.util.theme.BlueAppTheme;
import com.belsavik.tafheem.util.theme.GoldenAppTheme;
import com.belsavik.tafheem.util.theme.GreenAppTheme;
import com.belsavik.tafheem.util.theme.MaroonAppTheme;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class Utils {
    /**
     * The TOC selection codes reuse the same small values (1 to 3) as the request and option codes
     * below, so a value is only meaningful when compared within its own group.
     */
    public static final int SELECTED_TOC_NAMES = 0x1;
    public static final int SELECTED_TOC_BOOKMARK = 0x2;
    public static final int SELECTED_TOC_NOTES = 0x3;
    public static final int REQUEST_CHAPTER_DETAILS = 0x1;
    public static final int REQUEST_SEARCH_DETAILS = 0x2;
    public static final int REQUEST_FAVORITES_DETAILS = 0x3;
    public static final int SELECT_OPTIONS_REQUEST = 0x1;
    public static final int SELECT_TOC_REQUEST = 0x2;
    public static final String REQUEST_TYPE = "requestType";
    public static final String SURAH_TABLE_NAME = "SurahTable";
    public static final String SURAH_INTRO_TABLE_NAME = "Surah_Intro";
    public static final String QURAN_TABLE_NAME = "QuranTable";
    public static final String HASHIYA_TABLE_NAME = "hashiya";
    public static final String OPTION_TABLE_NAME = "optionTable";
    public static final String SAJDAH_TABLE_NAME = "SajdahTable";
    public static final String PARAH_TABLE_NAME = "ParahTable";


    public static int currentRepetition;

    public static boolean SURAH_SERVICE_RUNNING = false;
    public static Surah currentSurah = null;

    public static final String TAG = "QuranLib";
    public static final boolean LOGVV = false;

    public static final int DOWNLOAD_COMPLETE_SURAH_ARABIC = 4;
    public static final int DOWNLOAD_COMPLETE_SURAH_TRANSLATION = 5;
    public static final int DOWNLOAD_ARABIC = 1;
    public static final int DOWNLOAD_TRANSLATION = 2;
    public static final int DOWNLOAD_SURAH = 3;
    public static final int DOWNLOAD_INTRO = 6;

    public static final int AUDIO_ARABIC = 0x1;
    public static final int AUDIO_TRANSLATION = 0x2;
    public static final int AUDIO_SURAH = 0x3;

    /**
     * Reader id for which makeAudioDirectory(int) also creates a "tafseer" subfolder inside the
     * reader folder.
     */
    public static final int URDU_ID = 118;

    public final static String TAFSEER_URL = "http://www.tafseer-host.example/tafheem/tafseer/";
    public final static String FB_SHARE_LINK = "http://social.example/appmaker";
    public final static String SHARE_MAIL_FROM = "\n\nSent you from Sample Studio's Quran App. You can download this app from ";

    public static final String AUDIO_EXTENSION = ".mp3";
    public static final String SQLITE_EXTENSION = ".sqlite";
    public static final String TAFSEER = "tafseer";
    public static final String INTRO_FILE = "_intro";

    public static final int SEARCH_RESULTS_PER_PAGE = 11;

    public static final int TOTAL_SURAHS = 114;

    public static final int MINIMUM_FONT_SIZE = 12;
    public static final int MAXIMUM_FONT_SIZE = 70;

    public static String BOOK_TITLE;



    public static int readersFileName;
    public static int translaterFileName;



    public static int databaseZipFileId;
    public static String databasePath;

    public static String AD_UNIT_ID;
    public static String AD_URL;

    /**
     * themes and ActionThemes are parallel arrays in the same order (blue, golden, green, maroon),
     * so an index chosen in one is used in the other; adding or reordering a theme means changing
     * both the same way.
     */
    public static final AppTheme[] themes = { new BlueAppTheme(), new GoldenAppTheme(), new GreenAppTheme(),
            new MaroonAppTheme() };
    public static final int[] ActionThemes = { R.style.ActionBar_Solid_Themeblue, R.style.ActionBar_Solid_Themegolden, R.style.ActionBar_Solid_Themegreen,
        R.style.ActionBar_Solid_Thememaroon };

    // APK Expansion version
    public static int XAPK_VERSION = 2;

    // APK Expansion size
    public static long XAPK_MAIN_SIZE = 57785283;

    public static final String[] QURAN_COLUMN_NAMES = { "id", "surahNumber", "ayatNumber", "isBookmark", "noteString",
            "ayatArabic", "ayahTranslation", "AyahText", "hashiya" };

    public static final String[] SURAH_COLUMN_NAMES = { "surahID", "surahName", "surahEnglish", "surahArabic",
            "juzzNumber", "origin", "totalAyat" };

    public final static String[] OPTION_COLUMN_NAMES = { "id", "optionText", "isSelected" };

    public final static String[] HASHIYA_COLUMN_NAMES = { "surah", "hashiya_id", "tafseer" };

    public final static String[] SAJDAH_COLUMN_NAMES = { "id", "surah", "ayah" };

    public final static String[] PARAH_COLUMNS_NAMES = { "id", "title", "surah", "ayah" };

    public final static String[] SURAH_INTRO_COLUMNS_NAMES = { "id", "introduction" };





    public static boolean IS_SPANNABLE = false;
    static public String FB_SHARE_MESSAGE = "";

    static public String FB_SHARE_DESCRIPTION = "Description........";
    static public String FB_SHARE_FROM = "";

    public static int MAX_HADITH_TEXT_LENGTH = 300;

    public static int DATABASE_VERSION = 1;


    public static String SURAH_NUMBER = "surahNumber";
    public static String AYAH_NUMBER = "ayahNumber";

    /**
     * Folder name created directly under the external storage root, and the base of every path
     * built here.
     */
    static private String QuranDirectory = "com.tafheem";


    public static final String ACTION_WIDGET_UPDATE_FROM_ACTIVITY = "ACTION_WIDGET_UPDATE_FROM_ACTIVITY";
    public static final String ACTION_WIDGET_UPDATE_FROM_ALARM = "ACTION_WIDGET_UPDATE_FROM_ALARM";
    public static final String ACTION_WIDGET_UPDATE_FROM_WIDGET = "ACTION_WIDGET_UPDATE_FROM_WIDGET";
    public static final String ACTION_VIEW_SURAH = "ACTION_VIEW_SURAH";



    public static String AUTHORITY = "com.belsavik.tafheem.db.QuranDataProvider";


    /**
     * Built once when the class initialises, so assigning a new AUTHORITY later does not change
     * this URI.
     */
    public static Uri SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/quran/search");

    // Donation items
    public static CatalogEntry[] CATALOG = {
            new CatalogEntry("donate_001", R.string.donate_euro_1, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_002", R.string.donate_euro_2, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_005", R.string.donate_euro_5, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_010", R.string.donate_euro_10, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_25", R.string.donate_euro_25, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_50", R.string.donate_euro_50, CatalogEntry.Managed.UNMANAGED),
            new CatalogEntry("donate_100", R.string.donate_euro_100, CatalogEntry.Managed.UNMANAGED), };


    /**
     * Only MEDIA_MOUNTED (readable and writable) gives a path; any other state, including
     * read-only media, returns null.
     */
    public static String getQuranBaseDirectory() {

        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            String dir = Environment.getExternalStorageDirectory() + File.separator + QuranDirectory;
            return dir;
        } else {
            return null;
        }

    }

    public static boolean isSDCardMounted() {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * dir is set from a constant, so the null check always passes. If the path already exists but
     * is a file, the result is false; otherwise the result is whether the .nomedia marker exists
     * afterwards.
     */
    public static boolean makeQuranDirectory() {
        String dir = QuranDirectory;

        if (dir != null) {
            File f = new File(Environment.getExternalStorageDirectory(), QuranDirectory);
            if (f.exists()) {
                if (f.isDirectory()) {
                    return Utils.writeNoMediaFile();
                }
            } else {
                if (f.mkdirs()) {
                    return Utils.writeNoMediaFile();
                }
            }
        }
        return false;

    }

    /**
     * mkdirs also creates the base folder if it is missing. The .nomedia marker is written to the
     * base folder, not to Audio, and the return value reports on that marker.
     */
    public static boolean makeAudioDirectory() {
        String dir = getAudioDirectory();

        if (dir != null) {
            File f = new File(getQuranBaseDirectory(), "Audio");
            if (f.exists()) {
                if (f.isDirectory()) {
                    return Utils.writeNoMediaFile();
                }
            } else {
                if (f.mkdirs()) {
                    return Utils.writeNoMediaFile();
                }
            }
        }
        return false;
    }

    /**
     * Returns true if .nomedia already exists or createNewFile made it now; an IOException is
     * swallowed and leaves the result false.
     */
    public static boolean writeNoMediaFile() {
        File f = new File(getQuranBaseDirectory() + "/.nomedia");
        boolean isNewlyCreated = f.exists();
        if (isNewlyCreated) {

            return isNewlyCreated;
        } else {
            try {
                isNewlyCreated = f.createNewFile();

            } catch (IOException e) {
            }
            return isNewlyCreated;
        }

    }

    /**
     * Makes audio down dir with three digit reader id e.g. 001
     *
     * @return whether the reader directory exists afterwards
     */
    public static boolean makeAudioDirectory(int readerId) {
        String dirPath = null;
        // The pattern zero-pads integers to at least three digits, so 7 becomes "007", 118 stays
        // "118" and 1234 stays "1234". With the separator turned off, no trailing dot is printed.
        DecimalFormat formater = new DecimalFormat("#000.###");
        formater.setDecimalSeparatorAlwaysShown(false);

        dirPath = getAudioDirectory() + File.separator + formater.format(readerId);
        File base = new File(getAudioDirectory());

        File dir;

        // When Audio already exists, only the reader folder (and tafseer for Urdu) is made.
        // Otherwise each level is created in turn, because mkdir makes a single level and fails if
        // the parent is missing.
        if (base.exists()) {
            dir = new File(getAudioDirectory(), formater.format(readerId));
            dir.mkdir();
            if (readerId == URDU_ID) {
                File dir2 = new File(getAudioDirectory() + File.separator + formater.format(readerId), TAFSEER);
                dir2.mkdir();
            }

        } else {
            dir = new File(Environment.getExternalStorageDirectory(), QuranDirectory);
            dir.mkdir();

            dir = new File(getQuranBaseDirectory(), "Audio");
            dir.mkdir();
            dir = new File(getAudioDirectory(), formater.format(readerId));
            dir.mkdir();
            if (readerId == URDU_ID) {
                File dir2 = new File(getAudioDirectory() + File.separator + formater.format(readerId), TAFSEER);
                dir2.mkdir();
            }
        }

        // The final check targets the tafseer subfolder for Urdu and the reader folder otherwise;
        // mkdirs then creates any levels the earlier mkdir calls did not.
        dir = new File(dirPath);

        if (readerId == URDU_ID) {
            dir = new File(dirPath + File.separator + TAFSEER);
        }

        if (dir.exists() && dir.isDirectory())
            return true;
        else
            return dir.mkdirs();

    }

    /**
     * The Bismallah is taken to be the surah 1, ayah 1 file of the given reader.
     */
    public static boolean isBismallahDownloaded(int quranReaderId) {
        String ayahFilePath = Utils.getAyahAudioPath(1, 1, quranReaderId);
        File f = new File(ayahFilePath);
        return f.exists();
    }

    public static File getBismallah(int quranReaderId) {
        String ayahFilePath = Utils.getAyahAudioPath(1, 1, quranReaderId);
        File f = new File(ayahFilePath);
        return isBismallahDownloaded(quranReaderId) ? f : null;
    }

    /**
     * Surah 0 is mapped to 1, but ayah is used as given. For example, sura 2, ayah 255 and reader
     * 5 give <base>/Audio/005/002255.mp3.
     */
    public static String getAyahAudioPath(int sura, int ayah, int quranReaderId) {
        String filePath;
        int surahNo = sura == 0 ? 1 : sura;
        DecimalFormat formater = new DecimalFormat("#000.###");
        formater.setDecimalSeparatorAlwaysShown(false);

        filePath = getAudioDirectory() + File.separator + formater.format(quranReaderId) + File.separator
                + formater.format(surahNo) + formater.format(ayah) + AUDIO_EXTENSION;

        return filePath;
    }

    public static boolean hasAyahAudio(int sura, int ayah, int quranReaderId) {
        String filePath;


        filePath = getAyahAudioPath(sura, ayah, quranReaderId);

        // The path comes from string concatenation and so is never null; the file's existence
        // alone decides the result.
        if (filePath != null) {
            File fileToPlay = new File(filePath);

            if (fileToPlay.exists())
                return true;
            return false;
        } else {

            return false;

        }
    }

    public static String getAyahAudioPath(Ayat ayahItem, int quranReaderId) {
        return getAyahAudioPath(ayahItem.getSurahNumber(), ayahItem.getNumber(), quranReaderId);
    }

    public static String getAudioDirectory() {

        String audioDir = getQuranBaseDirectory() + File.separator + "Audio";
        return audioDir;
    }

    public static String getAudioDirectoryForReader(int readerId) {

        DecimalFormat formater = new DecimalFormat("#000.###");
        formater.setDecimalSeparatorAlwaysShown(false);
        String dirPath = getAudioDirectory() + File.separator + formater.format(readerId);

        return dirPath;
    }

    /**
     * With tafseerDir set, "/tafseer" is appended. For example, reader 118 gives
     * <base>/Audio/118/tafseer.
     */
    public static String getAudioDirectoryForReader(int readerId, boolean tafseerDir) {

        DecimalFormat formater = new DecimalFormat("#000.###");
        formater.setDecimalSeparatorAlwaysShown(false);
        String dirPath;
        if (!tafseerDir) {
            dirPath = getAudioDirectory() + File.separator + formater.format(readerId);
        } else {
            dirPath = getAudioDirectory() + File.separator + formater.format(readerId) + File.separator + TAFSEER;
        }

        return dirPath;
    }

    public static boolean hasSurahAudio(int sura, int quranReaderId, boolean urduReaderSelected) {
        String filePath;


        filePath = getSurahAudioPath(sura, quranReaderId, urduReaderSelected);

        if (filePath != null) {
            File fileToPlay = new File(filePath);

            if (fileToPlay.exists())
                return true;
            return false;
        } else {

            return false;

        }
    }

    /**
     * The Urdu flag switches to the tafseer subfolder. For example, sura 36 and reader 118 with
     * the flag give .../Audio/118/tafseer/036.mp3; without the flag they give
     * .../Audio/118/036.mp3.
     */
    public static String getSurahAudioPath(int sura, int quranReaderId, boolean urduReaderSelected) {
        String filePath;
        int surahNo = sura == 0 ? 1 : sura;
        DecimalFormat formater = new DecimalFormat("#000.###");
        formater.setDecimalSeparatorAlwaysShown(false);

        if (!urduReaderSelected) {
            filePath = getAudioDirectory() + File.separator + formater.format(quranReaderId) + File.separator
                    + formater.format(surahNo) + AUDIO_EXTENSION;
        } else {
            filePath = getAudioDirectory() + File.separator + formater.format(quranReaderId) + File.separator + TAFSEER +
                    File.separator + formater.format(surahNo) + AUDIO_EXTENSION;
        }

        return filePath;
    }

    public static boolean hasSurahIntroAudio(int sura, int quranReaderId) {
        String filePath = getSurahIntroAudioPath(sura, quranReaderId);
        if (filePath != null) {
            File fileToPlay = new File(filePath);

            if (fileToPlay.exists())
                return true;
            return false;
        } else {
            return false;
        }
    }

    /**
     * Intro files always sit under the tafseer subfolder, whatever the reader. For example, sura
     * 36 and reader 118 give .../Audio/118/tafseer/036_intro.mp3.
     */
    public static String getSurahIntroAudioPath(int sura, int quranReaderId) {
        String filePath;
        int surahNo = sura == 0 ? 1 : sura;
        DecimalFormat formater = new DecimalFormat("#000.###");
        formater.setDecimalSeparatorAlwaysShown(false);

        filePath = getAudioDirectory() + File.separator + formater.format(quranReaderId) + File.separator + TAFSEER +
                File.separator + formater.format(surahNo) + INTRO_FILE + AUDIO_EXTENSION;

        return filePath;
    }

    /**
     * Returns the Content-Length header. A failure to open or read the connection, including a
     * malformed URL, returns 0, which lets callers tell failure apart from an unknown length (-1).
     * getContentLength reports -1 both when the header is absent and when the size does not fit in
     * an int.
     */
    public static int getRemoteFileSize(String urlPath) {
        int nFileSize = 0;
        try {
            URL url = new URL(urlPath);
            URLConnection urlConnection = url.openConnection();

            nFileSize = urlConnection.getContentLength();

            // Collapses every negative length to -1, so callers compare against a single value.
            if (nFileSize < 0) {
                nFileSize = -1;
            }
            // The body stream is opened and closed straight away, with or without a length, so
            // only the headers are used and the connection is let go.
            InputStream in = urlConnection.getInputStream();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            nFileSize = 0;
        }

        return nFileSize;
    }


    /**
     * Decides from the first significant character only. Spaces and '*' are skipped; the first
     * other character gives true if it lies in the Arabic letters U+0622–U+064A or the
     * presentation forms U+FE6D–U+FEFC, and false otherwise. For example, "* سلام" gives true,
     * while "Allah الله" gives false because 'A' ends the scan. Null or empty text gives false.
     */
    public static boolean doesStringContainArabic(String text) {
        boolean b = false;
        if (text != null) {
            int len = text.length();

            for (int i = 0; i < len; i++) {
                char c = text.charAt(i);
                if (c == ' ')
                    continue;
                if (c >= 0x0622 && c <= 0x064A) {
                    b = true; // arabic
                    break;
                } else if (c >= 0xFE6D && c <= 0xFEFC) {
                    b = true; // arabic
                    break;
                } else if (c == '*') {
                    continue;
                } else {
                    break; // English
                }
            }
        }
        return b;
    }


}
