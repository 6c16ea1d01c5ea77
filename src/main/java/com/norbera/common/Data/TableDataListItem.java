package com.norbera.common.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * A comma-separated list column, such as "4,9". Empty or null text gives an empty list.
 */
public class TableDataListItem {
    private final List<String> items = new ArrayList<>();

    public TableDataListItem(String raw) {
        if (raw != null) {
            for (String s : raw.split(",")) {
                if (!s.trim().isEmpty()) {
                    items.add(s.trim());
                }
            }
        }
    }

    public int GetNum() { return items.size(); }

    // The item at index, "" past the end
    public String Get(int index) { return index < items.size() ? items.get(index) : ""; }

    // The whole list, comma-separated: "4,9"
    public String Get() { return String.join(",", items); }
}
