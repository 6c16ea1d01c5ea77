/*
 * Holds one map file row read by column position, where a leading mapid column exists only when
 * the 810 version check passes. The map name serves as both id and title, and width and height are
 * parsed to int only when asked for.
 */
package com.norbera.common.Data;

import android.database.Cursor;

public class MapFilesData extends TableData
{
	private String mapid = "";
	private String mapname = "";
	private String mappath = "";
	private String width = ""; 
	private String height = ""; 
	private String version = "";
	private String position = "";
	private String proof_version = "";
	private String scale = "";
	private String thumbnail = "";

	/**
	 * Copies all ten fields, mapid included.
	 */
	public MapFilesData copy() 
	{
		MapFilesData r = new MapFilesData();
		r.mapid = mapid;
		r.mapname = mapname;
		r.mappath = mappath;
		r.width = width;
		r.height = height;
		r.version = version;
		r.position = position;
		r.proof_version = proof_version;
		r.scale = scale;
		r.thumbnail = thumbnail;

		return r;
	}
	
	@Override
	public boolean Init(Cursor cur)
	{
		if (cur == null) return false;
		
		int index = 0;

		// Example: without mapid, mapname to proof_version sit in columns 1 to 7, and scale and
		// thumbnail in 15 and 16. With mapid every column shifts by one, giving 16 and 17.
		if (TableData.AppVersionGreaterThanOrEqualTo810())
		{
			index++; // Have an mapid value.
			mapid = cur.getString(index);
		}

		index++;
		mapname = cur.getString(index++);
		mappath = cur.getString(index++);
		width = cur.getString(index++);
		height = cur.getString(index++);
		version = cur.getString(index++);
		position = cur.getString(index++);
		proof_version = cur.getString(index);
		// scale and thumbnail columns lie 8 further on
		index += 8;
		scale = cur.getString(index);
		thumbnail = cur.getString(index + 1);

		// Validity depends on mapname, not on mapid.
		return (mapname != null && !mapname.equals("")); 
	}

	@Override
	public String GetId() 		{ return GetMapName(); }
	public String GetMapId() 	{ return mapid; }
	@Override
	public String GetDesc() 	{ return ""; }
	@Override
	public String GetTitle() 	{ return GetMapName(); }
	
	/**
	 * An empty or non-numeric width or height makes parseInt throw NumberFormatException.
	 */
	public int GetWidth()	 	{ return Integer.parseInt(width); }
	public int GetHeight() 		{ return Integer.parseInt(height); }
	public String GetMapName() 	{ return mapname; }
	public String GetMapPath() 	{ return mappath; }
	public String GetVersion() 	{ return version; }
	public String GetPosition() { return position; }
	public String GetProofVersion() { return proof_version; }
	public String GetScale() 	{ return scale; }
	public String GetThumbnail() { return thumbnail; }
}
