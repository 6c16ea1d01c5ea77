package com.norbera.common;

/**
 * The locations of the exhibitors.
 */
public class ExhibitorsLocationDataSource extends LocationDataSource {
    public ExhibitorsLocationDataSource(String tableName, boolean unused) {
        super(tableName, unused);
    }
}
