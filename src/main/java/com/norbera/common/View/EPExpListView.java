package com.norbera.common.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.norbera.common.Adapter.EPExpListAdapter;
import com.norbera.common.NorbeRaLaunchFactory;

/**
 * The expandable list of the list screens.
 */
public class EPExpListView extends ExpandableListView {
    public EPExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows the adapter's rows; a tap on a row opens its URN
    public void setEPAdapter(EPExpListAdapter adapter) {
        setAdapter(adapter);
        setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            String urn = adapter.getChildUrn(groupPosition, childPosition);
            return urn != null && NorbeRaLaunchFactory.LaunchURN(getContext(), urn);
        });
    }

    // Group headers no longer collapse their group
    public void noCollapse() {
        setOnGroupClickListener((parent, view, groupPosition, id) -> true);
    }
}
