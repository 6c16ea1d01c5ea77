package com.norbera.common.Table;

import com.norbera.common.Data.MapsData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Manifest.NorbeRaDatabase;

/**
 * The locations on the maps, with the map files, venues and walkable zones beside them.
 */
public class MapsTable extends EPTable {
    public MapsTable(NorbeRaDatabase db, String tableId) {
        super(db, tableId);
        tablePrimaryKey = "locationid";
        AddTable(tableId);
    }

    @Override
    public TableData createDataObject() { return new MapsData(); }

    // The walkable zones of a map file; a map with any can be routed on
    public int GetWalkableZoneCount(String mapFile) {
        epDatabase.AddArg(mapFile);
        String count = epDatabase.GetValue("SELECT count(*) FROM walkablezones WHERE mapfile = ?");
        return count == null ? 0 : Integer.parseInt(count);
    }
}
