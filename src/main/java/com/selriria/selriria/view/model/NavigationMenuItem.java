package com.selriria.selriria.view.model;

import android.support.annotation.Nullable;

/**
 * Holds one navigation menu entry: its text, three icon resource ids and a header flag. All of
 * these are set once in the constructor and read back through getters; the class has no setters.
 */
public class NavigationMenuItem {
    private String mMenuText;
    private int mIconItemSrc;
    private int mSecondaryIconItemSrc;
    private int mThirdIconItemSrc;
    private boolean mIsHeader;

    public NavigationMenuItem(@Nullable String menuText, int iconItemSrc, int secondaryIconItemSrc,
            int thirdIconItemSrc, boolean isHeader) {
        super();
        mIsHeader = false;
        // A null text is stored as an empty string, so getMenuText never returns null.
        if (menuText == null) {
            mMenuText = "";
        } else {
            mMenuText = menuText;
        }
        this.mIconItemSrc = iconItemSrc;
        this.mSecondaryIconItemSrc = secondaryIconItemSrc;
        this.mThirdIconItemSrc = thirdIconItemSrc;
        this.mIsHeader = isHeader;
    }

    public String getMenuText() {
        return mMenuText;
    }

    public int getIconItemSrc() {
        return mIconItemSrc;
    }

    public int getSecondaryIconItemSrc() {
        return mSecondaryIconItemSrc;
    }

    public boolean isIsHeader() {
        return mIsHeader;
    }

    public int getThirdIconItemSrc() {
        return mThirdIconItemSrc;
    }
}
