/*
 * A SpeakerDataSource that reads the "members" table, built and initialized in one step by create.
 */
package com.norbera.common.DataSources;

import android.content.Context;

/**
 * The members of the event.
 */
public class AttendeeDataSource extends SpeakerDataSource {

    /**
     * Runs init right after construction, so callers get a loaded source.
     */
    public static AttendeeDataSource create(Context context, String urn, EPFilterDataSourceInterface epfdsi) {
        AttendeeDataSource dataSource = new AttendeeDataSource(context, urn, epfdsi);
        dataSource.init();
        return dataSource;
    }

    protected AttendeeDataSource(Context context, String urn, EPFilterDataSourceInterface epfdsi) {
        super(context, urn, epfdsi);
    }

    @Override
    protected String getTableName() {
        // This name replaces the table the parent source reads.
        return "members";
    }
}
