/*
 * Base for settings-list rows: the constructor stores the subclass's getType constant once, for
 * getCurrentType.
 */
package com.selriria.selriria.preference;

public abstract class PreferenceItem {

    public static final int ITEM_DEFAULT = 0;
    public static final int ITEM_HEADER = 1;
    public static final int ITEM_CAR_NUMBER = 2;
    public static final int ITEM_ADD_CAR = 3;
    public static final int ITEM_ADD_CREDIT_CARD = 4;
    public static final int ITEM_CREDIT_CARD = 5;
    private final int currentType;

    public PreferenceItem() {
        currentType = getType();
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Called from the base constructor before subclass fields are assigned, so an implementation
     * must return a constant without reading fields.
     */
    protected abstract int getType();
}
