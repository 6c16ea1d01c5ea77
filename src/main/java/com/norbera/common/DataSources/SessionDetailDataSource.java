/*
 * Supplies the expandable detail list for one agenda session. initFilters loads the session row
 * and fills lists for its speakers, exhibitor orgs, subsessions, parent and media. The grouping
 * methods then turn each group position into a Region and report child counts, view types, table
 * names and row data from those lists. getRegion is the only place that maps a position to a
 * Region, so every grouping method follows the same optional reordering of the media, parent and
 * subsession groups. Counts are only meaningful after initFilters has run. fetchComments keeps the
 * newest comment, which getMessageInfo formats for display.
 */
package com.norbera.common.DataSources;

import android.app.Activity;

import com.norbera.common.AgendaSelectorSet;
import com.norbera.common.App;
import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.ExhibitorData;
import com.norbera.common.Data.MediaData;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Data.UserData;
import com.norbera.common.IcsManager;
import com.norbera.common.MessageInfo;
import com.norbera.common.RemoteScheduleManager;
import com.norbera.common.SelectorSet;
import com.norbera.common.Table.AgendaTable;
import com.norbera.common.Table.EPTable;
import com.norbera.common.Table.ExhibitorTable;
import com.norbera.common.Table.MediaTable;
import com.norbera.common.Table.SpeakerTable;
import com.norbera.common.UserProfile;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.View.EPItemViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionDetailDataSource extends EPDetailDataSource {
	private static final String TAG = "SessionDetailDataSource";

	/**
	 * Region ordinals double as group positions. getGroupCount returns all twelve values, so every
	 * region is a group even when it has no children.
	 */
	public enum Region
	{
		AdRegion,
		BannerRegion,
		HandoutsRegion,
		TitleRegion,
		TimeLocRegion,
		SpeakerRegion,
		ExhibitorRegion,
		DescriptionRegion,
        MediaRegion,
		ParentRegion,
		SubsessionRegion,
		CommentRegion
	};
	
	private AgendaData  mAgendaData = new AgendaData();  
	private AgendaData  mParentData = new AgendaData();  
	private AgendaTable mAgendaTable = null;
	
	private ArrayList<TableData> mediaDataList      = new ArrayList<TableData>();
	private ArrayList<TableData> speakerDataList    = new ArrayList<TableData>();
	private ArrayList<TableData> orgDataList        = new ArrayList<TableData>();
	private ArrayList<TableData> subSessionDataList = new ArrayList<TableData>();

	/**
	 * Set in loadSubSessionData: 1 normally, 2 when the session has a parent; getChildEnum uses it
	 * to pick the banner view type.
	 */
	private int     numTrackBanners = 0;	
	private int     numSpeakers     = 0;
	private int     numOrg          = 0;
	private int     numMedia        = 0;
	private int     numSubSession   = 0;
	private int     numComments     = 0;
	private boolean bHasParent      = false;

	private Map<String,String>commentData = new HashMap<String, String>();
	private IcsManager.IcsManagerHandler mIcsManagerHandler;
	private RemoteScheduleManager icsManager;

	public SessionDetailDataSource(Activity c, String tid,IcsManager.IcsManagerHandler icsManagerHandler, String urn) 
	{
		// The table name passed up is fixed to "agenda"; tid is the session id that initFilters
		// and getId use.
		super(c.getBaseContext(), "agenda", tid, urn);
		mIcsManagerHandler = icsManagerHandler;		
	}

	public void init() {
		super.init();
	}

	@Override
	public void initFilters() {
    	mAgendaTable = (AgendaTable) App.data().getTable("agenda");
   	 	SpeakerTable speakerTable = (SpeakerTable) App.data().getTable("speakers");
    	MediaTable mediaTable = (MediaTable) App.data().getTable("media");
	 	ExhibitorTable exhibitorTable = (ExhibitorTable) App.data().getTable("exhibitors");

 		// A failed lookup is only logged; the steps below still run against the unfilled
 		// mAgendaData.
 		if (!mAgendaTable.GetTableData(mTid, mAgendaData, true)) {
			LogUtil.e(TAG, "Unable to get agenda data");
		}
 		else
 		{ 
 			/* cache the item for later getTableData() lookups */
 			cacheTableData(mAgendaData, "agenda"+mTid);
 		}

 		numSpeakers = mAgendaData.GetNumSpeaker();
 		
 		// Pre-sizes the list with empty SpeakerData objects for GetListFromOrderedIds to fill;
 		// SpeakerRegion's child count comes from the list size rather than from the value returned
 		// into numSpeakers.
 		for (int i = 0; i < numSpeakers; i ++) {
 			speakerDataList.add(new SpeakerData()); 
 		}

 		numSpeakers = speakerTable.GetListFromOrderedIds(mAgendaData.GetSpeaker(), speakerDataList, true);

 		numOrg      = mAgendaData.GetNumOrg();
        for (int i = 0; i < numOrg; i ++) {
            ExhibitorData eData = new ExhibitorData();
            // Each org is appended whatever the lookup returns, so orgDataList always has
            // GetNumOrg() entries.
            exhibitorTable.GetTableDataMainOnly(mAgendaData.GetOrg(i), eData); /* extract only the main */
            orgDataList.add(eData);
        }
 		loadSubSessionData();

		numMedia = mAgendaData.GetNumMedia();
 		/* if there is any media, bump numMedia to make room for one extra list item */
		if (numMedia > 0) {
 			numMedia += 1;
 		}
 		
 		/* create entries in mediaList for each media item to display */
 		for (int i = 0; i < numMedia; i ++) {
 			// The list length equals the bumped count, e.g. 3 media ids give 4 entries, and
 			// getChildrenCount reports that list size for MediaRegion.
 			mediaDataList.add(new MediaData()); 
 		}
 		/* fill mediaList with media data */
 		mediaTable.GetListFromOrderedIds(mAgendaData.GetMedia(), mediaDataList, false);

 		// A nonzero count is what gives CommentRegion its single child.
 		numComments = fetchComments();
 		
        // Kept for runICS, which does nothing while this is null.
        icsManager = EPUtility.getRemoteScheduleManager(mIcsManagerHandler, true);
	}

 	protected void loadSubSessionData() {

    	// Loading runs only while the list is empty; a session that yielded no subsessions leaves
    	// it empty, so a later call loads again.
    	if (subSessionDataList.size() == 0) {
    		int    numBannerViews = 1;

    		// selectorSet[0] stays null unless both conditions below hold, and the array is passed
    		// to the table either way.
    		SelectorSet[] selectorSet = new SelectorSet[1];
  		
    		/*
			fills selectorSet[0] with an AgendaSelectorSet built from the URN
			when the URN is non-empty and subsession filters are enabled.
    		*/
 			if (mUrn != null && !mUrn.isEmpty()) 
 			{
 		    	if ((App.data().getDefine("EP_APPLY_SUBSESSION_FILTERS").equals("true")) ) {
 		    		selectorSet[0] = new AgendaSelectorSet();
 		    		selectorSet[0].initWithURN(mUrn, null);
 		    	}
 			} 

    		subSessionDataList.clear();
    		
    		numSubSession = mAgendaData.GetNumSubSession();
            for (int i = 0; i < numSubSession; i ++) {
        		subSessionDataList.add(new AgendaData());
            }
            String ordering = "sessnum";

            /* sorting is controlled by the define EP_SUBSESSION_ORDERING: 'Title' sorts by title, anything else by sessnum */
            if (App.data().getDefine("EP_SUBSESSION_ORDERING").equals("Title")) {
            	ordering = "title";
            }

            // The override is applied only around GetSubSessionList and cleared right after, so
            // later queries on the shared agenda table do not inherit it.
            mAgendaTable.SetOverrideSelectorSet(selectorSet);
            numSubSession = mAgendaTable.GetSubSessionList(mAgendaData.GetId(), ordering, subSessionDataList, false);
            // Drops the unfilled placeholders, e.g. 5 declared subsessions with 3 returned removes
            // entries 3 and 4, leaving size 3.
            subSessionDataList.subList(numSubSession, subSessionDataList.size()).clear();
            mAgendaTable.clearOverrideSelectorSet();
            
            /* if sessions, bump numSubSessions to create a listItem for sub session title */
            if (numSubSession > 0) {
	            numSubSession += 1;	
            }
            
            /* if parent, create a track parent banner view */
    		if (mAgendaData.GetParentId() != null && mAgendaData.GetParentId().length() > 0) {
    			bHasParent = true;
    			// The return value is ignored; mParentData keeps whatever the lookup left in it.
    			mAgendaTable.GetTableData(mAgendaData.GetParentId(), mParentData);
    		}
            if (bHasParent) {
            	numBannerViews = 2;
            }
            // With a parent this gives two banner children: child 0 becomes
            // SESSION_BANNER_SUBSESSION and child 1 SESSION_BANNER_TRACK.
            numTrackBanners = numBannerViews;
   		}
    }
  
    /**
     * Retrieves the latest comment and related information for a specific session
     * 
     * @return	The total number of session comments which also indicates does a session have a comment
     */
    public int fetchComments() {		
		// When commenting is disabled this returns 0 and leaves commentData unchanged.
		if (App.data().getDefine("EP_USERPROFILE_ENABLE_COMMENTING").equals("true")) {
			ArrayList<Map<String, String>> comments = new ArrayList<Map<String, String>>();
			UserProfile uprofile = App.data().getUserProfile();
			uprofile.GetComments(mTable, mTid, comments);

			/* If there is one or more comments for this session keep a copy for later */
			int numComments = comments.size();
			if (numComments > 0) {
				/* Last element in list is newest (most recent comment) for this session */
				commentData = comments.get(numComments-1);
				return numComments;
			}
		}
		
		return 0;
	}
	
	/**
	 * Reads the "val", "userid" and "ts" keys of commentData; a missing key yields empty text,
	 * empty names or time 0.
	 */
	public MessageInfo getMessageInfo() {
		MessageInfo m = new MessageInfo();
		String msg = "";
		String name = "";
		String gname = "";
		String lname = "";
		String uid = "";
		String imgName = "";
		int colorId = -1;
		boolean bColor = false;
		boolean bPlay = false;
		boolean bRead = false;

		msg = commentData.get("val");
		if (msg != null) {
			// For example, a 120-character comment becomes its first 80 characters plus " ...", 84
			// characters in all.
			if (msg.length() > 80) {
				msg = msg.substring(0, 80);
				msg += " ...";
			}
		} else {
			msg = "";
		}
    	
		/* init the name from the comment we just got */
		UserData userData = new UserData();
        UserProfile uprofile = App.data().getUserProfile();
        uid = commentData.get("userid");
	
        if (uid != null) {

        	// Name fields and image stay empty strings when the user id is not found.
        	if (uprofile.GetUserDataFromId(uid, userData)) {
        		
        		name  = userData.GetName();
        		gname = userData.GetFirst();
        		lname = userData.GetLast();
        		imgName = userData.GetImage();
        	}
        }
		String ts = commentData.get("ts"); 
		int time = 0;
		if (ts != null) {
			// ts must be a decimal integer string, since Integer.valueOf throws
			// NumberFormatException otherwise.
			time = Integer.valueOf(ts);
		}
	
		// The colour id of -1 and the three false flags are fixed defaults for every comment.
		m.Init(msg, name, gname, lname, imgName, time, colorId, bColor, bPlay, bRead, false);
        
        return m;
	}
	
	public Region getRegion(int groupPosition)
	{
		/**
		 * Here is where to arrange the master list of what each groupPosition region represents.
		 * In cases where the Media was rearranged to appear below the Parent/subsession list,
		 * just do an index swap, but the enum order stays intact for switch/case.
		 */
		int index = groupPosition;
		// The ordinals are MediaRegion 8, ParentRegion 9 and SubsessionRegion 10. With "false",
		// position 8 maps to Parent, 9 to Subsession and 10 to Media, so media is shown below the
		// subsessions; any other value keeps positions unchanged.
		if (App.data().getDefine("MEDIA_ABOVE_SUBSESSIONS").equals("false")) {
			if (groupPosition == Region.MediaRegion.ordinal())
			{
				index = Region.ParentRegion.ordinal();
			} 
			else if (groupPosition == Region.ParentRegion.ordinal()) {
				index = Region.SubsessionRegion.ordinal();
			} 
			else if (groupPosition == Region.SubsessionRegion.ordinal()) {
				index = Region.MediaRegion.ordinal();
			}
		}		
		return Region.values()[index];
	}

	public EPItemViews.TYPE getChildEnum(int groupPosition,int childPosition)
	{
		EPItemViews.TYPE type = EPItemViews.TYPE.OTHER;

		Region region = getRegion(groupPosition);
		switch (region)
		{
			case BannerRegion :		
				// Only the first child of a two-banner group shows the subsession banner.
				if (childPosition == 0 && numTrackBanners > 1) {//add view sub session.
					type = EPItemViews.TYPE.SESSION_BANNER_SUBSESSION;
				} else {
					type = EPItemViews.TYPE.SESSION_BANNER_TRACK;
				}
				break;
			case TitleRegion :
				type = EPItemViews.TYPE.SESSION_DETAIL_TITLE;
				break;
			case TimeLocRegion :
				type = EPItemViews.TYPE.SESSION_DETAIL_TIME_LOC;
				break;
			case HandoutsRegion	:
				type = EPItemViews.TYPE.SESSION_DETAIL_HANDOUT;
				break;
			case SpeakerRegion :
				type = EPItemViews.TYPE.SPEAKER;
				break;
			case ExhibitorRegion:
				type = EPItemViews.TYPE.EXHIBITOR;
				break;
			case DescriptionRegion:
				type = EPItemViews.TYPE.SESSION_DETAIL_DESCRIPTION;
				break;
			case MediaRegion:
				// The view type is chosen per child from the media item's id and the record
				// getTableData returns for that id; with an empty list it stays OTHER.
				if (mediaDataList.size() > 0) {
					String mediaId = mediaDataList.get(childPosition).GetId();
					type = EPItemViews.getViewEnum("media", mediaId, (MediaData) getTableData("media", mediaId));
				}
				break;
			case AdRegion:
				type = EPItemViews.TYPE.DETAIL_AD;
				break;
			case SubsessionRegion:
				type = EPItemViews.TYPE.SESSION;
				break;
			case ParentRegion:
				type = EPItemViews.TYPE.SESSION_PARENT;
				break;
			case CommentRegion:
				type = EPItemViews.TYPE.DETAIL_COMMENT;
				break;
			default :
				type = EPItemViews.TYPE.OTHER;
				break;
		}
		return type;
	}
	
	@Override
	public int getGroupCount() {
		return Region.values().length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	
		int count = 0;
		Region region = getRegion(groupPosition);
		
		switch (region)
		{
			case BannerRegion :		
				count = numTrackBanners;
				break;
			case SpeakerRegion :
				count = speakerDataList.size();
				break;
			case ExhibitorRegion :
				count = orgDataList.size();
				break;
			case AdRegion :
			case TitleRegion :
			case TimeLocRegion :
			case HandoutsRegion	:
				count = 1;
				break;
			case DescriptionRegion :
				// An empty but non-null description still yields one child.
				if (mAgendaData.GetDesc() != null) {
					count = 1;
				}
				break;
            case MediaRegion:
                count = mediaDataList.size();
                break;
			case SubsessionRegion :
				count = subSessionDataList.size();
				break;
            case ParentRegion :
				count = bHasParent ? 1 : 0;
				break;
            case CommentRegion :
            	if (numComments > 0)
            	{
            		count = 1;
            	}
            	break;
			default :
				count = 0;
				break;
		}
		return count;
	}

	@Override
	public String getId(int groupPosition, int childPosition) {
		// Every child in every region reports the session's own id.
		return mTid;
	}

	@Override
	protected String getIdListQuery() {
		// Returns null because rows come from the lists built in initFilters.
		return null;
	}
	
	@Override
	public String getTableName(int groupPosition) {
		String name = null;
		Region region = getRegion(groupPosition);
		
		switch (region)
		{		  
			case SpeakerRegion :
				name = "speakers";
				break;
			case ExhibitorRegion:
				name = "exhibitors";
				break;
			case MediaRegion:
				name = "media";
				break;
			default :
				// Subsession and parent rows hold AgendaData, so they fall under "agenda" here as
				// well.
				name = "agenda";
				break;
		}
		return name;
	}
 
	@Override
	public TableData getTableData(int groupPosition, int childPosition)
	{
		TableData td = null;
		Region region = getRegion(groupPosition);
		
		switch (region)
		{		  
			case SpeakerRegion :
				td = speakerDataList.get(childPosition);
				break;
			case ExhibitorRegion:
				td = orgDataList.get(childPosition);
				break;
			case MediaRegion:
				td = mediaDataList.get(childPosition);
				break;
			case SubsessionRegion :
		   		td = subSessionDataList.get(childPosition);
				break;
			case ParentRegion :
				td = mParentData;
				break;
			default :
				// Title, time, handout, ad, banner, description and comment rows are resolved by
				// the base class.
				td = super.getTableData(groupPosition, childPosition);
				break;
		}
		return td;
	}
	
	public void runICS() {
		if (icsManager != null) {
			icsManager.Run();
		}
	}
	
	@Override
	protected void applyFilters() {
	}
	@Override
	public EPTable getTable(int groupPosition) {
		// The table follows the region of the group, as getTableName resolves it.
		return App.data().getTable(getTableName(groupPosition));
	}
}
