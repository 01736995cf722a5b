/*
 * Supplies the maroon set of theme resource ids. Each getter returns a private field that is
 * initialised from the generated R class when an instance is created.
 */
package com.belsavik.tafheem.util.theme;

import com.belsavik.tafheem.R;

public class MaroonAppTheme extends AppTheme {
    /**
     * The values are compile-time constants from R, so every MaroonAppTheme instance holds the
     * same ids.
     */
    private int bg=R.drawable.maroon_bg;
    private int detailbg=R.drawable.maroon_detailbg;
    private int maududi=R.drawable.maroon_maududi;
    private int notes=R.drawable.maroon_notes;
    private int settings=R.drawable.maroon_settings;
    private int surahs=R.drawable.maroon_surah;
    private int tafheem=R.drawable.maroon_tafheem;
    /**
     * This is a colour resource id, not a packed colour, so it must be passed to a resource lookup
     * to get the actual colour.
     */
    private int color=R.color.maroon;


    @Override
    public int getBg() {
        return bg;
    }

    @Override
    public int getDetailbg() {
        return detailbg;
    }

    @Override
    public int getMaududi() {
        return maududi;
    }

    @Override
    public int getNotes() {
        return notes;
    }

    @Override
    public int getSettings() {
        return settings;
    }

    @Override
    public int getSurahs() {
        return surahs;
    }

    @Override
    public int getTafheem() {
        return tafheem;
    }

    @Override
    public int getColor() {
        return color;
    }
}
