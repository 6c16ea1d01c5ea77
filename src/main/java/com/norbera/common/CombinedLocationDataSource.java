package com.norbera.common;

/**
 * The locations of the sessions and the exhibitors.
 */
public class CombinedLocationDataSource extends LocationDataSource {
    public CombinedLocationDataSource(String tableName, boolean unused) {
        super(tableName, unused);
    }
}
