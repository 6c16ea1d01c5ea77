package com.norbera.common.Table;

import android.database.Cursor;

import com.norbera.common.Data.TableData;
import com.norbera.common.Manifest.NorbeRaDatabase;
import com.norbera.common.SelectorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of an event database. Queries alias the main table as a; the table's selectors, or the
 * override selector set while one is set, narrow them.
 */
public abstract class EPTable {
    protected List<String> precedingSearchChar = new ArrayList<>();
    protected String tablePrimaryKey = "";
    protected List<String> tableQuickSearchFields = new ArrayList<>();
    protected List<String> tablePrioritySearchFields = new ArrayList<>();
    protected List<String> tableSearchFields = new ArrayList<>();
    protected String tableOrderField = "";
    protected String tableSearchField = "";
    protected int maxRowsToStore = 20;
    protected int searchMaxRowsToStore = 20;
    protected List<String> tablePrimaryDataFieldList = new ArrayList<>();
    protected List<String> tableAlternateNameFieldList = new ArrayList<>();
    protected List<String> tableOrderByFieldList = new ArrayList<>();
    protected List<TableData> tableDataList = new ArrayList<>();
    protected List<TableData> searchTableDataList = new ArrayList<>();
    protected NorbeRaDatabase epDatabase;
    protected List<String> tables = new ArrayList<>();
    protected ArrayList<String> whereInList = new ArrayList<>();
    private boolean bUseWhereIn;
    private final SelectorSet selectorSet = new SelectorSet();
    private SelectorSet[] overrideSelectorSet;

    public EPTable(NorbeRaDatabase db, String tableId) {
    }

    public void Init(NorbeRaDatabase db) {
        epDatabase = db;
    }

    protected void AddTable(String tableId) {
        tables.add(tableId);
    }

    public abstract TableData createDataObject();

    protected void FromMain(String[] sql) {
        sql[0] += " FROM " + tables.get(0) + " a";
    }

    protected void From(String key, String[] sql) {
        FromMain(sql);
    }

    protected void FromCorrespondingTable(String key, String[] sql) {
        FromMain(sql);
    }

    // Keeps the rows whose [startCol, endCol] holds value
    protected void WhereInTime(String startCol, String endCol, String value, String[] sql) {
        sql[0] += " WHERE a." + startCol + " <= ? AND a." + endCol + " >= ?";
        epDatabase.AddArg(value);
        epDatabase.AddArg(value);
    }

    public void clearWhereIn() {
        whereInList.clear();
        bUseWhereIn = false;
    }

    // Keeps only the rows of these ids in the queries until clearWhereIn
    public void SetWhereIn(List<String> ids) {
        whereInList.clear();
        whereInList.addAll(ids);
        bUseWhereIn = true;
    }

    protected void AppendWhereIn(StringBuilder sql, List<String> args) {
        if (bUseWhereIn) {
            sql.append(" AND a.").append(tablePrimaryKey).append(" IN (");
            for (int i = 0; i < whereInList.size(); i++) {
                sql.append(i > 0 ? ",?" : "?");
            }
            sql.append(")");
            args.addAll(whereInList);
        }
    }

    // Appends the condition that a search field holds text
    public void AppendSearch(String text, StringBuilder sql, List<String> args) {
        sql.append(" AND (");
        for (int i = 0; i < tableSearchFields.size(); i++) {
            sql.append(i > 0 ? " OR a." : "a.").append(tableSearchFields.get(i)).append(" LIKE ?");
            args.add("%" + text + "%");
        }
        sql.append(")");
    }

    /**
     * The ids, and the value of keyExpr, of the rows that meet the condition (SQL on the table
     * aliased a, with its values in args) and the selectors and where-in ids, in order.
     */
    public void GetIds(String condition, List<String> args, String keyExpr, String order, ArrayList<String> ids, ArrayList<String> keys) {
        StringBuilder sql = new StringBuilder("SELECT a." + tablePrimaryKey + ", " + keyExpr + " FROM " + tables.get(0) + " a WHERE " + condition);
        ArrayList<String> all = new ArrayList<>(args);
        AppendSelectors(sql, all);
        AppendWhereIn(sql, all);
        sql.append(" ORDER BY ").append(order);
        try (Cursor cur = epDatabase.Query(sql.toString(), all.toArray(new String[0]))) {
            while (cur.moveToNext()) {
                ids.add(cur.getString(0));
                keys.add(cur.getString(1));
            }
        }
    }

    // The ids of the rows whose search fields hold text, within the where-in ids
    public void Search(String text, ArrayList<String> out) {
        StringBuilder condition = new StringBuilder("1 = 1");
        ArrayList<String> args = new ArrayList<>();
        AppendSearch(text, condition, args);
        GetIds(condition.toString(), args, "a." + tablePrimaryKey, tableOrderField, out, new ArrayList<>());
    }

    // Up to ten words of the search index that start with prefix
    public void GetIndexWords(String prefix, ArrayList<String> out) {
        epDatabase.AddArg(prefix + "%");
        epDatabase.GetList("SELECT DISTINCT word FROM " + tables.get(0) + "_index WHERE word LIKE ? ORDER BY word LIMIT 10", out, true);
    }

    public void SetOverrideSelectorSet(SelectorSet[] selectorSets) {
        overrideSelectorSet = selectorSets;
    }

    public void clearOverrideSelectorSet() {
        overrideSelectorSet = null;
    }

    // The override selector set while one is set, else the table's own
    public SelectorSet getCurrentSelectorSet() {
        return overrideSelectorSet != null && overrideSelectorSet[0] != null ? overrideSelectorSet[0] : selectorSet;
    }

    // Appends the selectors that apply now: none while an empty override is set
    protected void AppendSelectors(StringBuilder sql, List<String> args) {
        if (overrideSelectorSet == null || overrideSelectorSet[0] != null) {
            getCurrentSelectorSet().AppendWhere(sql, args);
        }
    }

    public int GetNumItems() {
        String count = epDatabase.GetValue("SELECT count(*) FROM " + tables.get(0));
        return count == null ? 0 : Integer.parseInt(count);
    }

    // True when the table has a search index, the table <name>_index
    public boolean DataIndexExists() {
        epDatabase.AddArg(tables.get(0) + "_index");
        return !"0".equals(epDatabase.GetValue("SELECT count(*) FROM sqlite_master WHERE name = ?"));
    }

    // Loads the row with that primary key into out
    public boolean GetTableData(String id, TableData out) {
        try (Cursor cur = epDatabase.Query("SELECT a.* FROM " + tables.get(0) + " a WHERE a." + tablePrimaryKey + " = ?", id)) {
            return cur.moveToFirst() && out.Init(cur);
        }
    }

    public boolean GetTableData(String id, TableData out, boolean unused) {
        return GetTableData(id, out);
    }

    /**
     * Loads the rows of the comma-separated ids, plain or quoted, into the list's slots in the
     * ids' order; ids with no row are skipped and later slots stay as they are. Returns the rows
     * loaded.
     */
    public int GetListFromOrderedIds(String ids, ArrayList<TableData> list, boolean unused) {
        int n = 0;
        for (String id : ids.replace("'", "").split(",")) {
            if (n < list.size() && !id.trim().isEmpty() && GetTableData(id.trim(), list.get(n))) {
                n++;
            }
        }
        return n;
    }

    // Loads the rows of a query into the list's slots; returns the rows loaded
    protected int FillList(String sql, List<String> args, ArrayList<TableData> list) {
        int n = 0;
        try (Cursor cur = epDatabase.Query(sql, args.toArray(new String[0]))) {
            while (n < list.size() && cur.moveToNext()) {
                if (list.get(n).Init(cur)) {
                    n++;
                }
            }
        }
        return n;
    }
}
