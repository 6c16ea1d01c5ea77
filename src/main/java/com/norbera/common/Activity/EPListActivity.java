/*
 * Base for the list screens. onCreate inflates content_list and fills its placeholders with a
 * title header, a tab bar or separator, a prefilter bar, an action bar and an optional search bar
 * with autocomplete, then binds the subclass's adapter to the expandable list. Filter and search
 * state lives in the data source returned by getDataSource(). Search, filter-drawer and action-bar
 * events change that state and then call updateList or onDataUpdate, which refresh adapters,
 * expand groups, the filter button and the action bar. onResume registers with EventBus, rebuilds
 * the id list and reapplies the scroll position saved in onSaveInstanceState; onPause pauses the
 * data source and unregisters.
 */
package com.norbera.common.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.norbera.common.Adapter.EPExpListAdapter;
import com.norbera.common.App;
import com.norbera.common.Data.UserData;
import com.norbera.common.DataSources.EPFilterDataSource;
import com.norbera.common.DataSources.FilterItem;
import com.norbera.common.Defines.DefinesActionBarView;
import com.norbera.common.Defines.DefinesPrefilterBarView;
import com.norbera.common.Defines.DefinesSearchBarView;
import com.norbera.common.Defines.DefinesSeparatorView;
import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.R;
import com.norbera.common.SearchManager;
import com.norbera.common.Table.EPTable;
import com.norbera.common.UserProfile;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.View.AutoCompleteView;
import com.norbera.common.View.EPExpListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/** 
 * Main abstract class that all different types of list activities should derive from
 */
public abstract class EPListActivity extends EPFilterDrawerActivity
									implements 
									DefinesActionBarView.DefinesActionBarViewHandler, 
									DefinesSearchBarView.DefinesSearchBarViewHandler, 
									DefinesSearchBarView.EnhancedSearchHandler, 
									DefinesPrefilterBarView.DefinesPrefilterBarViewHandler {

	@SuppressWarnings("unused")
	private static final String TAG = EPListActivity.class.getSimpleName();

	// Headers
	protected DefinesTitleButtonHeaderView 	mTitleButtonHeaderView;
	protected DefinesPrefilterBarView 			mPrefilterBar;
	protected DefinesActionBarView 				mActionBar;
	protected DefinesSearchBarView 				mSearchBar;

	// Auto Complete
	protected AutoCompleteView					mAutoCompleteView;

	/**
	 * Main ListView that must be displayed
	 */
	protected EPExpListView mExpListView;
	protected EPExpListAdapter mExpListAdapter;

	private static final String LIST_STATE_KEY = "listState";
	private static final String LIST_POSITION_KEY = "listPosition";
	private static final String ITEM_POSITION_KEY = "itemPosition";

	protected RelativeLayout mRelativeLayout;

	protected EPFilterDataSource mDataSource;

	protected EPTable mTable;

	protected boolean bDialogShown = false;

	/**
	 * Looks the table up by getTableName() on first use and caches it; synchronized so concurrent
	 * first calls share one lookup.
	 */
	protected synchronized EPTable getTable() {
		if (mTable == null) {
			mTable = App.data().getTable(this.getTableName());
		}
		return mTable;
	}

	// /////////////////////////////////////////////
	// Lifecycle

	/**
	 * Initializes all the views involved in displaying and filling out the List
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup rootView = findViewById(R.id.content);
		LayoutInflater.from(this).inflate(R.layout.content_list, rootView);

		mTitleButtonHeaderView = new DefinesTitleButtonHeaderView(this, isRoot());
		// A title already set is used as is; only an empty one falls back to the subclass's
		// getActivityTitle().
		if (!mTitle.isEmpty()) {
			mTitleButtonHeaderView.SetTitle(mTitle);
		} else {
			mTitleButtonHeaderView.SetTitle(getActivityTitle());
		}
		// Must follow creation of mTitleButtonHeaderView, and it calls getDataSource(), so the
		// data source has to be obtainable during onCreate.
		updateFilterButton();
        EPUtility.replaceView(this, R.id.placeholder_tool_bar, mTitleButtonHeaderView.BuildView(this));

		// Header if present
		View tabBar = getTabBar();
		// Both branches fill placeholder_tab_bar, so the layout gets a separator whenever the
		// subclass supplies no tab bar.
		if (tabBar != null) {
			EPUtility.replaceView(this, R.id.placeholder_tab_bar, tabBar);
		} else {
			DefinesSeparatorView separatorView = new DefinesSeparatorView();
			EPUtility.replaceView(this, R.id.placeholder_tab_bar, separatorView.BuildView(this));
		}

		// Prefilter bar
		mPrefilterBar = new DefinesPrefilterBarView(this);
		EPUtility.replaceView(this, R.id.placeholder_prefilter_bar, mPrefilterBar.BuildView(this));

		// Action bar
		mActionBar = new DefinesActionBarView(this);
		EPUtility.replaceView(this, R.id.placeholder_action_bar, mActionBar.BuildView(this));
		
		// The search bar is built only if a subclass enables quick or full search; otherwise
		// mSearchBar stays null, which later code checks before use.
		if (showQuickSearch() || showFullSearch()) {
			mSearchBar = new DefinesSearchBarView(this, false);
			mSearchBar.SetFocus(focusOnSearch());
			mSearchBar.SetBackgroundColor(App.data().defines().BANNER_COLOR);
			mSearchBar.SetForegroundColor(Color.BLACK);
			mSearchBar.SetClearButton(true);
			mSearchBar.SetStatusBarHeight(EPUtility.getStatusBarHeight(this, isRoot()));
			EPUtility.replaceView(this, R.id.placeholder_search_bar, mSearchBar.BuildView(this));
		}
		
		
		// The adapter comes from the subclass's getExpListAdapter(); onDataUpdate later notifies
		// mExpListAdapter.
		mExpListView = findViewById(R.id.list_view);
		EPExpListAdapter expListAdapter = getExpListAdapter();
		mExpListView.setEPAdapter(expListAdapter);

		View emptyView = getEmptyView();
		if (emptyView != null) {
			EPUtility.replaceView(this, R.id.empty_view, emptyView);
			mExpListView.setEmptyView(emptyView);
		}

		// Subclasses that return false from allowCollapsibleGroups keep every group open.
		if (!allowCollapsibleGroups()) {
			mExpListView.noCollapse();
		}

		mRelativeLayout = findViewById(R.id.content);

		if (mSearchBar != null) {
			// The search bar is the only handler the SearchManager reports to; passing the table
			// name scopes the search, and registering this activity routes enhanced-search
			// callbacks such as enhancedSearchGetWhereInList back here.
			ArrayList<SearchManager.SearchManagerHandler> handlers = new ArrayList<SearchManager.SearchManagerHandler>();
			handlers.add(mSearchBar);
			SearchManager searchManager = new SearchManager(handlers);
			mSearchBar.SetSearchManager(searchManager);
			mSearchBar.SetTableName(this.getTableName());
			mSearchBar.SetEnhancedSearchHander(this);
			
			if (useAutoComplete()) {
				// The autocomplete view is added to the root layout but starts GONE; the search
				// bar it is handed to controls when it appears.
				mAutoCompleteView = new AutoCompleteView(this);
				mAutoCompleteView.SetHandler(mSearchBar);
				mRelativeLayout.addView(mAutoCompleteView);
				mAutoCompleteView.setVisibility(View.GONE);
	
				mSearchBar.SetUseAutocomplete(this, true);
				mSearchBar.SetAutoCompleteView(mAutoCompleteView);
			}
		}
		
		// Optional Additional views
		View additionalView = getAdditionalViews();
		if (additionalView != null) {
			mRelativeLayout.addView(additionalView);
		}
	}
	
	protected void setSearchBar() {
		if (mSearchBar != null) {
			// A curated list has its own fixed content, so the search bar is hidden; this runs
			// from onStart, after onCreate has built the bar.
			if (getDataSource().hasCuratedList())  {
				mSearchBar.hide();
			}
		}
	}

	protected boolean buildIdListOnResume() { return true; }

	@Override
	protected void onStart() {
		super.onStart();
		setSearchBar();
	}

	/**
	 * Re-builds the identifier list on dataSource, and updates the list
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Guarded because EventBus rejects a second registration of the same subscriber and
		// onResume can run repeatedly.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Subclasses that return false from buildIdListOnResume keep their current id list across
		// resumes.
		if (buildIdListOnResume()) {
			getDataSource().onResume();
		}
		updateList();
		updateFilterButton();
		
		// Reapplies the state saved in onSaveInstanceState. For example, a first visible position
		// of 12 and an offset of -40 put row 12 forty pixels above the list top, as before
		// rotation.
		if (storeListState != null && mExpListView != null) {
			mExpListView.onRestoreInstanceState(storeListState);
			mExpListView.setSelectionFromTop(storeListPosition, storeItemPosition);
		}
	}

	/**
	 * Pauses the datasource and unregisters this activity from the eventbus
	 */
	@Override
	protected void onPause() {
		super.onPause();
		getDataSource().onPause();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	// ////////////////////////////////////////////

	public void onClick(View v) {
		// Drawer buttons are matched by view id and the header's filter button by its
		// "results:filter" tag; any other click goes to the superclass.
		if (v.getId() == R.id.filter_clear) {
			getDataSource().onFilterClearClick();
		} else if (v.getId() == R.id.filter_back) {

			// Going back swaps the drawer list back to the primary filter adapter before the data
			// source is told.
			mDrawerListView.setAdapter(mFilterListAdapter);

			getDataSource().onFilterBackClick();

		} else if (v.getId() == R.id.filter_done) {
			getDataSource().onFilterDoneClick();

		} else if (v.getTag() != null && v.getTag().equals("results:filter")) {

			toggleDrawerState();

		} else {
			super.onClick(v);
		}
	}

	private void toggleDrawerState() {
		// Closing the drawer also clears the selected secondary filter, so reopening starts from
		// the primary filter list.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			getDataSource().setSelectedSecondaryFilter(null);
		} else {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * Updates the ListView
	 */
	public void updateList() {
		// Refreshes the action bar, then lets onDataUpdate refresh adapters, the filter button and
		// the action bar again, and expands all groups.
		if (mActionBar != null) {
			mActionBar.UpdateActionBar();
		}
		onDataUpdate();
		expandAll();
	}

	protected void expandAll() {
		// Returns early if the list view has not been set up yet.
		if (mExpListView == null) return;
		// Expand all of the groups
		int groupCount = getExpListAdapter().getGroupCount();
		// Uses the adapter's current group count, so groups added by the latest rebuild also open
		// expanded.
		for (int i = 0; i < groupCount; i++) {
			if (!mExpListView.isGroupExpanded(i)) {
				mExpListView.expandGroup(i);
			}
		}
	}

	protected boolean allowCollapsibleGroups() {
		return true;
	}

	/**
	 * Returns the name of the table backing this list
	 *
	 * @return
	 */
	protected abstract String getTableName();

	/**
	 * Returns the adapter that populates the list
	 *
	 * @return
	 */
	protected abstract EPExpListAdapter getExpListAdapter();

	/**
	 * Returns the view that must be displayed even when the ExpList is empty
	 *
	 * @return
	 */
	protected View getEmptyView() {
		return null;
	}

	/**
	 * If there are any additional views needed to be added, override this method
	 * @return
	 */
	protected View getAdditionalViews() {
		return null;
	}

	/**
	 * Returns what the activity's title should be
	 *
	 * @return
	 */
	protected abstract String getActivityTitle();

	protected View getTabBar() {
		return null;
	}

	
	
	// /////////////////////////////////////////////
	// Prefilter Bar
	@Override
	public boolean isPrefilterBarHidden() {
		// The three prefilter-bar callbacks read straight from the data source, so the bar mirrors
		// its current prefilter.
		return getDataSource().preFiltersHidden();
	}

	@Override
	public String getPrefilterBarText() {
		return getDataSource().getPreFilterString();
	}

	@Override
	public String getPrefilterBarColor() {
		return getDataSource().getPreFilterColor();
	}

	@Override
	public void onDataEmpty() {
		
	}

	// /////////////////////////////////////////////
	// Search Bar
	/**
	 * Generic handling to clear search.
	 */
	public void clearAllFilters() {
		
	}
	

	@Override
	public void onActionBarClick() {
		// Clears all filters. If a search is running, it reruns the search against the unfiltered
		// data and refreshes, then hides the soft keyboard attached to the search bar.
		hideAutocomplete();
		getDataSource().clearAllFilters();
		if (getDataSource().getSearching()) {
			if (mSearchBar != null) {
				mSearchBar.Search();
			}
			onDataUpdate();
		}
		if (mSearchBar != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchBar.GetView().getWindowToken(), 0);
		}	

	}

	@Override
	public boolean isActionBarHidden() {
		// The action bar appears only while at least one filter is active.
		return (!getDataSource().filtersActive());
	}

	@Override
	public String getActionBarIcon() {
		String icon;
		// Shows a delete icon while filters are active (tapping clears them) and a login icon
		// otherwise.
		if (getDataSource().filtersActive())
		{
			icon = "delete_x_b_xml";
		} else {
			icon = "button_login_xml";
		}
		return icon;
	}

	@Override
	public int getActionBarHeight() {
		return 50;
	}
	
	@Override
	public String getActionBarTitleText() {
		return EPLocal.getString(257) + ": ";
	}
	
	@Override
	public String getActionBarText() {
		// Joins the current filter titles with ", ": ["Day 1", "Keynote"] gives "Day 1, Keynote";
		// an empty list gives "".
		String actionBarText = "";
		ArrayList<String> currentFilters = getDataSource().getCurrentFilters();
		for(int i=0; i<currentFilters.size();i++) {
			if (i != 0) {
				actionBarText+=", ";
			}
			actionBarText+=currentFilters.get(i);
		}
		return actionBarText;
	}
	
	@Override
	public String getActionBarCenterText() {
		return "";
	}

	@Override
	public int onSearchBarButtonClick(String button, String search) {
		// Cancel ends the search and rebuilds the ids with an empty term, restoring the full list;
		// "ok" runs the search bar's own search. Both return 0.
		if (button.equals("cancel")) {
			getDataSource().setSearching(false, "");
			getDataSource().buildIdList("");
			updateList();
		} else if (button.equals("ok")) {
			mSearchBar.Search();
		}
		return 0;
	}

	@Override
	public int onSearchBarButtonKeyInput(String search) {
		// Deleting all typed text behaves like cancel; non-empty input changes nothing here.
		if (search.length() == 0) {
			getDataSource().setSearching(false, "");
			getDataSource().buildIdList("");
			updateList();
		}
		return 0;
	}
	
	protected boolean showFullSearch() {
		return false;
	}
	
	protected boolean showQuickSearch() {
		return false;
	}
	
	protected boolean focusOnSearch() {
		return false;
	}
	
	
	@Override
	public void onSearchBarSelect(String search) {
		// In quick-search mode, selecting the search bar drops any where-in restriction left on
		// the table.
		if (showQuickSearch() && getTable() != null) {
			getTable().clearWhereIn();
		}
	}

	protected ArrayList<String> mWhereInList = new ArrayList<String>();
	
	protected boolean retrieveWhereInList() {
		// The list is rebuilt on every call. Only a primary filter whose id is "like" or "note"
		// fills it, from the user profile for this table, and then the method returns true. No
		// filter or any other id leaves it empty and returns false.
		mWhereInList.clear();
		FilterItem filter = getDataSource().getActivePrimaryFilter(); 
		if (filter == null) {
			return false;
		}
		UserProfile profile = App.data().getUserProfile();
		ArrayList<String> typeList = new ArrayList<String>();
		if (Arrays.asList(new String[]{"like", "note"}).contains(filter.mId)) {
			profile.GetDistinctFieldArrayFromTypeOrderedByTs(getTableName(), filter.mId, mWhereInList, typeList);
			return true;
		}
		return false;
	}

	@Override
	public ArrayList<String> enhancedSearchGetWhereInList() {
		retrieveWhereInList();
		// An empty result is returned as null, not as an empty list; for example, a "like" filter
		// with nothing liked yields null.
		if (mWhereInList != null && mWhereInList.size() > 0) {
			return mWhereInList;
		}
		return null;
	}

	@Override
	public void autoSearchResults(String search) {
		// An empty search leaves the searching flag as it was but still rebuilds the id list with
		// "".
		getDataSource().setAutoSearching(true);
		if (!search.isEmpty())	{
			getDataSource().setSearching(true, search);
		}
		getDataSource().buildIdList(search);
		updateList();		
	}

	@Override
	public void searchResults(ArrayList<String> results) {
		getDataSource().setAutoSearching(false);
		getDataSource().setSearchResults(results);
		// Zero results show an informational dialog, but the list is still refreshed so it shows
		// the empty result.
		if (results.size() == 0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this, App.data().GetDialogTheme());

			dialog.setMessage(EPLocal.getString(78))
				.setPositiveButton(EPLocal.getString(82), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			AlertDialog d = dialog.create();
			d.show();
		}
		updateList();
	}

	@Override
	public void searchResults(String search) {
		getDataSource().setAutoSearching(false);
		// Marks a search as active with this term and rebuilds the ids from it.
		getDataSource().setSearching(true, search);
		getDataSource().buildIdList(search);
		updateList();
	}
	
	protected boolean bUseAutocomplete = false;

	protected void hideAutocomplete() {
		if (mAutoCompleteView != null) {
			mAutoCompleteView.setVisibility(View.GONE);
		}
		
	}
	
	protected boolean useAutoComplete() {
		// Only a true result is cached, so a false one is recomputed on each call. Without full
		// search the answer is false; otherwise it depends on whether the table, or "agenda" when
		// the table name is empty, has a data index.
		if (bUseAutocomplete) {
			return true;
		} else if (!showFullSearch()) {
			return false;
		}		
		String tableName = getTableName();
	    if (tableName.length() == 0) {
	    	tableName = "agenda";
	    }
		bUseAutocomplete = App.data().getTable(tableName).DataIndexExists(); 
		return bUseAutocomplete;
	}
	
	
	// /////////////////////////////////////////////
	// Handle rotation

	protected Parcelable storeListState = null;
	protected int storeListPosition = 0;
	protected int storeItemPosition = 0;
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// These are stored in fields rather than applied here; onResume applies them after the
		// data source has rebuilt the list.
		storeListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
		storeListPosition = savedInstanceState.getInt(LIST_POSITION_KEY);
		storeItemPosition = savedInstanceState.getInt(ITEM_POSITION_KEY);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves the expandable-list state plus the first visible position and the pixel offset of
		// the top child (0 when no child is laid out), and keeps copies in the fields.
		if (mExpListView != null) {
			storeListState = mExpListView.onSaveInstanceState();
			outState.putParcelable(LIST_STATE_KEY, storeListState);

			storeListPosition = mExpListView.getFirstVisiblePosition();
			outState.putInt(LIST_POSITION_KEY, storeListPosition);

			View topView = mExpListView.getChildAt(0);
			storeItemPosition =  (topView == null ? 0 : topView.getTop());
			outState.putInt(ITEM_POSITION_KEY, storeItemPosition);
		}
	}
	
	// /////////////////////////////////////////////
	// Filter Items
	
	
	protected void updateFilterButton() {
		// Sets the header's right button to the filter label, highlighted while filters are
		// active.
		mTitleButtonHeaderView.SetButtonTxt("results:filter", EPLocal.getString(321), DefinesTitleButtonHeaderView.BUTTON_RIGHT_1, getDataSource().filtersActive());
	}

	@Override
	@CallSuper
	public void onDataUpdate() {
		// Shows the selected secondary filter's title in the drawer, or hides the title view when
		// none is selected. Then it notifies both adapters, re-expands groups and syncs the filter
		// button and action bar; overrides must call this.
		FilterItem item = getDataSource().getSelectedSecondaryFilter();
		if (item != null) {
			mFilterTitleTv.setText(item.mTitle);
			mFilterTitleTv.setVisibility(View.VISIBLE);
		} else {
			mFilterTitleTv.setText("");
			mFilterTitleTv.setVisibility(View.GONE);
		}
		if (mFilterListAdapter != null) {
			mFilterListAdapter.notifyDataSetChanged();
		}
		mExpListAdapter.notifyDataSetChanged();
		expandAll();
		updateFilterButton();

		if (mActionBar != null) {
			mActionBar.UpdateActionBar();
		}
	}

	@Override
	@CallSuper
	public void onFilterMenuClick(String id) {
		// "myprofile" checks the stored profile first. A blank name shows a dialog and stops.
		// Otherwise a non-empty user id opens that profile, and a logged-out user is sent to
		// login. A logged-in user with an empty id gets no action.
		if (id.equals("myprofile")) {
			UserProfile profile = App.data().getUserProfile();
			String userId = profile.GetMyId();
			UserData userData = new UserData();
			if (profile.GetUserDataFromId(userId, userData)) {
				// Check if needed profile items are filled out.
				String name = userData.GetName();
				String msg = "";
				boolean isMissingItem = false;

				if (name.trim().equals("")) {
					msg = EPLocal.getString(283);
					isMissingItem = true;
				}

				if (isMissingItem) {
					AlertDialog dialog = (new AlertDialog.Builder(this, App.data().GetDialogTheme())).create();
					dialog.setTitle(EPLocal.getString(41));
					dialog.setMessage(msg);
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, EPLocal.getString(82), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dialog.show();
					return;
				}
			}
			if (userId != null && !userId.equals("")) {
				NorbeRaLaunchFactory.LaunchUserProfileActivity(this, userId, "user");
			} else if (!profile.IsLoggedIn()) {
				String url = "urn:norbera:all:webview:link:login_login.html";
				NorbeRaLaunchFactory.LaunchEPWebActivity(this, url, "error_logintoaccess");
			}
		}
	}
	
	public void ShowDialog(String title, String message, boolean closeActivity)
	{
		// Once bDialogShown is set, later calls show nothing; the code here never resets it.
		if (!bDialogShown) {
			bDialogShown = true;
			 AlertDialog.Builder builder = new AlertDialog.Builder(this, App.data().GetDialogTheme());
				 builder.setMessage("")
				 .setCancelable(false)
				 .setTitle(title)
			     .setMessage(message)
			     .setPositiveButton(EPLocal.getString(82), null);
		
			 
			 
			 AlertDialog dialog=builder.create();
			 // This button replaces the positive button set on the builder. Finishing also
			 // requires closeActivity to be true.
			 dialog.setButton(DialogInterface.BUTTON_POSITIVE, EPLocal.getString(82), new EPDialogOnClickListener(closeActivity) {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Leave a non-root activity when no filters are active
					if (!bRoot && !getDataSource().filtersActive())
					if (bCloseActivity) {
						finish();
					}
				}
			 });
			dialog.show();
					
			}
	}

	
	/**
	 * Carries the closeActivity flag into the anonymous subclass in ShowDialog; its own onClick
	 * does nothing.
	 */
	public class EPDialogOnClickListener implements
    	android.content.DialogInterface.OnClickListener {

		boolean bCloseActivity;

		public EPDialogOnClickListener(boolean closeActivity) {
			bCloseActivity = closeActivity;
		}


		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
		
	}	
	
}
