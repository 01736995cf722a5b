/*
 * Describes a reader source by id, name and url, plus flags for ayahs, recitation and audio, with
 * a getter and setter for each.
 */
package com.belsavik.tafheem.model;

public class QuranReader {
	private int id;
	private String name;
	private String url;
	private boolean hasAyahs;
	private boolean isRecitation;
	private boolean isAudio;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Leaves every field at its default: zero id, null strings and false flags.
	 */
	public QuranReader() {
	}

	/**
	 * Sets only id, name and url; all three flags stay false until their setters are called.
	 */
	public QuranReader(int id, String name, String url) {
		this.id = id;
		this.name = name;
		this.url = url;
	}

	public boolean isHasAyahs() {
		return hasAyahs;
	}

	public void setHasAyahs(boolean hasAyahs) {
		this.hasAyahs = hasAyahs;
	}

	public boolean isRecitation() {
		return isRecitation;
	}

	public void setRecitation(boolean isRecitation) {
		this.isRecitation = isRecitation;
	}

	public boolean isAudio() {
		return isAudio;
	}

	public void setAudio(boolean isAudio) {
		this.isAudio = isAudio;
	}

	/**
	 * Reports every field except isAudio.
	 */
	@Override
	public String toString() {
		return "QuranReader [id=" + id + ", name=" + name + ", url=" + url + ", hasAyahs=" + hasAyahs + ", isRecitation=" + isRecitation + "]";
	}

}
