package com.norbera.common;

import com.norbera.common.Utils.EPUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Column selectors of a table query: each keeps the rows whose column, a comma-separated list,
 * holds the value; an empty value keeps the rows whose column is empty.
 */
public class SelectorSet {
    private final Map<String, String> selectors = new LinkedHashMap<>();

    // Takes each "column=value" of the URN's values as a selector
    public void initWithURN(String urn, Object unused) {
        ArrayList<String> values = new ArrayList<>();
        if (EPUtility.ParseURNForTypeAndActivity(urn, new String[1], new String[1], values)) {
            for (String value : values) {
                int eq = value.indexOf('=');
                if (eq > 0) {
                    Add(value.substring(0, eq), value.substring(eq + 1));
                }
            }
        }
    }

    public void Add(String key, String value) {
        selectors.put(key, value);
    }

    public void Clear(String key) {
        selectors.remove(key);
    }

    // Appends " AND ..." for each selector on the table aliased a, its values to args
    public void AppendWhere(StringBuilder sql, List<String> args) {
        for (Map.Entry<String, String> s : selectors.entrySet()) {
            if (s.getValue().isEmpty()) {
                sql.append(" AND ifnull(a.").append(s.getKey()).append(",'') = ''");
            } else {
                sql.append(" AND (',' || ifnull(a.").append(s.getKey()).append(",'') || ',') LIKE ?");
                args.add("%," + s.getValue() + ",%");
            }
        }
    }
}
