/*
 * Maps the exhibitors table, keyed by orgid, to ExhibitorData rows.
 */
package com.norbera.common.Table;

import com.norbera.common.Data.ExhibitorData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Manifest.NorbeRaDatabase;

/**
 * The exhibitors.
 */
public class ExhibitorTable extends EPTable {
    public ExhibitorTable(NorbeRaDatabase db, String tableId) {
        super(db, tableId);
        tablePrimaryKey = "orgid";
        AddTable(tableId);
    }

    @Override
    public TableData createDataObject() { return new ExhibitorData(); }

    // The exhibitor's own row, with no joined data
    public boolean GetTableDataMainOnly(String id, ExhibitorData out) {
        // Same as GetTableData: false when no row has that orgid or the row fails to load.
        return GetTableData(id, out);
    }
}
