package com.norbera.common.Table;

import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Manifest.NorbeRaDatabase;

/**
 * The speakers, or the members.
 */
public class SpeakerTable extends EPTable {
    public SpeakerTable(NorbeRaDatabase db, String tableId) {
        super(db, tableId);
        tablePrimaryKey = "personid";
        tableOrderField = "last";
        tableSearchFields.add("name");
        tableSearchFields.add("company");
        tableSearchFields.add("title");
        AddTable(tableId);
    }

    @Override
    public TableData createDataObject() { return new SpeakerData(); }
}
