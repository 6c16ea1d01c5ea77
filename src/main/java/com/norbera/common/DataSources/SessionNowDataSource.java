/*
 * Lists the sessions that match the current conference date and minute of day. create constructs
 * the source and runs init. setupPreFilters resets the where-in list and installs a fresh
 * AgendaSelectorSet as table 0's override. It then fills the where-in list from SearchInTimeIds
 * and calls onDataEmpty when nothing matches. The day filter is turned off.
 */
package com.norbera.common.DataSources;

import android.content.Context;

import com.norbera.common.AgendaSelectorSet;
import com.norbera.common.App;
import com.norbera.common.Utils.EPTime;
import com.norbera.common.Utils.EPUtility;

import java.util.HashMap;

public class SessionNowDataSource extends SessionTabDataSource {

	public static SessionNowDataSource create(Context context, String urn, EPFilterDataSourceInterface epfdsi) {
		SessionNowDataSource nowDataSource = new SessionNowDataSource(context, urn, epfdsi);
		// init must follow construction; create pairs the two, which is why the constructor is
		// protected.
		nowDataSource.init();
		return nowDataSource;
	}
    protected SessionNowDataSource(Context context, String urn, EPFilterDataSourceInterface epfdsi) {
		super(context, urn, epfdsi);
    }
	protected void setupPreFilters() {
		boolean hideParentSessions = true;
	    bUseWhereIn = true;
	    mWhereInList.clear();
	    getTable(0).clearWhereIn();
		mPrefilterMap = new HashMap<String, String>();
		// hideParentSessions is always true, so the block below always clears the parent selector.
		mPreFilterHidden = hideParentSessions;
		getTable(0).clearOverrideSelectorSet();
		bUseOverrideSelectorSet = true;
		mOverrideSelectorSet[0] = new AgendaSelectorSet();
		getTable(0).SetOverrideSelectorSet(mOverrideSelectorSet);		
		if (mPreFilterHidden) {
			/* clear the parent selector of the current selector set */
			getTable(0).getCurrentSelectorSet().Clear("parent");
		}
		String todaysDate = EPTime.GetDateTime(EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD);
		// The minute of day is turned into a string and then into a 24-hour time for the search.
		int dateTime = EPTime.GetMinuteOfDay(EPTime.LOC_CONF);

		String currTsi = String.valueOf(dateTime);
		String currTime = EPUtility.TsiTo24HourTime(currTsi);

    	String sortFlagFirst  = "sessnum";
    	String sortFlagSecond = "title";

    	// "Title" swaps the primary and secondary sort keys.
    	if (App.data().getDefine("EP_SUBSESSION_ORDERING").equals("Title")) {
    		sortFlagFirst  = "title";
    		sortFlagSecond = "sessnum";
    	}
		/* clear or set the parent selector before SearchInTimeIds() */
    	if (App.data().getDefine("EP_SHOW_SUBSESSIONS_IN_UPCOMING_SESSIONS").equals("true")) {
    		// true removes the parent selector so subsessions can match; otherwise the search
    		// filters on an empty parent value.
    		getTable(0).clearSelector("parent");
    	} else {
    		getTable(0).AddSelector("parent", "");
    	}
    	/* Apply the selector so only matching sessions at the specified date and time are stored into the where in list */
    	getTable(0).SearchInTimeIds(todaysDate, currTime, "start", sortFlagFirst, sortFlagSecond, mWhereInList, true);

		// bUseWhereIn was set true above, so this fires whenever no session matched.
		if (bUseWhereIn && mWhereInList.size() <= 0) {
			mEpFilterDataSourceInterface.onDataEmpty();
		}
	}

	@Override
	protected boolean includeDayFilter() {
		// No day filter, since the search is already fixed to today's date.
		return false;
	}
}
