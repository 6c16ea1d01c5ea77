/*
 * Holds one layout row loaded through InitHelper. When AppVersionGreaterThanOrEqualTo830 passes,
 * its usertype value is also split into a list that MatchesUserType tests against.
 */
package com.norbera.common.Data;

import android.database.Cursor;

import com.norbera.common.App;

public class LayoutData extends TableData 
{
	private String[] vals = new String[] { "confid","layoutid","label","url","image", "activity", "usertype", "position" };
	private String[] listVals = new String[] { };		// list Data values to load
	private TableDataListItem usertypeList;	// only set when App.data().AppVersionGreaterThanOrEqualTo830()
	
	public LayoutData() 
	{
		super();
	}
	
	@Override
	public boolean Init(Cursor cur) 
	{ 
		if (cur == null) return false;
		
		InitHelper(cur, vals, listVals);
		
		// Built only after InitHelper, so Get sees the current row's usertype.
		if (App.data().AppVersionGreaterThanOrEqualTo830())
		{
			usertypeList = new TableDataListItem(Get("usertype"));
		}

		return (GetId()!=null && !GetId().equals("")); 
	}
	@Override
	public String GetId() 		{ return Get("layoutid"); }
	@Override
	public String GetDesc() 	{ return ""; }
	@Override
	public String GetTitle() 	{ return Get("label"); }
	
	public boolean MatchesUserType(String usertype) 
	{
		// Older versions, a missing list and an empty list all match every usertype. Otherwise
		// only an exact string match returns true, and usertype must then be non-null.
		if (App.data().AppVersionGreaterThanOrEqualTo830())
		{
			if (usertypeList == null) {return true;}
			if (usertypeList.GetNum() == 0) {return true;}
			
			for (int i = 0; i < usertypeList.GetNum(); i++)
			{
				if (usertype.equals(usertypeList.Get(i)))
				{
					return true;
				}
			}
			return false; // Did not find a match
		}
		return true; // No stored usertype values
    }
	
	// Turns this item into a test layout entry
	public void SetAsTestItem()
	{
		// Overwrites the loaded values with fixed test entries through Set, including layoutid
		// "-1".
		this.Set("label", "Test"); 
		this.Set("image", "tab_checkbox");
		this.Set("activity", "UnitTest");

		this.Set("layoutid","-1"); 
		this.Set("position", "1000"); 
		this.Set("url",""); 
	}

}
