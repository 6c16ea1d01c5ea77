/*
 * Lists speakers through a lazily created data source and adapter, and puts a login gate in front
 * of the list. canDisplay decides whether the list may show: setDisabledVisibility shows or hides
 * a full-size login overlay built in getAdditionalViews, and onResume can open the login web page.
 * loggingIn and displayedLogin work as a pair so that returning from that login page does not open
 * it again. Action-bar text, visibility and clicks depend on active filters, the table name and
 * the login state.
 */
package com.norbera.common.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbera.common.Adapter.SpeakerAdapter;
import com.norbera.common.App;
import com.norbera.common.DataSources.FilterItem;
import com.norbera.common.DataSources.SpeakerDataSource;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.R;
import com.norbera.common.Table.SpeakerTable;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;

import java.util.ArrayList;
import java.util.List;

public class SpeakerListActivity extends EPListActivity {
	private static final String TAG = "SpeakerListActivity";

	/**
	 * Set when this activity itself opens the login page, so the pause that follows keeps
	 * displayedLogin.
	 */
	protected boolean loggingIn = false;
	/**
	 * True once the gate has opened the login page; it is cleared by any pause not caused by that
	 * launch.
	 */
	protected boolean displayedLogin = false;
	
	protected FrameLayout disabledView;


	/*
	 * Abstract method implementation
	 */
	
	@Override
	synchronized public SpeakerAdapter getExpListAdapter() {
		if(mExpListAdapter == null){
			mExpListAdapter = new SpeakerAdapter(this, getDataSource());
		}
		return (SpeakerAdapter)mExpListAdapter;
	}
	
	@Override
	synchronized public SpeakerDataSource getDataSource() {
		if(mDataSource == null){
			mDataSource = SpeakerDataSource.create(this, mUrn, this);
		}
		return (SpeakerDataSource)mDataSource;
	}

	@Override
	synchronized protected String getActivityTitle() {
		// Cached after the first resolution. It tries the intent's "title" extra, then the caption
		// override for string 115, then the layout title for "Speakers".
		if (mTitle == null || mTitle.equals(""))
		{
			Bundle extra = getIntent().getExtras();
			if(extra != null){
				mTitle = extra.getString("title");
			}

			if (mTitle == null || mTitle.equals(""))
				mTitle = EPUtility.CaptionOverride("EP_CAPTION_SPEAKER", EPLocal.getString(115));

			if (mTitle == null || mTitle.equals(""))
				mTitle = App.getManifest().getLayoutXml().getLayoutTitle("Speakers");
		}
		
		return mTitle;
	}

	@Override
	public void onPause() {
		// Trace: resume while blocked sets both flags and opens login; that pause keeps
		// displayedLogin and clears loggingIn, so the next resume does not relaunch; an unrelated
		// pause clears displayedLogin, so a later resume opens login again.
		if(loggingIn == false) {
			displayedLogin = false;
		}
		loggingIn = false;
		super.onPause();
	}

	@Override 
	public void onResume() {
		// Visibility is updated before the check, so the overlay is already correct when the user
		// comes back from login.
		setDisabledVisibility();
		if(canDisplay() == false && displayedLogin == false) {
			displayedLogin = true;
			loggingIn = true;
			NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:login_login.html", "error_logintoaccess");
		}

		super.onResume();
	}

	/**
	 * Returns true here, so the overlay stays invisible and the login launch in onResume does not
	 * happen.
	 */
	protected boolean canDisplay() {
		return true;
	}

	protected void setDisabledVisibility() {
		if(disabledView == null)
			return;

		if(canDisplay())
			disabledView.setVisibility(View.INVISIBLE);
		else
			disabledView.setVisibility(View.VISIBLE);
	}

	public void onClick(View view) {
		// Only a view tagged "login", such as the overlay text, is handled here; other clicks go
		// to the base class.
		if(view.getTag() != null && view.getTag().equals("login")) {
			loggingIn = true;
			NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:login_login.html", "error_logintoaccess");
		}else{
			super.onClick(view);
		}
	}
	
	@Override
	protected View getAdditionalViews() {

		TextView view = new TextView(this.getBaseContext());
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setPadding(EPUtility.DP(40), 0, EPUtility.DP(40), 0);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		view.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
		view.setTextColor(Color.DKGRAY);
		view.setTag("login");
		view.setClickable(true);
		view.setOnClickListener(this);

		String text = EPLocal.getString(513) + "\n\n";
		text += EPLocal.getString(525);
		view.setText(text);

		// The overlay starts 50dp below the top, and it is sized against setDisabledVisibility
		// right away because earlier calls return early while disabledView is null.
		disabledView = new FrameLayout(this.getBaseContext());
		disabledView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		disabledView.setPadding(0, EPUtility.DP(50), 0, 0);
		disabledView.addView(view);

		setDisabledVisibility();

		return disabledView;
	}

	public boolean IsPeerFinder(){
		SpeakerTable table = (SpeakerTable)getTable();
		return (table.UseAsNetworking());
	}

	@Override
	public boolean isActionBarHidden() {
		// The action bar is forced visible only for a "members" table used for networking while no
		// one is logged in, so that the login prompt can be seen.
		if(super.isActionBarHidden() && getTableName().equals("members") && IsPeerFinder() && App.data().getUserProfile().IsLoggedIn() == false)
			return false;
		return super.isActionBarHidden();
	}

	public String getActionBarCenterText() {
		// While filters are active the center text is empty; it shows string 136 only in the
		// members and logged-out case.
		if(getDataSource().filtersActive())
			return "";
		
		if(getTableName().equals("members") && IsPeerFinder() && App.data().getUserProfile().IsLoggedIn() == false)
			return EPLocal.getString(136);
		
		return "";
	}
	
	public void onActionBarClick() {
		// With filters active, the click hides the bar, clears every filter and reruns the search
		// if one is in progress; otherwise a members list with ATTENDEES_AS_NETWORK set to "true"
		// opens the login page.
		if(getDataSource().filtersActive()) {
			mActionBar.SetHidden(true);
			
			getDataSource().clearAllFilters();
			if(getDataSource().getSearching()) {
				mSearchBar.Search();
				onDataUpdate();
			}
		}else{
			if(getTableName().equals("members") && App.data().getDefine("ATTENDEES_AS_NETWORK").equals("true")) {
				NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:login_login.html", "error_logintoaccess");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		// The data source is cleaned up after the base teardown has finished.
		getDataSource().cleanup();
	}

	public List<FilterItem> setupMyFilters() {
		List<FilterItem> mListQueryItems = new ArrayList<FilterItem>();
		mListQueryItems.add(new FilterItem("like", EPLocal.getString(310), R.drawable.menu_star_sel, FilterItem.Type.PRIMARY));
		mListQueryItems.add(new FilterItem("note", EPLocal.getString(145), R.drawable.menu_note_sel, FilterItem.Type.PRIMARY));

		return mListQueryItems;
	}

	public List<FilterItem> setupPrimaryFilters() {
		return null;
	}

	@Override
	public List<FilterItem> setupMenuFilters() {
		return null;
	}

	@Override
	public String getTableName() {
		return "speakers";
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
	protected boolean focusOnSearch() {
		return false;
	}

	protected boolean allowCollapsibleGroups(){
		return false;
	}
	
	@Override
	protected View getEmptyView() {
		return null;
	}
	
	public void onDataEmpty() {
		// The null check stops getDataSource from creating a data source only to read its
		// auto-search flag.
		if (mDataSource != null && !getDataSource().getAutoSearching())
			ShowDialog(EPLocal.getString(235), EPLocal.getString(236), false);
	}
}
