package com.norbera.common;

/**
 * The locations of the sessions.
 */
public class AgendaLocationDataSource extends LocationDataSource {
    public AgendaLocationDataSource(String tableName, boolean unused) {
        super(tableName, unused);
    }
}
