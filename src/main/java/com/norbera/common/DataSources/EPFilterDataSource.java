package com.norbera.common.DataSources;

import android.content.Context;

import com.norbera.common.App;
import com.norbera.common.Data.TableData;
import com.norbera.common.SelectorSet;
import com.norbera.common.Table.EPTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The rows of a filtered list, in titled groups: the URN's prefilters, one primary filter, one
 * option of the secondary filters, and a search narrow them.
 */
public abstract class EPFilterDataSource extends EPDataSource {
    protected Context mContext;
    // the URN that opened the list
    protected String mUrn;
    protected EPFilterDataSourceInterface mEpFilterDataSourceInterface;
    // when set, only the rows of mWhereInList show
    protected boolean bUseWhereIn = false;
    protected ArrayList<String> mWhereInList = new ArrayList<>();
    // the prefilters of the URN: kind and the text that the prefilter bar shows
    protected Map<String, String> mPrefilterMap = new HashMap<>();
    protected boolean mPreFilterHidden = true;
    protected boolean bUseOverrideSelectorSet = false;
    protected SelectorSet[] mOverrideSelectorSet = new SelectorSet[1];

    private final List<FilterItem> filterItems = new ArrayList<>();
    private FilterItem activePrimaryFilter;
    private FilterItem selectedSecondaryFilter;
    protected FilterItem activeOption;
    private boolean searching;
    private boolean autoSearching;
    private String searchText = "";
    private ArrayList<String> searchResults;
    private final List<String> groupTitles = new ArrayList<>();
    private final List<List<String>> groupIds = new ArrayList<>();

    protected EPFilterDataSource(Context context, String urn, EPFilterDataSourceInterface epfdsi) {
        mContext = context;
        mUrn = urn;
        mEpFilterDataSourceInterface = epfdsi;
    }

    // Collects the drawer's filters and applies the URN's prefilters
    public void init() {
        filterItems.clear();
        for (List<FilterItem> items : new List[] {mEpFilterDataSourceInterface.setupPrimaryFilters(),
                mEpFilterDataSourceInterface.setupMyFilters(), setupSecondaryFilters(), mEpFilterDataSourceInterface.setupMenuFilters()}) {
            if (items != null) {
                filterItems.addAll(items);
            }
        }
        setupPreFilters();
    }

    protected void setupPreFilters() {
    }

    // The groups of secondary filters, or null
    protected List<FilterItem> setupSecondaryFilters() {
        return null;
    }

    // The options of a secondary filter group
    public List<FilterItem> getSecondaryOptions(FilterItem group) {
        return new ArrayList<>();
    }

    /**
     * Adds the conditions of the prefilters and filters on the table aliased a, with their values
     * in args. Returns the ids the rows must be among, or null.
     */
    protected abstract ArrayList<String> addConditions(StringBuilder condition, List<String> args);

    // The SQL value of a row's group title, and the rows' order
    protected abstract String getGroupKey();

    protected abstract String getOrder();

    // ---- filters

    public List<FilterItem> getFilterItems() {
        return filterItems;
    }

    public boolean isFilterActive(FilterItem item) {
        return item == activePrimaryFilter || (activeOption != null && item.mType == FilterItem.Type.SECONDARY && item.mId.equals(activeOption.mId));
    }

    // A click on a filter of the drawer's first level
    public void onFilterItemClick(FilterItem item) {
        if (item.mType == FilterItem.Type.MENU) {
            mEpFilterDataSourceInterface.onFilterMenuClick(item.mId);
        } else if (item.mType == FilterItem.Type.SECONDARY) {
            selectedSecondaryFilter = item;
            mEpFilterDataSourceInterface.onDataUpdate();
        } else {
            activePrimaryFilter = item == activePrimaryFilter ? null : item;
            update();
        }
    }

    // A click on an option of the selected secondary filter
    public void onOptionClick(FilterItem option) {
        activeOption = isFilterActive(option) ? null : option;
        update();
    }

    private void update() {
        buildIdList(searchText);
        mEpFilterDataSourceInterface.onDataUpdate();
    }

    public FilterItem getActivePrimaryFilter() {
        return activePrimaryFilter;
    }

    public FilterItem getSelectedSecondaryFilter() {
        return selectedSecondaryFilter;
    }

    public void setSelectedSecondaryFilter(FilterItem item) {
        selectedSecondaryFilter = item;
    }

    public void onFilterClearClick() {
        clearAllFilters();
    }

    public void onFilterBackClick() {
        selectedSecondaryFilter = null;
        mEpFilterDataSourceInterface.onDataUpdate();
    }

    public void onFilterDoneClick() {
        selectedSecondaryFilter = null;
        update();
    }

    // Drops the primary filter and the option; a search stays
    public void clearAllFilters() {
        activePrimaryFilter = null;
        activeOption = null;
        update();
    }

    public boolean filtersActive() {
        return activePrimaryFilter != null || activeOption != null;
    }

    // The titles of the active filters
    public ArrayList<String> getCurrentFilters() {
        ArrayList<String> titles = new ArrayList<>();
        for (FilterItem item : new FilterItem[] {activePrimaryFilter, activeOption}) {
            if (item != null) {
                titles.add(item.mTitle.toString());
            }
        }
        return titles;
    }

    public boolean preFiltersHidden() {
        return mPreFilterHidden;
    }

    public String getPreFilterString() {
        return String.join(", ", mPrefilterMap.values());
    }

    public String getPreFilterColor() {
        return String.format(Locale.US, "#%06X", 0xFFFFFF & App.data().defines().BANNER_COLOR);
    }

    // A list of chosen ids (such as the URN's) keeps its search bar hidden
    public boolean hasCuratedList() {
        return bUseWhereIn;
    }

    // ---- search

    public void setSearching(boolean searching, String search) {
        this.searching = searching;
        searchText = search;
        if (!searching) {
            searchResults = null;
        }
    }

    public boolean getSearching() {
        return searching;
    }

    public void setAutoSearching(boolean autoSearching) {
        this.autoSearching = autoSearching;
    }

    public boolean getAutoSearching() {
        return autoSearching;
    }

    // Shows only the rows of a search's ids
    public void setSearchResults(ArrayList<String> ids) {
        searching = true;
        searchResults = ids;
        buildIdList(searchText);
    }

    protected String getSearchText() {
        return searchText;
    }

    // ---- the list

    public void onResume() {
        buildIdList(searchText);
    }

    public void onPause() {
    }

    // Rebuilds the groups of ids, and tells the screen when there are none, unless a search's ids
    // narrow them (the screen tells of those itself); "" searches nothing
    public void buildIdList(String search) {
        EPTable table = getTable(0);
        StringBuilder condition = new StringBuilder("1 = 1");
        ArrayList<String> args = new ArrayList<>();
        ArrayList<String> whereIn = addConditions(condition, args);
        if (searchResults != null) {
            whereIn = whereIn == null ? searchResults : new ArrayList<>(whereIn);
            whereIn.retainAll(searchResults);
        }
        if (!search.isEmpty()) {
            table.AppendSearch(search, condition, args);
        }
        if (whereIn != null) {
            table.SetWhereIn(whereIn);
        } else {
            table.clearWhereIn();
        }
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        table.GetIds(condition.toString(), args, getGroupKey(), getOrder(), ids, keys);
        groupTitles.clear();
        groupIds.clear();
        for (int i = 0; i < ids.size(); i++) {
            if (i == 0 || !keys.get(i).equals(keys.get(i - 1))) {
                groupTitles.add(keys.get(i));
                groupIds.add(new ArrayList<>());
            }
            groupIds.get(groupIds.size() - 1).add(ids.get(i));
        }
        if (ids.isEmpty() && searchResults == null) {
            mEpFilterDataSourceInterface.onDataEmpty();
        }
    }

    @Override
    public int getGroupCount() {
        return groupIds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupIds.get(groupPosition).size();
    }

    @Override
    public String getGroupTitle(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public String getId(int groupPosition, int childPosition) {
        return groupIds.get(groupPosition).get(childPosition);
    }

    @Override
    public TableData getTableData(int groupPosition, int childPosition) {
        TableData data = getTable(groupPosition).createDataObject();
        getTable(groupPosition).GetTableData(getId(groupPosition, childPosition), data);
        return data;
    }
}
