/*
 * Lists the agenda's sessions for the chosen day tab, grouped by start time. create runs init,
 * which through the base class gathers the filters and calls setupPreFilters; that turns the URN
 * into a fixed SQL fragment with its arguments. init then loads the days for the tabs. Each
 * rebuild in the base class calls addConditions, which joins the primary filter, that fragment,
 * the category option and the current day into one condition and returns the ids the rows must be
 * among. setCurrentTab rebuilds with the current search text.
 */
package com.norbera.common.DataSources;

import android.content.Context;
import android.database.Cursor;

import com.norbera.common.App;
import com.norbera.common.Data.CategoriesData;
import com.norbera.common.R;
import com.norbera.common.Table.AgendaTable;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPTime;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.View.EPItemViews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sessions of one day (a tab each), grouped by start time. The URN's prefilters (schedule,
 * morning / afternoon / evening, location / map / venue), the primary filters (now, future, like,
 * note, schedule, credit) and a category narrow them.
 */
public class SessionTabDataSource extends EPFilterDataSource {
    private final ArrayList<String> days = new ArrayList<>();
    private int currentTab = 0;
    private String prefilterCondition = "";
    private final List<String> prefilterArgs = new ArrayList<>();

    /**
     * Construction goes through this factory so init always runs before use.
     */
    public static SessionTabDataSource create(Context context, String urn, EPFilterDataSourceInterface epfdsi) {
        SessionTabDataSource dataSource = new SessionTabDataSource(context, urn, epfdsi);
        dataSource.init();
        return dataSource;
    }

    protected SessionTabDataSource(Context context, String urn, EPFilterDataSourceInterface epfdsi) {
        super(context, urn, epfdsi);
    }

    @Override
    public void init() {
        super.init();
        days.clear();
        // The days are loaded after super.init, so the prefilters are already parsed; they come
        // from the same table that every group uses.
        getTable(0).GetDays(days);
    }

    @Override
    public AgendaTable getTable(int groupPosition) {
        // groupPosition is ignored, so every group and row reads the one agenda table.
        return (AgendaTable) App.data().getTable("agenda");
    }

    protected void setupPreFilters() {
        String[] type = new String[1];
        String[] activity = new String[1];
        ArrayList<String> values = new ArrayList<>();
        mPrefilterMap.clear();
        prefilterArgs.clear();
        prefilterCondition = "";
        // Only an agenda URN yields a prefilter; any other URN, or one that fails to parse, leaves
        // the map empty and the bar hidden.
        if (EPUtility.ParseURNForTypeAndActivity(mUrn, type, activity, values) && type[0].equals("agenda")) {
            String kind = activity[0];
            if (kind.equals("schedule")) {
                // A schedule URN limits the rows to the ids in the user's schedule field, and
                // hasCuratedList then reports a curated list.
                bUseWhereIn = true;
                mWhereInList.clear();
                App.data().getUserProfile().GetFieldArrayFromType("agenda", "schedule", mWhereInList);
                mPrefilterMap.put(kind, EPLocal.getString(311));
            } else if (kind.equals("morning") || kind.equals("afternoon") || kind.equals("evening")) {
                // The bounds are half-open, so a session starting at 12:00 counts as afternoon and
                // not morning, and one at 17:00 counts as evening.
                prefilterCondition = " AND time(a.start) >= time(?) AND time(a.start) < time(?)";
                prefilterArgs.addAll(kind.equals("morning") ? Arrays.asList("00:00", "12:00")
                        : kind.equals("afternoon") ? Arrays.asList("12:00", "17:00") : Arrays.asList("17:00", "24:00"));
                // The bar text capitalises the kind, so "morning" shows as "Morning", under the
                // key "time".
                mPrefilterMap.put("time", kind.substring(0, 1).toUpperCase() + kind.substring(1));
            } else if (!values.isEmpty() && (kind.equals("location") || kind.equals("map") || kind.equals("venue"))) {
                prefilterCondition = kind.equals("location") ? " AND a.location = ?"
                        : kind.equals("map") ? " AND a.location IN (SELECT roomname FROM maps WHERE mapname = ?)"
                        : " AND a.location IN (SELECT m.roomname FROM maps m JOIN mapfiles f ON f.mapname = m.mapname WHERE f.venueid = ?)";
                prefilterArgs.add(values.get(0));
                mPrefilterMap.put(kind, values.get(0));
            }
        }
        mPreFilterHidden = mPrefilterMap.isEmpty();
    }

    @Override
    protected ArrayList<String> addConditions(StringBuilder condition, List<String> args) {
        // The curated schedule list, when there is one, is the starting point that the primary
        // filters narrow further.
        ArrayList<String> whereIn = bUseWhereIn ? mWhereInList : null;
        boolean dayFilter = includeDayFilter();
        FilterItem primary = getActivePrimaryFilter();
        // "now" takes both the id list and the day-filter choice from a fresh
        // SessionNowDataSource, so the search for the override selector set and the other primary
        // filters are skipped on that path.
        if (primary != null && primary.mId.equals("now")) {
            // the sessions in progress now, today
            SessionNowDataSource now = SessionNowDataSource.create(mContext, mUrn, mEpFilterDataSourceInterface);
            whereIn = now.mWhereInList;
            dayFilter = now.includeDayFilter();
        } else {
            if (!bUseOverrideSelectorSet) {
                getTable(0).clearOverrideSelectorSet();
            }
            if (primary != null && primary.mId.equals("future")) {
                // This compares strings, which orders correctly only because a.start and the
                // conference-local time share the "YYYY-MM-DD HH:MM:SS" layout.
                condition.append(" AND a.start >= ?");
                args.add(EPTime.GetDateTime(EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD_HH_MM_SS));
            } else if (primary != null) {
                ArrayList<String> mine = new ArrayList<>();
                // Any other primary id names a field of the user profile whose ids are the user's
                // own sessions; intersecting it with a curated list keeps both limits.
                App.data().getUserProfile().GetFieldArrayFromType("agenda", primary.mId, mine);
                if (whereIn != null) {
                    mine.retainAll(whereIn);
                }
                whereIn = mine;
            }
        }
        // The placeholders are positional, so the arguments must be appended in the same order as
        // their fragments: the future time, then the prefilter values, the category and the day.
        condition.append(prefilterCondition);
        args.addAll(prefilterArgs);
        if (activeOption != null) {
            // Wrapping the list in commas makes the match exact: a categoryid of "3,15" becomes
            // ",3,15,", which matches "%,15,%" but not "%,5,%".
            condition.append(" AND (',' || a.categoryid || ',') LIKE ?");
            args.add("%," + activeOption.mId + ",%");
        }
        // When the tab lies beyond the loaded days, for example when no days exist and the tab is
        // 0, no date condition is added and every day shows.
        if (dayFilter && currentTab < days.size()) {
            condition.append(" AND a.date = ?");
            args.add(days.get(currentTab));
        }
        return whereIn;
    }

    @Override
    protected String getGroupKey() {
        // Characters 12 to 16 of "YYYY-MM-DD HH:MM:SS" are "HH:MM", so the group title is the
        // start time.
        return "substr(a.start, 12, 5)";
    }

    @Override
    protected String getOrder() {
        // The base class starts a new group whenever the key changes from the previous row.
        // Without the day filter, 09:00 sessions on two days therefore form two "09:00" groups.
        return "a.date, a.start, a.sessnum";
    }

    @Override
    public EPItemViews.TYPE getItemType(int groupPosition, int childPosition) {
        return EPItemViews.TYPE.SESSION;
    }

    @Override
    public String getItemUrn(int groupPosition, int childPosition) {
        return "urn:norbera:all:agenda:id:" + getId(groupPosition, childPosition);
    }

    @Override
    protected List<FilterItem> setupSecondaryFilters() {
        // The single secondary group, whose options getSecondaryOptions reads.
        return Arrays.asList(new FilterItem("categories", mContext.getString(R.string.filter_categories), 0, FilterItem.Type.SECONDARY));
    }

    // The categories, in their order
    @Override
    public List<FilterItem> getSecondaryOptions(FilterItem group) {
        List<FilterItem> options = new ArrayList<>();
        // The cast sorts the positions as numbers, so "10" comes after "2". Try-with-resources
        // closes the cursor even if a row throws.
        try (Cursor cur = App.getManifest().getDatabase().Query("SELECT * FROM categories ORDER BY CAST(position AS INTEGER)")) {
            while (cur.moveToNext()) {
                CategoriesData category = new CategoriesData();
                // Rows that fail Init are skipped rather than shown as options.
                if (category.Init(cur)) {
                    options.add(new FilterItem(category.GetId(), category.GetTitle(), 0, FilterItem.Type.SECONDARY));
                }
            }
        }
        return options;
    }

    // The empty-data dialog's texts, or null for the defaults
    public String GetOnEmptyTitle() {
        return null;
    }

    public String GetOnEmptyMsg() {
        return null;
    }

    public List<String> getDays() {
        return days;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab) {
        // Only the id groups are rebuilt: onDataUpdate is not called here, so the caller refreshes
        // the list itself.
        currentTab = tab;
        buildIdList(getSearchText());
    }

    /**
     * Subclasses that return false show the sessions of every day in one list.
     */
    protected boolean includeDayFilter() {
        return true;
    }
}
