/*
 * Maps the media table, keyed by mediaid, to MediaData rows for EPTable's shared queries.
 */
package com.norbera.common.Table;

import com.norbera.common.Data.MediaData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Manifest.NorbeRaDatabase;

/**
 * The media of sessions and exhibitors.
 */
public class MediaTable extends EPTable {
    public MediaTable(NorbeRaDatabase db, String tableId) {
        super(db, tableId);
        tablePrimaryKey = "mediaid";
        AddTable(tableId);
    }

    /**
     * Each call returns a new, unfilled MediaData.
     */
    @Override
    public TableData createDataObject() { return new MediaData(); }
}
