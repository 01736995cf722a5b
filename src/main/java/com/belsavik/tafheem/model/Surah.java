/*
 * A plain holder filled through setters without checks. Every value, including the juz and the
 * ayah count, is taken as the table gives it, and an int that was never set reads 0.
 */
package com.belsavik.tafheem.model;

/**
 * One chapter as the surah table holds it: number, names, juz, origin (Makki or Madani) and the
 * number of its ayahs.
 */
public class Surah {
	private int id;
	private String englishName;
	private String englishMeaning;
	private String arabicName;
	private int juzNumber;
	/**
	 * A string rather than a flag, so it holds the table's own wording for Makki or Madani.
	 */
	private String origin;
	/**
	 * The count of ayahs in the chapter, not an ayah number.
	 */
	private int totalAyat;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEnglishName() {
		return englishName;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public String getEnglishMeaning() {
		return englishMeaning;
	}
	public void setEnglishMeaning(String englishMeaning) {
		this.englishMeaning = englishMeaning;
	}
	public String getArabicName() {
		return arabicName;
	}
	public void setArabicName(String arabicName) {
		this.arabicName = arabicName;
	}
	public int getJuzNumber() {
		return juzNumber;
	}
	public void setJuzNumber(int juzNumber) {
		this.juzNumber = juzNumber;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public int getTotalAyat() {
		return totalAyat;
	}
	public void setTotalAyat(int totalAyat) {
		this.totalAyat = totalAyat;
	}
}
