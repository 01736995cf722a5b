/*
 * Supplies the golden set of theme resource ids. The fields are private and have no setters, so
 * each getter returns the id that was assigned when the object was built. It returns the same
 * kinds of id as the other AppTheme subclasses.
 */
package com.belsavik.tafheem.util.theme;

import com.belsavik.tafheem.R;

public class GoldenAppTheme extends AppTheme {
    private int bg=R.drawable.golden_bg;
    private int detailbg=R.drawable.golden_detailbg;
    private int maududi=R.drawable.golden_maududi;
    private int notes=R.drawable.golden_notes;
    private int settings=R.drawable.golden_settings;
    /**
     * The surahs field points at the singular-named golden_surah drawable, which follows the same
     * naming as the other themes.
     */
    private int surahs=R.drawable.golden_surah;
    private int tafheem=R.drawable.golden_tafheem;
    /**
     * getColor returns this colour resource id, not a colour value, so it must be resolved through
     * Resources before drawing.
     */
    private int color= R.color.golden;

    @Override
    public int getColor() {
        return color;
    }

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
}
