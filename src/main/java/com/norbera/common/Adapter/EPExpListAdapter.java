/*
 * Adapts an EPDataSource to an expandable list by forwarding counts, titles, ids and row views to
 * the source for each position, so every call reads the source afresh. A group with an empty title
 * gets a bare View instead of its grey header bar. Rows come from EPItemViews according to the
 * source's item type. Subclasses can override getChildView and reach the source through the
 * protected field.
 */
package com.norbera.common.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norbera.common.DataSources.EPDataSource;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.View.EPItemViews;

/**
 * Shows a data source's groups, each under its title, and their rows.
 */
public class EPExpListAdapter extends BaseExpandableListAdapter {
    protected Context mContext;
    /**
     * Protected so subclasses, such as the one in SessionDetailActivity, can reach the source.
     */
    protected EPDataSource mDataSource;

    public EPExpListAdapter(Context context, EPDataSource dataSource) {
        mContext = context;
        mDataSource = dataSource;
    }

    @Override
    public int getGroupCount() {
        return mDataSource.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDataSource.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataSource.getGroupTitle(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is the row's id string, not its TableData.
        return mDataSource.getId(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which point at other rows once the data changes.
        return false;
    }

    // The URN that a tap on the row opens, or null
    public String getChildUrn(int groupPosition, int childPosition) {
        return mDataSource.getItemUrn(groupPosition, childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // For a "" title, an empty View replaces the header, so untitled groups show no bar.
        if (mDataSource.getGroupTitle(groupPosition).isEmpty()) {
            return new View(mContext);
        }
        TextView header = new TextView(mContext);
        header.setText(mDataSource.getGroupTitle(groupPosition));
        header.setTextColor(Color.WHITE);
        header.setBackgroundColor(Color.GRAY);
        header.setPadding(EPUtility.DP(12), EPUtility.DP(4), EPUtility.DP(12), EPUtility.DP(4));
        return header;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Builds a new view on each call; convertView is not reused.
        return EPItemViews.GetView(mContext, mDataSource.getItemType(groupPosition, childPosition),
                mDataSource.getTableData(groupPosition, childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row is selectable, so taps on any row reach the list's click handling.
        return true;
    }
}
