/*
 * Supplies the blue set of theme resource ids. Each getter returns a private field that is set
 * from the generated R class when the object is built and is not changed afterwards. The values
 * are Android resource ids, not image data or packed colours, so callers must pass them to a
 * resource lookup.
 */
package com.belsavik.tafheem.util.theme;

import com.belsavik.tafheem.R;

public class BlueAppTheme extends AppTheme {

    private int bg=R.drawable.blue_bg;
    private int detailbg=R.drawable.blue_detailbg;
    private int maududi=R.drawable.blue_maududi;
    private int notes=R.drawable.blue_notes;
    private int settings=R.drawable.blue_settings;
    private int surahs=R.drawable.blue_surah;
    private int tafheem=R.drawable.blue_tafheem;
    /**
     * This is an R.color id, unlike the seven R.drawable ids above, so it must be resolved through
     * Resources before it can be used as a colour.
     */
    private int color=R.color.blue;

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
