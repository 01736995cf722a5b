package com.belsavik.tafheem.model;

/**
 * User preferences<br>
 *         lastSelectTranslation default value is  2<br>
 */
public class SharedData {
	 /**
	  * One instance shared by all screens, created on the first getInstance call.
	  */
	 private static SharedData mSharedData;

	/**
	 * selected translator and reciter
	 */
	private QuranReader translater;
	private QuranReader reciter;

	private boolean showTranslation = true;
	private boolean showTafseer;
	/**
	 * Starts at 1, as do selectedPosition and selectedSurahNumber, so the first surah is selected
	 * by default.
	 */
	private int userSelectedLocation = 1;
	private int fontSize = 20;
	private boolean showNotes = true;
	private boolean isArabicSurah;
	private int lastSelectTranslation = 2;
	private boolean listenRecitation = true;
	private boolean enableTranslation = true;
	/**
	 * Holds an ayat number within the selected surah, as set from the notes list.
	 */
	private int selectedPosition = 1;
	private int selectedSurahNumber = 1;
	/**
	 * Public as well as exposed through getters, so writes can bypass the setters.
	 */
	public String databaseName;
	public String databaseFileName;
	private boolean resumeApp = false;
	// remove ads parameter
	private boolean removeAds = false;
	// clear database
	private boolean isOldDBDeleted = true;
	// continue listening next list (parah)
	private boolean isContinueListenting = false;
	// number of repeatation user selected default is 1 but user can modify this
	// value
	private int numberOfRepeatation = 1;
	private boolean showExitDialog = true;
	private boolean showRateDialog = true;
	/**
	 * Never null unless a caller sets null; the notes list stores the database result here
	 * unchanged.
	 */
	private Ayat selectedAyat = new Ayat();
	/**
	 * Defaults to 0 and is used as an index into Utils.themes, so the first theme applies until
	 * set.
	 */
	private int appTheme;
	private boolean restartApp;

	private SharedData() {
		/* private constructor */
	}

	/**
	 * Lazily created; after setmSharedData(null) the next call builds a fresh instance with
	 * default values.
	 */
	public static SharedData getInstance() {
		if (mSharedData == null) {
			mSharedData = new SharedData();
		}
		return mSharedData;
	}

	public QuranReader getReciter() {
		return reciter;
	}

	public void setReciter(QuranReader reciter) {
		this.reciter = reciter;
	}

	public QuranReader getTranslater() {
		return translater;
	}

	public void setTranslater(QuranReader translater) {
		this.translater = translater;
	}

	
	/**
	 * @return the mSharedData
	 */
	public static SharedData getmSharedData() {
		return mSharedData;
	}

	/**
	 * @param mSharedData the mSharedData to set
	 */
	public static void setmSharedData(SharedData mSharedData) {
		// Replaces the shared instance outright. Callers holding the old one keep seeing its
		// values.
		SharedData.mSharedData = mSharedData;
	}

	/**
	 * @return the showTranslation
	 */
	public boolean isShowTranslation() {
		return showTranslation;
	}

	/**
	 * @param showTranslation the showTranslation to set
	 */
	public void setShowTranslation(boolean showTranslation) {
		this.showTranslation = showTranslation;
	}

	

	/**
	 * @return the userSelectedLocation
	 */
	public int getUserSelectedLocation() {
		return userSelectedLocation;
	}

	/**
	 * @param userSelectedLocation the userSelectedLocation to set
	 */
	public void setUserSelectedLocation(int userSelectedLocation) {
		this.userSelectedLocation = userSelectedLocation;
	}

	/**
	 * @return the fontSize
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * @param fontSize the fontSize to set
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * @return the showNotes
	 */
	public boolean isShowNotes() {
		return showNotes;
	}

	/**
	 * @param showNotes the showNotes to set
	 */
	public void setShowNotes(boolean showNotes) {
		this.showNotes = showNotes;
	}

	/**
	 * @return whether surah names are shown in Arabic
	 */
	public boolean isSurahNamesInArabic() {
		return isArabicSurah;
	}

	/**
	 * @param surahNamesInArabic whether surah names are shown in Arabic
	 */
	public void setSurahNamesInArabic(boolean surahNamesInArabic) {
		isArabicSurah = surahNamesInArabic;
	}

	/**
	 * @return the lastSelectTranslation
	 */
	public int getLastSelectTranslation() {
		return lastSelectTranslation;
	}

	/**
	 * @param lastSelectTranslation
	 *            the lastSelectTranslation to set
	 */
	public void setLastSelectTranslation(int lastSelectTranslation) {
		this.lastSelectTranslation = lastSelectTranslation;
	}

	/**
	 * @return the listenRecitation
	 */
	public boolean isListenRecitation() {
		return listenRecitation;
	}

	/**
	 * @param listenRecitation
	 *            the listenRecitation to set
	 */
	public void setListenRecitation(boolean listenRecitation) {
		this.listenRecitation = listenRecitation;
	}

	/**
	 * @return the enableTranslation
	 */
	public boolean isEnableTranslation() {
		return enableTranslation;
	}

	/**
	 * @param enableTranslation
	 *            the enableTranslation to set
	 */
	public void setEnableTranslation(boolean enableTranslation) {
		this.enableTranslation = enableTranslation;
	}

	/**
	 * @return the selectedPosition
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * @param selectedPosition
	 *            the selectedPosition to set
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * @return the selectedSurahNumber
	 */
	public int getSelectedSurahNumber() {
		return selectedSurahNumber;
	}

	/**
	 * @param selectedSurahNumber
	 *            the selectedSurahNumber to set
	 */
	public void setSelectedSurahNumber(int selectedSurahNumber) {
		this.selectedSurahNumber = selectedSurahNumber;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseFileName() {
		return databaseFileName;
	}

	public void setDatabaseFileName(String databaseFileName) {
		this.databaseFileName = databaseFileName;
	}

	public boolean isResumeApp() {
		return resumeApp;
	}

	public void setResumeApp(boolean resumeApp) {
		this.resumeApp = resumeApp;
	}

	/**
	 * @return the removeAds
	 */
	public boolean isRemoveAds() {
		return removeAds;
	}

	/**
	 * @param removeAds
	 *            the removeAds to set
	 */
	public void setRemoveAds(boolean removeAds) {
		this.removeAds = removeAds;
	}

	/**
	 * @return the isOldDBDeleted
	 */
	public boolean isOldDBDeleted() {
		return isOldDBDeleted;
	}

	/**
	 * @param isOldDBDeleted
	 *            the isOldDBDeleted to set
	 */
	public void setOldDBDeleted(boolean isOldDBDeleted) {
		this.isOldDBDeleted = isOldDBDeleted;
	}

	/**
	 * @return the isContinueListenting
	 */
	public boolean isContinueListenting() {
		return isContinueListenting;
	}

	/**
	 * @param isContinueListenting
	 *            the isContinueListenting to set
	 */
	public void setContinueListenting(boolean isContinueListenting) {
		this.isContinueListenting = isContinueListenting;
	}

	/**
	 * @return the numberOfRepeatation
	 */
	public int getNumberOfRepeatation() {
		return numberOfRepeatation;
	}

	/**
	 * @param numberOfRepeatation
	 *            the numberOfRepeatation to set
	 */
	public void setNumberOfRepeatation(int numberOfRepeatation) {
		this.numberOfRepeatation = numberOfRepeatation;
	}

	/**
	 * @return the showExitDialog
	 */
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	/**
	 * @param showExitDialog
	 *            the showExitDialog to set
	 */
	public void setShowExitDialog(boolean showExitDialog) {
		this.showExitDialog = showExitDialog;
	}

	/**
	 * @return the showRateDialog
	 */
	public boolean isShowRateDialog() {
		return showRateDialog;
	}

	/**
	 * @param showRateDialog
	 *            the showRateDialog to set
	 */
	public void setShowRateDialog(boolean showRateDialog) {
		this.showRateDialog = showRateDialog;
	}
	
	/**
	 * @return the selectedAyat
	 */
	public Ayat getSelectedAyat() {
		return selectedAyat;
	}

	/**
	 * @param selectedAyat the selectedAyat to set
	 */
	public void setSelectedAyat(Ayat selectedAyat) {
		// Stores the reference as given; later changes to that Ayat show through here.
		this.selectedAyat = selectedAyat;
	}
	
	
	public int getAppTheme() {
		return appTheme;
	}

	public void setAppTheme(int appTheme) {
		this.appTheme = appTheme;
	}

	
	/**
	 * @return the showTafseer
	 */
	public boolean isShowTafseer() {
		return showTafseer;
	}

	/**
	 * @param showTafseer the showTafseer to set
	 */
	public void setShowTafseer(boolean showTafseer) {
		this.showTafseer = showTafseer;
	}

	/**
	 * @return the restartApp
	 */
	public boolean isRestartApp() {
		return restartApp;
	}

	/**
	 * @param restartApp the restartApp to set
	 */
	public void setRestartApp(boolean restartApp) {
		this.restartApp = restartApp;
	}
	
}
