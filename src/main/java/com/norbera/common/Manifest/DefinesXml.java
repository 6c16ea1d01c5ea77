/*
 * Loads the defines file into an id-to-value map each time it is opened, so lookups later need no
 * cursor. Open clears the map first, so after a failed reopen every getDefine call returns "".
 */
package com.norbera.common.Manifest;

import android.database.Cursor;

import com.norbera.common.Data.DefinesData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The event's defines: Define elements with id, name and value, each read as a DefinesData row.
 */
public class DefinesXml extends NorbeRaXml {
    private static final String[] COLUMNS = {"_id", "id", "name", "value"};

    private final Map<String, String> defines = new HashMap<>();

    public DefinesXml(String path, String name) {
        super(null, path, name, Arrays.asList("Define"), false);
    }

    @Override
    public boolean Open() {
        defines.clear();
        if (!super.Open()) {
            return false;
        }
        // Rows whose Init fails are skipped and leave no entry.
        for (int i = 0; i < getNumSubItems(0); i++) {
            DefinesData data = new DefinesData();
            try (Cursor cur = GetElementCursor(0, i, COLUMNS)) {
                if (data.Init(cur)) {
                    // The key is the row's id; a later row with the same id replaces the value of
                    // an earlier one.
                    defines.put(data.GetId(), data.GetValue());
                }
            }
        }
        return true;
    }

    // "" for an unknown name
    public String getDefine(String name) {
        String value = defines.get(name);
        return value == null ? "" : value;
    }
}
