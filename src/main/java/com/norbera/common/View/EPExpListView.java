package com.norbera.common.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.norbera.common.Adapter.EPExpListAdapter;

/**
 * The expandable list of the list screens.
 */
public class EPExpListView extends ExpandableListView {
    public EPExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEPAdapter(EPExpListAdapter adapter) {
        setAdapter(adapter);
    }

    // Group headers no longer collapse their group
    public void noCollapse() {
        setOnGroupClickListener((parent, view, groupPosition, id) -> true);
    }
}
