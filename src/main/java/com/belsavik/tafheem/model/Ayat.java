/*
 * Holds one ayat as plain values: its id, its verse, surah and juz numbers, two flags, the Arabic
 * text, the translation, a user note and a list of hashiyas, with a getter and setter for each.
 * getSelectedString returns either the translation or the note, chosen by matching a label against
 * the app's option_list strings.
 */
package com.belsavik.tafheem.model;

import android.content.Context;

import com.belsavik.tafheem.R;
import com.belsavik.tafheem.util.Utils;

import java.util.ArrayList;

public class Ayat {
	private int id;
	private int number;
	private int surahNumber;
	private int juzNumber;
	private boolean isMadni;
	private boolean isBookmark;
	// The field name is a key in the settings JSON, where SharedData saves the selected ayat.
	private String arabicext;
	private String translation;
	private String notes;
	private ArrayList<String> hashiyas;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getSurahNumber() {
		return surahNumber;
	}
	public void setSurahNumber(int surahNumber) {
		this.surahNumber = surahNumber;
	}
	public int getJuzNumber() {
		return juzNumber;
	}
	public void setJuzNumber(int juzNumber) {
		this.juzNumber = juzNumber;
	}
	public boolean isMadni() {
		return isMadni;
	}
	public void setMadni(boolean isMadni) {
		this.isMadni = isMadni;
	}
	public boolean isBookmark() {
		return isBookmark;
	}
	public void setBookmark(boolean isBookmark) {
		this.isBookmark = isBookmark;
	}
	public String getArabicText() {
		return arabicext;
	}
	public void setArabicText(String arabicText) {
		this.arabicext = arabicText;
	}
	public String getTranslation() {
		return translation;
	}
	public void setTranslation(String englishTranslation) {
		this.translation = englishTranslation;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public ArrayList<String> getHashiyas() {
		return hashiyas;
	}
	public void setHashiyas(ArrayList<String> hashiyas) {
		this.hashiyas = hashiyas;
	}
	
	/**
	 * Lists every field except hashiyas.
	 */
	@Override
	public String toString() {
		return "Ayat [id=" + id + ", number=" + number + ", surahNumber=" + surahNumber + ", juzNumber=" + juzNumber + ", isMadni=" + isMadni + ", isBookmark="
				+ isBookmark + ", arabicext=" + arabicext + ", translation=" + translation + ", notes=" + notes + "]";
	}
	
	/**
	 * Compares select, ignoring case, with entries 0 and 1 of the option_list string array. A
	 * match on entry 0 returns the translation and a match on entry 1 returns the note, and either
	 * match first sets Utils.IS_SPANNABLE to false. Any other label leaves the flag unchanged and
	 * returns the initial empty string.
	 */
	public String getSelectedString(String select, Context context){
		String ayahstring ="";
		
		if(context.getResources().getStringArray(R.array.option_list)[0].equalsIgnoreCase(select)){
			Utils.IS_SPANNABLE = false;
			ayahstring = getTranslation();
		}else if(context.getResources().getStringArray(R.array.option_list)[1].equalsIgnoreCase(select)){
			Utils.IS_SPANNABLE = false;
			ayahstring = getNotes();
		}
		
		return ayahstring;
	}
	
}
