package com.norbera.common.Table;

import com.norbera.common.App;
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

    // True for the members when the event uses them for peer finding
    public boolean UseAsNetworking() {
        return tables.get(0).equals("members") && App.data().getDefine("ATTENDEES_AS_NETWORK").equals("true");
    }
}
