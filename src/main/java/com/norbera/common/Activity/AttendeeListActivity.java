/*
 * Specializes the speaker list for the "members" table. It lazily creates an AttendeeDataSource
 * and resolves a title from intent extras, then the layout XML, then a caption override. It
 * reshapes the action bar around two questions: whether filters are active and whether
 * IsPeerFinder() is true. With filters active, the bar keeps the inherited filter summary and
 * clear-on-tap behaviour. Otherwise it shows a centered caption, and in peer-finder mode a tap
 * opens the login web page.
 */
package com.norbera.common.Activity;

import android.os.Bundle;

import com.norbera.common.App;
import com.norbera.common.DataSources.AttendeeDataSource;
import com.norbera.common.DataSources.FilterItem;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.R;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;

import java.util.ArrayList;
import java.util.List;

public class AttendeeListActivity extends SpeakerListActivity {

	@SuppressWarnings("unused")
	private static final String TAG = AttendeeListActivity.class.getSimpleName();

	protected boolean canDisplay() {
		// Any one of three conditions allows display: attendee blocking is "false", user profiles
		// are not enabled, or the user is logged in.
		return (App.data().getDefine("EP_BLOCK_ATTENDEES").equals("false") ||
				!App.data().getDefine("EP_USERPROFILE_ENABLED").equals("true") ||
				App.data().getUserProfile().IsLoggedIn());
	}

	@Override
	public AttendeeDataSource getDataSource() {
		// Created once and cached in the inherited mDataSource; the cast below relies on that
		// field holding the AttendeeDataSource made here.
		if (mDataSource == null) {
			mDataSource = AttendeeDataSource.create(this, mUrn, this);
		}
		return (AttendeeDataSource)mDataSource;
	}

	@Override
	protected String getActivityTitle() {
		// An empty title counts as unset, so the fallbacks run in order: intent "title" extra,
		// layout title for "Attendees", then the member caption override.
		if (mTitle == null || mTitle.equals("")) {
			Bundle data = getIntent().getExtras();
			if (data != null) {
				mTitle = data.getString("title");
			}
			if (mTitle == null || mTitle.equals("")) {
				mTitle = App.getManifest().getLayoutXml().getLayoutTitle("Attendees");
			}
			if (mTitle == null || mTitle.equals("")) {
				mTitle = EPUtility.CaptionOverride("EP_CAPTION_MEMBER", EPLocal.getString(60));
			}
		}
		return mTitle;
	}


	@Override
	public List<FilterItem> setupMenuFilters() {
		// Only peer-finder mode gets a menu entry, "myprofile", which
		// EPListActivity.onFilterMenuClick handles; otherwise this returns null.
		if (IsPeerFinder()) {
			ArrayList<FilterItem> filterList = new ArrayList<FilterItem>();
			filterList.add(new FilterItem("myprofile", EPLocal.getString(294), R.drawable.menu_profile, FilterItem.Type.MENU));
			return filterList;
		}
		return null;
	}

	@Override
	public boolean isActionBarHidden() {
		if (getDataSource().filtersActive()) {
			// Need to be able to clear filters...
			return false;
		}
		// With no filters, the bar is hidden outside peer-finder mode; in peer-finder mode it
		// shows only while logged out, so the login prompt stays reachable.
		return (!IsPeerFinder() || App.data().getUserProfile().IsLoggedIn());
	}

	@Override
	public String getActionBarTitleText() {
		if (getDataSource().filtersActive()) {
			return super.getActionBarTitleText();
		}
		return "";
	}

	@Override
	public String getActionBarCenterText() {
		if (getDataSource().filtersActive()) {
			return "";
		} else {
			return EPLocal.getString(136);
		}
	}

	@Override
	public void onActionBarClick() {
		// Active filters take precedence: the base class clears them. Only otherwise does
		// peer-finder mode open login, then the bar refreshes to reflect the new state.
		if (getDataSource().filtersActive()) {
			super.onActionBarClick();
		} else if (IsPeerFinder()) {
			String url = "urn:norbera:all:webview:link:login_login.html";
			NorbeRaLaunchFactory.LaunchEPWebActivity(this, url, "error_logintoaccess");
			mActionBar.UpdateActionBar();
		}
	}

	@Override
	public String getTableName() {
		return "members";
	}
}
