package com.norbera.common.Data;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * The ExhibitorData class holds information for a exhibitor item.
 */
public class ExhibitorData extends TableData
{
	/**
	 * Exhibitor row loaded by column name; mediaid and location are also kept as raw
	 * comma-separated strings.
	 */
	private String[] vals = new String[] { 	"orgid","title","description", "type",
											"url","email", "img"};								// Exhibitor Data values to load

	private String[] listVals = new String[] { "mediaid", "location" };							// list Exhibitor Data values to load
	
	public ExhibitorData copy() 
	{
		ExhibitorData result = new ExhibitorData();
		
		CopyHelper(result, vals, listVals);
		// media and loc live outside the table maps, so they are copied here; the split caches are
		// rebuilt lazily in the copy.
		result.media = media;
		result.loc = loc;
		
		return result;
	}

	private String media; // used to temporary hold a single mediaid value
	private String loc; // used to temporary hold a single loc value
	private String mediaListStr;  // used to temporary hold the mediaid list
	private int mediaCol = -1;		// used to cache the Media column
	private String[] mediaList = null; // used to cache the Media list
	private int locCol = -1;		// used to cache the Loc column
	private String[] locList = null; // used to cache the Loc list
	
	@Override
	public boolean Init(Cursor cur)
	{
		InitHelper(cur, vals, listVals);
		// a reused object forgets the previous row's split lists
		mediaList = null;
		locList = null;
			
		// Column indexes are looked up only on the first Init, so every cursor given to this
		// object must share that column layout.
		if (mediaCol == -1) { mediaCol = cur.getColumnIndex("mediaid"); }
		if (locCol == -1){ locCol = cur.getColumnIndex("location"); }
		
		// An index of 0 is skipped as well as -1, so a column at position 0 is never read.
		if (mediaCol > 0 && mediaCol < cur.getColumnCount())	{ media = cur.getString(mediaCol);}
		if (locCol > 0 && locCol < cur.getColumnCount())	{ loc = cur.getString(locCol);	}

		return (GetId()!=null && !GetId().equals("")); 
	}
	
	@Override
	public String GetId()		   	{ return tableMap.get("orgid"); }
	@Override
    public String GetTitle()		{ return tableMap.get("title"); }
	@Override
	public String GetDesc() 		{ return tableMap.get("description"); }
	public String GetType() 		{ return tableMap.get("type"); }
	public String GetURL() 			{ return tableMap.get("url"); }
	public String GetImg() 			{ return tableMap.get("img"); }
	public String GetEmail() 		{ return tableMap.get("email"); }
	
	//------------------------------------------Media----------------------------------------------------------
	public void SetMedia(ArrayList<String> newMediaList)
	{
		media = "";
		mediaList = null;
		for (int i = 0; i < newMediaList.size(); i++)
		{
			if (i != 0) media += ",";
			media += newMediaList.get(i);
		}
	}
	/**
	 * Returns each id quoted and comma-joined; e.g. media "4,9" gives "'4','9'", and no media
	 * gives "".
	 */
	public String GetMedia() 
	{
		mediaListStr = "";
		for (int i = 0; i < GetNumMedia(); i++) 
		{
			if (i > 0) mediaListStr += ",";
			mediaListStr += "'"+GetMedia(i)+"'";
		}
		return mediaListStr;
	}
	
	public int GetNumMedia() 
	{
		GetMedia(0); // Means cache has been initialized
		return mediaList != null ? mediaList.length : 0;
	}
	/**
	 * Get Media id for item at given index
	 * @param index
	 * @return Media id if the index is valid, otherwise empty string
	 */
	public String GetMedia(int index)
	{
		if (mediaList == null && media != null && !media.equals(""))
		{ 
			mediaList = media.split(",");
		}
		if (mediaList != null && index < mediaList.length)
		{
			return mediaList[index];
		}
		return "";
	}
	
	//------------------------------------------Location----------------------------------------------------------
	public void SetLoc(ArrayList<String> newLocList)
	{
		loc = "";
		locList = null;
		for (int i = 0; i < newLocList.size(); i++)
		{
			if (i != 0) loc += ",";
			loc += newLocList.get(i);
		}
	}
	public String GetLoc() 
	{
		if (loc == null) return "";
		return loc;
	}
	public int GetNumLoc() 
	{
		GetLoc(0); // Means cache has been initialized
		return locList != null ? locList.length : 0;
	}
	public String GetLoc(int index)
	{
		if (locList == null && loc != null && !loc.equals(""))
		{
			locList = loc.split(",");
		}
		// An index of -1 returns the whole raw location string, which may be null.
		if (index == -1) return loc;
		
		if (locList != null && index < locList.length)
		{
			return locList[index];
		}
		return "";
	}
	
	public String GetUpId() { return ""; }
}
