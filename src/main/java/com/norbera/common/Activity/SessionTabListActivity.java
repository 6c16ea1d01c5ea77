/*
 * Shows the agenda as a session list with a tab bar, and builds its parts lazily from the current
 * URN: the tab bar, the list adapter and the data source are each created on first request and
 * then reused. The URN is parsed to decide which primary filters the list offers, and a tapped tab
 * is pushed into the data source before the list refreshes. Each refresh first asks the tab bar to
 * update its tabs and then hands over to the base list's own refresh.
 */
package com.norbera.common.Activity;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.norbera.common.Adapter.EPExpListAdapter;
import com.norbera.common.App;
import com.norbera.common.DataSources.FilterItem;
import com.norbera.common.DataSources.SessionTabDataSource;
import com.norbera.common.R;
import com.norbera.common.Table.AgendaTable;
import com.norbera.common.UserProfile;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.SettingsHelper;
import com.norbera.common.View.AgendaTabBar;

import java.util.ArrayList;
import java.util.List;

public class SessionTabListActivity extends EPListActivity implements AgendaTabBar.AgendaTabBarListener {
	private final static String TAG = "SessionTabListAct";

	protected boolean bShown = false;
	protected AgendaTabBar mTabBar;
	
	private boolean bDataEmpty = false;

	/*
	 * Abstract method implementations
	 */
	@Override
	protected AgendaTabBar getTabBar() {
		// Created on first request. It passes this activity as listener, so taps arrive in
		// onTabClick; onDataUpdate also calls this, so it can be what creates the bar.
		if(mTabBar == null)
			mTabBar = new AgendaTabBar(this, getDataSource(), this);
		return mTabBar;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The schedule is viewed: the active ad banners count as viewed
		App.data().getBackgroundMgr().getAlertDataManager().getAlertDbData().IncrementAlertBannersViewed();

		// Show a one-time informational overlay once the user has scheduled sessions
		UserProfile profile = App.data().getUserProfile();
		// GetFieldArrayFromType fills this list in place; a non-empty result means the profile
		// holds at least one agenda "schedule" entry.
		ArrayList<String> arrData = new ArrayList<String>();
		profile.GetFieldArrayFromType("agenda", "schedule", arrData);
		if (arrData.size() > 0) {
			// The key string is what limits the overlay to one launch, so renaming it shows the
			// overlay again to users who have already seen it.
			SettingsHelper.launchUrnFirstTimeOnly(this, "SessionTabListActInformationalOverlay", "urn:norbera:all:overlay:transparent:image=ol_list");
		}
	}

	public void onDataEmpty() {
		// Results that come from an automatic search raise no dialog; only other empty results
		// show one.
		if (!getDataSource().getAutoSearching())
		{
			bDataEmpty = true;
			// Falls back to localized strings 226 and 227 when the data source supplies no title
			// or message of its own.
			String szTitle = getDataSource().GetOnEmptyTitle();
			if (szTitle == null)
				szTitle = EPLocal.getString(226);
			String szMsg = getDataSource().GetOnEmptyMsg();
			if (szMsg == null)
				szMsg = EPLocal.getString(227);
			ShowDialog(szTitle, szMsg, false);
		}
	}

	@Override
	public void onActionBarClick() {
		super.onActionBarClick();
		// Runs after the base handling so the data source is rebuilt last.
		getDataSource().init();
	}
	
	@Override
	protected String getActivityTitle() {
		return EPUtility.CaptionOverride("EP_CAPTION_SESSIONS", EPLocal.getString(107));
	}

	@Override
	protected AgendaTable getTable() {
		if (mTable == null)
			mTable = App.data().getTable("agenda");
		return (AgendaTable)mTable;
	}

	@Override
	protected EPExpListAdapter getExpListAdapter() {
		if(mExpListAdapter == null){
			mExpListAdapter = new EPExpListAdapter(this, getDataSource());
		}
		return mExpListAdapter;
	}

	@Override
	synchronized protected SessionTabDataSource getDataSource() {
		// Synchronized so that concurrent first calls share one data source built from mUrn.
		if(mDataSource == null){
			mDataSource = SessionTabDataSource.create(this, mUrn, this);
		}
		return (SessionTabDataSource)mDataSource;
	}

	@Override
	public List<FilterItem> setupPrimaryFilters() {
		// Returns no primary filters for day URNs and for an "agenda" URN whose activity is
		// "schedule"; for example, type "agenda" with activity "morning" returns null here.
		if(dayPrefilters())
			return null;

		ArrayList<String> arrParameter = new ArrayList<String>();
		String[] szType = new String[1];
		String[] szActivity = new String[1];
		// The one-element arrays are out parameters, and they are read only when parsing succeeds.
		if (EPUtility.ParseURNForTypeAndActivity(mUrn, szType, szActivity, arrParameter))
		{
			if (szType[0].equals("agenda") && szActivity[0].equals("schedule"))
				return null;
		}

		List<FilterItem> mListQueryItems = new ArrayList<FilterItem>();
		mListQueryItems.add(new FilterItem("now", EPLocal.getString(81), R.drawable.menu_schedule_sel, FilterItem.Type.PRIMARY));
		mListQueryItems.add(new FilterItem("future", EPLocal.getString(539), R.drawable.menu_schedule_sel, FilterItem.Type.PRIMARY));

		return mListQueryItems;
	}
	
	@Override
	public List<FilterItem> setupMyFilters() {
		List<FilterItem> mListQueryItems = new ArrayList<FilterItem>();
		mListQueryItems.add(new FilterItem("like", EPLocal.getString(310), R.drawable.menu_star_sel, FilterItem.Type.PRIMARY));
		mListQueryItems.add(new FilterItem("note", EPLocal.getString(145), R.drawable.menu_note_sel, FilterItem.Type.PRIMARY));
		mListQueryItems.add(new FilterItem("schedule", EPLocal.getString(311), R.drawable.menu_schedule_sel, FilterItem.Type.PRIMARY));

		// The credit filter is added only when the define is exactly "true"; its caption is string
		// 312, a space, then the configured credit caption.
		if(App.data().getDefine("EP_CREDIT_TRACKING_ENABLED").equals("true")) {
			String caption = EPLocal.getString(312);
			caption += " " + App.data().getDefine("EP_CREDIT_TRACKING_CAPTION");
			mListQueryItems.add(new FilterItem("credit", caption, R.drawable.menu_credits_sel, FilterItem.Type.PRIMARY));
		}
		return mListQueryItems;
	}

	/**
	 * Get the table name for this activity (agenda, speakers, etc..)
	 * 
	 * @return name of the table
	 */
	@Override
	protected String getTableName() {
		return "agenda";
	}

	@Override
	protected boolean showQuickSearch() {
		return false;
	}

	@Override
	protected boolean showFullSearch() {
		return true;
	}
	
	@Override
	public void onTabClick(int tabIndex) {
		hideAutocomplete();

		// Tapping the current tab again neither reloads nor scrolls; a new tab updates the data
		// source, refreshes the list and jumps to the first row after the header.
		if(getDataSource().getCurrentTab() == tabIndex) 
			return;
		
		getDataSource().setCurrentTab(tabIndex);
        onDataUpdate();
        mExpListView.setSelectionAfterHeaderView();
	}

	protected boolean dayPrefilters(){
		// A null or empty URN is never treated as a day URN.
		if (mUrn == null || mUrn.length() == 0)
			return false;

		ArrayList<String> arrParameter = new ArrayList<String>();
		String[] szType = new String[1];
		String[] szActivity = new String[1];
		if (EPUtility.ParseURNForTypeAndActivity(mUrn, szType, szActivity, arrParameter))
		{
			if (szType[0].equals("agenda"))
			{
				if (szActivity[0].equals("morning") || szActivity[0].equals("afternoon") || szActivity[0].equals("evening"))
					return true;
			}
		}

		return false;
	}


	/**
	 * Unlike dayPrefilters, this checks only the activity ("venue", "map" or "location"), whatever
	 * the type.
	 */
	protected boolean locPrefilters(){
		if (mUrn == null || mUrn.length() == 0)
			return false;

		ArrayList<String> arrParameter = new ArrayList<String>();
		String[] szType = new String[1];
		String[] szActivity = new String[1];
		if (EPUtility.ParseURNForTypeAndActivity(mUrn, szType, szActivity, arrParameter))
		{
			if (szActivity[0].equals("venue") || szActivity[0].equals("map") || szActivity[0].equals("location"))
				return true;
		}

		return false;
	}

	protected void hideAutocomplete() {
		if(mAutoCompleteView != null)
			mAutoCompleteView.setVisibility(View.GONE);
	}
	
	@Override
	public void onDataUpdate() {
		// The tabs are updated before the base refresh so they match the data that the list then
		// shows.
		if(getTabBar() != null){
			getTabBar().updateTabs();
		}
		super.onDataUpdate();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back first closes an open right-hand drawer and consumes the key; it leaves the screen
		// only when that drawer is closed.
		if(keyCode == KeyEvent.KEYCODE_BACK && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			return true;
		}
		
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public List<FilterItem> setupMenuFilters() {
		return null;
	}
}
