package com.norbera.common.DataSources;

import com.norbera.common.Data.TableData;
import com.norbera.common.Table.EPTable;
import com.norbera.common.View.EPItemViews;

/**
 * The groups and rows of an expandable list, as EPExpListAdapter shows them.
 */
public abstract class EPDataSource {
    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract String getId(int groupPosition, int childPosition);

    public abstract TableData getTableData(int groupPosition, int childPosition);

    public abstract EPTable getTable(int groupPosition);

    // A group's header text; "" shows no header
    public String getGroupTitle(int groupPosition) {
        return "";
    }

    public EPItemViews.TYPE getItemType(int groupPosition, int childPosition) {
        return EPItemViews.TYPE.OTHER;
    }

    // The URN that a tap on the row opens, or null
    public String getItemUrn(int groupPosition, int childPosition) {
        return null;
    }
}
