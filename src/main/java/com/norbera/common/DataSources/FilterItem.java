package com.norbera.common.DataSources;

/**
 * A filter of a list: PRIMARY filters (one at a time), SECONDARY filters (a group whose options
 * narrow the list, such as the categories) and MENU items (actions of the drawer).
 */
public class FilterItem {
    public enum Type { PRIMARY, SECONDARY, MENU }

    public String mId;
    public CharSequence mTitle;
    public int mIconResId;
    public Type mType;

    public FilterItem(String id, String title, int iconResId, Type type) {
        mId = id;
        mTitle = title;
        mIconResId = iconResId;
        mType = type;
    }
}
