package com.norbera.common.Table;

import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Manifest.NorbeRaDatabase;

import java.util.ArrayList;

/**
 * The sessions.
 */
public class AgendaTable extends EPTable {
    public AgendaTable(NorbeRaDatabase db, String tableId) {
        super(db, tableId);
        tablePrimaryKey = "sessionid";
        tableOrderField = "start";
        tableSearchFields.add("title");
        tableSearchFields.add("description");
        tableSearchFields.add("location");
        AddTable(tableId);
    }

    @Override
    public TableData createDataObject() { return new AgendaData(); }

    public void AddSelector(String key, String value) {
        getCurrentSelectorSet().Add(key, value);
    }

    public void clearSelector(String key) {
        getCurrentSelectorSet().Clear(key);
    }

    /**
     * Appends to out the ids of the selected sessions of date ("yyyy-MM-dd") in progress at time
     * ("HH:mm"): started by then (field is the start column) and not yet stopped.
     */
    public void SearchInTimeIds(String date, String time, String field, String sort1, String sort2, ArrayList<String> out, boolean unused) {
        ArrayList<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT a.sessionid FROM " + tables.get(0)
                + " a WHERE a.date = ? AND time(a." + field + ") <= time(?) AND time(a.stop) > time(?)");
        args.add(date);
        args.add(time);
        args.add(time);
        AppendSelectors(sql, args);
        AppendWhereIn(sql, args);
        sql.append(" ORDER BY a.").append(sort1).append(", a.").append(sort2);
        for (String arg : args) {
            epDatabase.AddArg(arg);
        }
        epDatabase.GetList(sql.toString(), out, true);
    }

    // Loads the selected sub-sessions of parentId, ordered by ordering, into the list's slots; a
    // session that is not there (a null id) has none
    public int GetSubSessionList(String parentId, String ordering, ArrayList<TableData> list, boolean unused) {
        if (parentId == null) {
            return 0;
        }
        ArrayList<String> args = new ArrayList<>();
        args.add(parentId);
        StringBuilder sql = new StringBuilder("SELECT a.* FROM " + tables.get(0) + " a WHERE a.parent = ?");
        AppendSelectors(sql, args);
        sql.append(" ORDER BY a.").append(ordering);
        return FillList(sql.toString(), args, list);
    }

    // The days of the sessions, "yyyy-MM-dd", in order
    public void GetDays(ArrayList<String> out) {
        epDatabase.GetList("SELECT DISTINCT date FROM " + tables.get(0) + " ORDER BY date", out, true);
    }
}
