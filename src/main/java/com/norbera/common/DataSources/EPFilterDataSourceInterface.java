package com.norbera.common.DataSources;

import java.util.List;

/**
 * The screen of a filtered list: it gives the filters and hears of the data's changes.
 */
public interface EPFilterDataSourceInterface {
    void onDataEmpty();
    void onDataUpdate();
    void onFilterMenuClick(String id);
    // each may be null for none
    List<FilterItem> setupPrimaryFilters();
    List<FilterItem> setupMyFilters();
    List<FilterItem> setupMenuFilters();
}
