package com.norbera.common.Data;

import android.database.Cursor;

/**
 * Session row loaded by column name through InitHelper; orgid, personid, mediaid and children are
 * held as lists.
 */
public class AgendaData extends TableData
{
	private String[] vals = new String[] { 	"confid","sessionid","sessnum","title","description",
											"start","stop","location","active","parent", "date",
											"edited", "added", "categoryid","metaid1","metaid2","sessionid2","recposition"			
											};													// Agenda Data values to load
	private String[] listVals = new String[] { "orgid", "personid", "mediaid", "children" };		// list Agenda Data values to load
	
	public AgendaData copy() 
	{
		AgendaData result = new AgendaData();
		CopyHelper(result, vals, listVals);
		return result;
	}
	
	private String[] categoryList;
	
	// cached times since midnight, -1 until computed
	private int startInt = -1;
	private int stopInt = -1;
	
	@Override
	public boolean Init(Cursor cur)
	{
		// Reset Start & Stop values
		startInt = -1;
		// Without this reset, a reused object would keep returning the previous row's cached start
		// and stop times.
		stopInt = -1;
		// and the previous row's categories
		categoryList = null;
		
		InitHelper(cur, vals, listVals);

		// A row counts as loaded only when sessionid is present and non-empty.
		return (GetId()!=null && !GetId().equals("")); 
	}
		
	public String GetId()			{ return tableMap.get("sessionid"); }
	public String GetSessionNum() 	{ return tableMap.get("sessnum"); }
	@Override
	public String GetTitle()		{ return tableMap.get("title"); }
	@Override
	public String GetDesc() 		{ return tableMap.get("description"); }
	public String GetStart() 		{ return tableMap.get("start"); }
	public int GetStartInt()
	{
		// A result of -1 is never kept as cached, so it is worked out again on every call.
		if (startInt == -1)
		{
			startInt = TimeSinceMidnight(GetStart());
		}
		return startInt; 
	}
	public String GetStop() 		{ return tableMap.get("stop"); }
	public int GetStopInt()
	{
		if (stopInt == -1)
		{
			stopInt = TimeSinceMidnight(GetStop());
		}
		return stopInt;
	}
	/**
	 * Gives "location: title", or only the title when location is null or empty; e.g. "Room A" and
	 * "Keynote" give "Room A: Keynote".
	 */
	public String GetTitleLocation() 
	{
		String titlelocation = "";
 		String l = GetLocation();
		 
		if (l != null && l.length() > 0)
		{
			titlelocation += l;
			titlelocation += ": ";
		}
		return titlelocation + GetTitle();
	}
	public String GetLocation() 	{ return tableMap.get("location"); }
	public String GetActive() 		{ return tableMap.get("active"); }
	public String GetDate() 		{ return tableMap.get("date"); }
	public String GetParentId() 	{ return tableMap.get("parent"); }
	public int GetNumCategories()	{
		// Calling GetCategory(0) builds the category list before its length is read.
		GetCategory(0);
		return categoryList != null ? categoryList.length : 0;
	}
	/**
	 * Get category id for item at given index
	 * @param index
	 * @return category id if the index is valid, otherwise empty string
	 */
	public String GetCategory(int index)
	{
		// The comma-separated categoryid is split once and kept; e.g. "3,7" gives "3" at index 0
		// and "7" at index 1.
		if (categoryList == null && tableMap.get("categoryid") != null)
		{ 
			categoryList = tableMap.get("categoryid").split(",");
		}
		// Only the upper bound is checked, so the index must not be negative.
		if (categoryList != null && index < categoryList.length)
		{
			return categoryList[index];
		}
		return "";
	}
	public String GetCategory() 	{ return tableMap.get("categoryid"); }

	/**
	 * When a list column was not loaded, the list getters return 0 or an empty string.
	 */
	public int GetNumOrg() 			{ return tableListMap.get("orgid") == null ? 0 : tableListMap.get("orgid").GetNum(); }
	/**
	 * Get Org id for item at given index
	 * @param index
	 * @return Org id if available, otherwise empty string
	 */
	public String GetOrg(int index) { return tableListMap.get("orgid") == null ? "" : tableListMap.get("orgid").Get(index); }
	public String GetOrg() 			{ return tableListMap.get("orgid") == null ? "" : tableListMap.get("orgid").Get(); }

	public int GetNumMedia() 		{ return tableListMap.get("mediaid") == null ? 0 : tableListMap.get("mediaid").GetNum(); }
	/**
	 * Get Media id for item at given index
	 * @param index
	 * @return Media id if available, otherwise empty string
	 */
	public String GetMedia(int index) { return tableListMap.get("mediaid") == null ? "" : tableListMap.get("mediaid").Get(index); }
	public String GetMedia() 		{ return tableListMap.get("mediaid") == null ? "" : tableListMap.get("mediaid").Get(); }

	public int GetNumSpeaker() 		{ return tableListMap.get("personid") == null ? 0 : tableListMap.get("personid").GetNum(); }
	/**
	 * Get Speaker id for item at given index
	 * @param index
	 * @return Speaker id if available, otherwise empty string
	 */
	public String GetSpeaker(int index){ return tableListMap.get("personid") == null ? "" : tableListMap.get("personid").Get(index); }
	public String GetSpeaker() 		{ return tableListMap.get("personid") == null ? "" : tableListMap.get("personid").Get(); }

	public int GetNumSubSession() 	{ return tableListMap.get("children") == null ? 0 : tableListMap.get("children").GetNum(); }
	/**
	 * Get SubSession id for item at given index
	 * @param index
	 * @return SubSession id if available, otherwise empty string
	 */
	public String GetSubSession(int index){ return tableListMap.get("children") == null ? "" : tableListMap.get("children").Get(index); }
	public String GetSubSession() 	{ return tableListMap.get("children") == null ? "" : tableListMap.get("children").Get(); }
}
