/*
 * Plain data holder for a parah entry: an id, a title, and the surah and ayah numbers it is tied
 * to, each with a getter and setter.
 */
package com.belsavik.tafheem.model;

public class Parah {
	private int id;
	private int ayah;
	private int surah;
	private String title;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAyah() {
		return ayah;
	}
	public void setAyah(int ayah) {
		this.ayah = ayah;
	}
	public int getSurah() {
		return surah;
	}
	public void setSurah(int surah) {
		this.surah = surah;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
