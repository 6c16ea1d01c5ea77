package com.norbera.common.Manifest;

import android.database.Cursor;

import com.norbera.common.Data.LayoutData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The event's layout: its Item elements in order, each read as a LayoutData row.
 */
public class LayoutXml extends NorbeRaXml {
    private static final String[] COLUMNS = {"confid", "layoutid", "label", "url", "image", "activity", "usertype", "position"};

    private final List<LayoutData> items = new ArrayList<>();

    public LayoutXml(String path, String name) {
        super(null, path, name, Arrays.asList("Item"), false);
    }

    @Override
    public boolean Open() {
        items.clear();
        if (!super.Open()) {
            return false;
        }
        for (int i = 0; i < getNumSubItems(0); i++) {
            LayoutData data = new LayoutData();
            try (Cursor cur = GetElementCursor(0, i, COLUMNS)) {
                if (data.Init(cur)) {
                    items.add(data);
                }
            }
        }
        return true;
    }

    public List<LayoutData> GetItems() {
        return items;
    }

    // The title of the index-th item, or ""
    public String getLayoutTitlebyIndex(int index) {
        return index < items.size() ? items.get(index).GetTitle() : "";
    }

    // The title of the item whose activity is name, or ""
    public String getLayoutTitle(String name) {
        for (LayoutData item : items) {
            if (name.equals(item.Get("activity"))) {
                return item.GetTitle();
            }
        }
        return "";
    }
}
