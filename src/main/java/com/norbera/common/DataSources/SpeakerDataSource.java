/*
 * Supplies the speakers table to the filtered list, grouped by the upper-cased first letter of the
 * last name and sorted by last name, then first name. With no primary filter active, addConditions
 * returns null and every row can show; with one active, the ids that the user profile gives for
 * this table and that filter's id narrow the list. create builds the source and runs init, which
 * gathers the drawer's filters before any list is built.
 */
package com.norbera.common.DataSources;

import android.content.Context;

import com.norbera.common.App;
import com.norbera.common.Table.EPTable;
import com.norbera.common.View.EPItemViews;

import java.util.ArrayList;
import java.util.List;

/**
 * The speakers, grouped by the initial of their last name; the like and note filters show the
 * user's own.
 */
public class SpeakerDataSource extends EPFilterDataSource {

    public static SpeakerDataSource create(Context context, String urn, EPFilterDataSourceInterface epfdsi) {
        SpeakerDataSource dataSource = new SpeakerDataSource(context, urn, epfdsi);
        dataSource.init();
        return dataSource;
    }

    protected SpeakerDataSource(Context context, String urn, EPFilterDataSourceInterface epfdsi) {
        super(context, urn, epfdsi);
    }

    protected String getTableName() {
        return "speakers";
    }

    @Override
    public EPTable getTable(int groupPosition) {
        // Every group reads the same table, so groupPosition is ignored.
        return App.data().getTable(getTableName());
    }

    @Override
    protected ArrayList<String> addConditions(StringBuilder condition, List<String> args) {
        if (getActivePrimaryFilter() == null) {
            return null;
        }
        ArrayList<String> mine = new ArrayList<>();
        // The filled list becomes the whereIn list that buildIdList intersects with any search
        // results.
        App.data().getUserProfile().GetFieldArrayFromType(getTableName(), getActivePrimaryFilter().mId, mine);
        return mine;
    }

    @Override
    protected String getGroupKey() {
        // A null last name gives "", so those speakers share one group with an empty title; "de
        // Vries" groups under "D".
        return "upper(substr(ifnull(a.last, ''), 1, 1))";
    }

    @Override
    protected String getOrder() {
        return "upper(ifnull(a.last, '')), upper(a.first)";
    }

    @Override
    public EPItemViews.TYPE getItemType(int groupPosition, int childPosition) {
        return EPItemViews.TYPE.SPEAKER;
    }

    // The search looks among all rows again
    public void cleanup() {
        getTable(0).clearWhereIn();
    }
}
