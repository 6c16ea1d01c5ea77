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
