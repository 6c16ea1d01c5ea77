/*
 * Shows one session's detail. onCreate takes the session id from the "urn" extra, builds and inits
 * a SessionDetailDataSource, and lays out a title header with a calendar button above an
 * EPExpListView. All of the list's groups are expanded and kept open. The activity is handed to
 * the data source as its IcsManagerHandler, supplying the session id through IcsSessionId and
 * receiving the calendar intent in IcsReady. Header taps come back through onClick.
 */
package com.norbera.common.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norbera.common.Adapter.EPExpListAdapter;
import com.norbera.common.DataSources.SessionDetailDataSource;
import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.IcsManager;
import com.norbera.common.R;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.View.EPExpListView;
import com.norbera.common.View.EPItemViews;

import java.util.ArrayList;

/**
 * The detail of the session of the extra "urn" (urn:norbera:all:agenda:id:<id>), its regions in
 * one list; the header's button adds it to the calendar.
 */
public class SessionDetailActivity extends Activity implements IcsManager.IcsManagerHandler, View.OnClickListener {
    /**
     * Stays "" when the URN does not parse or yields no values, and the data source then gets "".
     */
    private String mTid = "";
    protected SessionDetailDataSource mDataSource;
    protected EPExpListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String urn = getIntent().getStringExtra("urn");
        ArrayList<String> values = new ArrayList<>();
        // The type and activity outputs go into throwaway arrays; only the first parsed value is
        // kept, as the session id.
        if (EPUtility.ParseURNForTypeAndActivity(urn, new String[1], new String[1], values) && !values.isEmpty()) {
            mTid = values.get(0);
        }
        mDataSource = new SessionDetailDataSource(this, mTid, this, urn);
        // The source must be initialized before the adapter is set and the group loop below reads
        // its counts.
        mDataSource.init();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        DefinesTitleButtonHeaderView header = new DefinesTitleButtonHeaderView(this, false);
        header.SetTitle(EPUtility.CaptionOverride("EP_CAPTION_SESSIONS", EPLocal.getString(107)));
        // The "calendar" tag is what onClick matches.
        header.SetButtonTxt("calendar", getString(R.string.add_to_calendar), DefinesTitleButtonHeaderView.BUTTON_RIGHT_1, false);
        layout.addView(header.BuildView(this));
        mList = new EPExpListView(this, null);
        mList.setGroupIndicator(null);
        mList.setEPAdapter(new EPExpListAdapter(this, mDataSource) {
            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // Uses the activity's field, typed SessionDetailDataSource, because the adapter's
                // own mDataSource is an EPDataSource without getChildEnum. Both fields refer to
                // the same object.
                EPItemViews.TYPE type = SessionDetailActivity.this.mDataSource.getChildEnum(groupPosition, childPosition);
                // A comment child is built from the source's message info; any other type gets the
                // standard view built from the row's table data.
                return type == EPItemViews.TYPE.DETAIL_COMMENT ? EPItemViews.Comment(mContext, SessionDetailActivity.this.mDataSource.getMessageInfo())
                        : EPItemViews.GetView(mContext, type, mDataSource.getTableData(groupPosition, childPosition));
            }
        });
        // Expanding every group after the adapter is set, together with noCollapse, shows all
        // regions at once.
        mList.noCollapse();
        for (int i = 0; i < mDataSource.getGroupCount(); i++) {
            mList.expandGroup(i);
        }
        // Height 0 with weight 1 makes the list fill the space below the header.
        layout.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if ("calendar".equals(v.getTag())) {
            mDataSource.runICS();
        } else if ("HomeButton".equals(v.getTag())) {
            finish();
        }
    }

    @Override
    public String IcsSessionId() {
        // Returns the id parsed from the URN, "" when none was found.
        return mTid;
    }

    // The toast shows only once a calendar app took the session
    @Override
    public void IcsReady(Intent intent) {
        // startActivity throws when no app handles the intent; the exception is logged and no
        // toast shows.
        try {
            startActivity(intent);
            Toast.makeText(this, R.string.added_to_calendar, Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e) {
            LogUtil.w("SessionDetailActivity", "No calendar app: " + e.getLocalizedMessage());
        }
    }
}
