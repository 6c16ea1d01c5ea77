/*
 * Sets up a filter drawer on the right of the screen, driven by the data source that the subclass
 * returns from getDataSource. onCreate reads the launch extras, inflates filter_drawer and fills
 * the drawer list with the source's top-level filters. A tap on a top-level filter goes to the
 * data source, and for a SECONDARY filter the list's adapter is swapped for one holding that
 * filter's options; taps on that options list go to onOptionClick. getDataSource is called on
 * every tap, row draw and profile sync, so the highlight follows that source's state. The status
 * bar is redrawn on resume and on each status broadcast, and sticky update events raise dialogs.
 */
package com.norbera.common.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.DataSources.EPFilterDataSource;
import com.norbera.common.DataSources.EPFilterDataSourceInterface;
import com.norbera.common.DataSources.FilterItem;
import com.norbera.common.Manifest.ManifestUpdateHandler;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.R;
import com.norbera.common.SystemStatusManager;
import com.norbera.common.UserProfile;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.SettingsHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen whose content (R.id.content) has a filter drawer on its right: the data source's
 * filters, then the options of a secondary filter, with clear, back and done. The extras "urn",
 * "title" and "root" (opened by the start) come from the launch.
 */
public abstract class EPFilterDrawerActivity extends Activity implements View.OnClickListener, EPFilterDataSourceInterface {
    /**
     * Set from the "root" extra, false when the launch has none; read through isRoot.
     */
    protected boolean bRoot = false;
    /**
     * Stays "" unless the launch carries a "title" extra.
     */
    protected String mTitle = "";
    /**
     * Null when the launch has no "urn" extra.
     */
    protected String mUrn;
    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerListView;
    /**
     * The top-level adapter. The item click compares the list's adapter against it to tell a
     * filter tap from an option tap.
     */
    protected FilterListAdapter mFilterListAdapter;
    protected TextView mFilterTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrn = getIntent().getStringExtra("urn");
        if (getIntent().getStringExtra("title") != null) {
            mTitle = getIntent().getStringExtra("title");
        }
        bRoot = getIntent().getBooleanExtra("root", false);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.filter_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerListView = (ListView) findViewById(R.id.filter_list);
        mFilterTitleTv = (TextView) findViewById(R.id.filter_title);
        // In this class onClick acts only on views tagged "HomeButton", so clear and back do
        // nothing here unless a subclass overrides onClick.
        findViewById(R.id.filter_clear).setOnClickListener(this);
        findViewById(R.id.filter_back).setOnClickListener(this);
        // done applies the filters, then the drawer closes
        findViewById(R.id.filter_done).setOnClickListener(v -> {
            onClick(v);
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        });
        // The drawer opens on the data source's top-level filter items.
        mFilterListAdapter = new FilterListAdapter(getDataSource().getFilterItems());
        mDrawerListView.setAdapter(mFilterListAdapter);
        mDrawerListView.setOnItemClickListener((parent, view, position, id) -> {
            FilterItem item = (FilterItem) parent.getItemAtPosition(position);
            // Each options list gets a new FilterListAdapter, so this identity check fails for it.
            // For example, a tap on a SECONDARY filter shows its options, and a tap on one of
            // those options goes to onOptionClick.
            if (parent.getAdapter() == mFilterListAdapter) {
                getDataSource().onFilterItemClick(item);
                if (item.mType == FilterItem.Type.SECONDARY) {
                    mDrawerListView.setAdapter(new FilterListAdapter(getDataSource().getSecondaryOptions(item)));
                }
            } else {
                getDataSource().onOptionClick(item);
            }
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        });
    }

    /**
     * The source behind the drawer; also used by getView and onProfileSynced.
     */
    protected abstract EPFilterDataSource getDataSource();

    public boolean isRoot() {
        return bRoot;
    }

    // The title header's home button leaves the screen
    public void onClick(View v) {
        if ("HomeButton".equals(v.getTag())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints from the manager's current status each time the screen returns, not only when a
        // broadcast arrives.
        showStatus(App.getSystemStatusManager().getStatus());
    }

    // The status bar: the highest-priority status message (JSON) in its colours, hidden when there
    // is none; a tap opens its URN
    private void showStatus(String json) {
        TextView bar = (TextView) findViewById(R.id.status_bar);
        JSONObject status;
        try {
            // Expects a JSON array and shows only its first element. Malformed text or an empty
            // array throws JSONException, and the bar is then left as it was.
            status = new JSONArray(json).getJSONObject(0);
        } catch (JSONException e) {
            return;
        }
        // optString gives "" for a missing message, which hides the bar.
        String message = status.optString("message");
        bar.setText(message);
        bar.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
        if (!message.isEmpty()) {
            // The "color" value must be in a form that Color.parseColor accepts, such as
            // "#RRGGBB".
            bar.setBackgroundColor(Color.parseColor(status.optString("color")));
            // A missing or false "blacktext" gives white text.
            bar.setTextColor(status.optBoolean("blacktext") ? Color.BLACK : Color.WHITE);
            // The listener is set only for a visible bar and opens the "urn" of this same status
            // object.
            bar.setOnClickListener(v -> NorbeRaLaunchFactory.LaunchURN(this, status.optString("urn")));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemStatus(SystemStatusManager.SystemStatusBroadcastEvent event) {
        // MAIN thread mode lets the view be changed directly from the broadcast.
        showStatus(event.message);
    }

    // The app is out of date: the update cycle tells it once, to the list screen that shows next
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAppOutOfDate(ManifestUpdateHandler.ManifestDownloadMsgEvent event) {
        // Removing the sticky event makes the dialog show once. Otherwise each later subscriber to
        // this event would receive it again.
        EventBus.getDefault().removeStickyEvent(event);
        new AlertDialog.Builder(this, App.data().GetDialogTheme()).setMessage(event.message).setPositiveButton(EPLocal.getString(82), null).show();
    }

    // Asks whether data updates may use cell data, on the list screen that shows next; a yes
    // starts the waiting download
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCellDataPrompt(ManifestUpdateHandler.CellDataPromptEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            // Either answer marks the prompt as done; setCancelable(false) below leaves no third
            // way out.
            SettingsHelper.setPromptedForCellData(true);
            // Only the positive button turns on updates over cell data and starts the download.
            SettingsHelper.setUpdateOverCellData(which == DialogInterface.BUTTON_POSITIVE);
            if (which == DialogInterface.BUTTON_POSITIVE) {
                App.getManifestManager().updateHandler.startDownload();
            }
        };
        new AlertDialog.Builder(this, App.data().GetDialogTheme()).setMessage(R.string.update_over_cell_data).setCancelable(false)
                .setPositiveButton(R.string.yes, answer).setNegativeButton(R.string.no, answer).show();
    }

    // The profile's sync brought the user's items from the server
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileSynced(UserProfile profile) {
        // The source reloads first, so the redraw in onDataUpdate sees the synced items.
        getDataSource().onResume();
        onDataUpdate();
    }

    // The rows of the drawer: a filter's icon and title, highlighted while it is active
    protected class FilterListAdapter extends BaseAdapter {
        /**
         * Holds the caller's list as given; the adapter reads it on each call.
         */
        private final List<FilterItem> items;

        FilterListAdapter(List<FilterItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterItem item = items.get(position);
            // Every call builds a new row without reusing convertView, so each redraw recomputes
            // the highlight.
            TextView row = new TextView(EPFilterDrawerActivity.this);
            row.setText(item.mTitle);
            row.setTextSize(16);
            // The icon goes on the left; 0 leaves the other sides without a drawable.
            row.setCompoundDrawablesWithIntrinsicBounds(item.mIconResId, 0, 0, 0);
            row.setCompoundDrawablePadding(EPUtility.DP(8));
            row.setPadding(EPUtility.DP(12), EPUtility.DP(10), EPUtility.DP(12), EPUtility.DP(10));
            boolean active = getDataSource().isFilterActive(item);
            // Active rows are blue with white text, others white with black text.
            row.setBackgroundColor(active ? Color.rgb(0x15, 0x65, 0xc0) : Color.WHITE);
            row.setTextColor(active ? Color.WHITE : Color.BLACK);
            return row;
        }
    }
}
