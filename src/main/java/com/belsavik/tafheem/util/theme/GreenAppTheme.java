/*
 * Supplies the green set of theme resource ids. A caller can switch between themes by swapping
 * this instance for another AppTheme subclass, because every subclass returns the same kinds of
 * id. Each getter returns a private field that is set from R when the object is built.
 */
package com.belsavik.tafheem.util.theme;

import com.belsavik.tafheem.R;

public class GreenAppTheme extends AppTheme {
    private int bg=R.drawable.green_bg;
    private int detailbg=R.drawable.green_detailbg;
    private int maududi=R.drawable.green_maududi;
    private int notes=R.drawable.green_notes;
    private int settings=R.drawable.green_settings;
    private int surahs=R.drawable.green_surah;
    private int tafheem=R.drawable.green_tafheem;
    /**
     * This is an R.color id, unlike the R.drawable ids above, so it must be looked up through
     * Resources before it can be used as a colour.
     */
    private int color=R.color.green;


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
