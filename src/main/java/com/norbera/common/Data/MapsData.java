/*
 * Holds one room-on-map row read from cursor columns 1 to 6, with the row id in the last of them.
 * The coordinates stay strings until GetMapX and GetMapY parse them.
 */
package com.norbera.common.Data;

import android.database.Cursor;

public class MapsData extends TableData 
{
	private String idVal = "";
	private String mapx = "";
	private String mapy = ""; 
	private String roomname = "";
	private String mapname = ""; 
	private String mappath = "";
	
	/**
	 * Copies all six fields.
	 */
	public MapsData copy() 
	{
		MapsData l = new MapsData();
		l.idVal = idVal;
		l.mapx = mapx;
		l.mapy = mapy;
		l.roomname = roomname; 
		l.mapname = mapname; 
		l.mappath = mappath;
		return l;
	}
	
	@Override
	public boolean Init(Cursor cur) { 
		if (cur == null) return false;
		
		mapx		= cur.getString(1);
		mapy 		= cur.getString(2);
		roomname 	= cur.getString(3);
		mapname 	= cur.getString(4);
		mappath 	= cur.getString(5);
		idVal		= cur.getString(6);
		
		// A row without an id is reported invalid.
		return (idVal != null && !idVal.equals("")); 
	}
	
	@Override
	public String GetId() 		{ return idVal; }
	@Override
	public String GetDesc() 	{ return ""; }
	@Override
    public String GetTitle() 	{ return GetRoomName(); }
	
	/**
	 * An empty coordinate returns -1 rather than throwing, but a non-numeric one still makes
	 * parseInt throw.
	 */
	public int GetMapX()	 	{ 
		if(mapx.length() > 0)
			return Integer.parseInt(mapx); 
		else
			return -1;
	}
	public int GetMapY() 		{ 
		if(mapy.length() > 0)
			return Integer.parseInt(mapy); 
		else
			return -1;
	}
	public String GetRoomName() { return this.roomname; }
	public String GetMapName() 	{ return this.mapname; }
	public String GetMapPath()  { return this.mappath; }
}
