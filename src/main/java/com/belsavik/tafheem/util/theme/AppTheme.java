/*
 * Declares the resource ids that each colour theme supplies: seven drawable ids and one colour id,
 * each read through an abstract getter.
 */
package com.belsavik.tafheem.util.theme;

public abstract class AppTheme {
    public abstract int getBg();
    public abstract int getDetailbg();
    public abstract int getMaududi();
    public abstract int getNotes();
    public abstract int getSettings();
    public abstract int getSurahs();
    public abstract int getTafheem();
    public abstract int getColor();
}
