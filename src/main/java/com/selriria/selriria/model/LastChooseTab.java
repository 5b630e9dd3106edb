/*
 * Holds a list of ItineraryFinder objects and three boolean flags with plain accessors. The list
 * starts empty and the flags start false.
 */
package com.selriria.selriria.model;

import java.util.ArrayList;
import java.util.List;

public class LastChooseTab {
    private List<ItineraryFinder> lastParking = new ArrayList<>();
    private boolean isChooseBestTab;
    private boolean showOnlySelectedPath;
    private boolean isShowAll;

    public boolean isChooseBestTab()
    {
        return isChooseBestTab;
    }

    public void setChooseBestTab(boolean chooseBestTab)
    {
        isChooseBestTab = chooseBestTab;
    }

    public boolean isShowOnlySelectedPath()
    {
        return showOnlySelectedPath;
    }

    public void setShowOnlySelectedPath(boolean showOnlySelectedPath)
    {
        this.showOnlySelectedPath = showOnlySelectedPath;
    }

    public List<ItineraryFinder> getLastParking()
    {
        // Returns the stored list itself, so a caller's additions or removals change this holder's
        // state.
        return lastParking;
    }

    /**
     * Stores the given reference as is; nothing here stops it from being null.
     */
    public void setLastParking(List<ItineraryFinder> lastParking)
    {
        this.lastParking = lastParking;
    }

    public boolean isShowAll()
    {
        return isShowAll;
    }

    public void setShowAll(boolean showAll)
    {
        isShowAll = showAll;
    }
}
