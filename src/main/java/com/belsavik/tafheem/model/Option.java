/*
 * A plain holder of an option's id, name and selected flag. The no-argument constructor leaves id
 * 0, selected false and name null until the setters fill them.
 */
package com.belsavik.tafheem.model;

/**
 * One row of the option table: a display option by id and name, and whether it is selected.
 */
public class Option {
	private int id;
	private boolean selected;
	private String name;

	public Option() {
	}

	public Option(int id, boolean selected, String name) {
		this.id = id;
		this.selected = selected;
		this.name = name;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
