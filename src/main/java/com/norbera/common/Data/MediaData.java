/*
 * Holds one media item. The Cursor Init fills tableMap via InitHelper and mirrors its entries into
 * plain fields, while the two other Init overloads set some fields directly and leave tableMap
 * alone. Every getter reads the fields. Width and height keep both their text and a lazily parsed
 * int, where -1 means not yet parsed.
 */
package com.norbera.common.Data;

import android.database.Cursor;

import com.norbera.common.Utils.LogUtil;

import java.util.ArrayList;

public class MediaData extends TableData 
{
	/**
	 * Log tag for the LogUtil calls made from this class.
	 */
	private final static String TAG = "MediaData";
	
	private String[] vals = new String[] { 	"mediaid","name","starttime","endtime",				// Media Data values to load
											"description","mediatype","mediaurl","mediaimg",
											"mediaicon","position","active","color","height","width"
											};					
	private String[] listVals = new String[] { "metaid1", "metaid2", "metaid3" };		// list Media Data values to load
	
	protected String idVal 	= "";
	protected String name 	= "";
	protected String start	= "";
	protected String stop = "";
	protected String desc 	= "";
	protected String type	= "";
	protected String url	= "";
	protected String img 	= "";
	protected String icon 	= "";
	protected String color 	= "";
	protected String pos	= "";
	protected String widthStr = "";
	protected int width = -1;
	protected String heightStr = "";
	protected int height = -1;
	
	protected String metaid1 = "";
	protected String metaid2 = "";
	protected String metaid3 = "";
	
	@Override
	public boolean Init(Cursor cur)
	{
		InitHelper(cur, vals, listVals);

		idVal 		= tableMap.get("mediaid");
		name 		= tableMap.get("name");
		start		= tableMap.get("starttime");
		stop		= tableMap.get("endtime");
		desc 		= tableMap.get("description");
		type		= tableMap.get("mediatype");
		url			= tableMap.get("mediaurl");
		img 		= tableMap.get("mediaimg");
		icon 		= tableMap.get("mediaicon");
		color 		= tableMap.get("color");
		pos			= tableMap.get("position");
		widthStr	= tableMap.get("width");
		heightStr	= tableMap.get("height");
		// Resetting the cached ints makes GetWidth and GetHeight parse the new row's text instead
		// of returning the previous row's numbers.
		width		= -1;
		height		= -1;
		metaid1 	= tableMap.get("metaid1");
		metaid2 	= tableMap.get("metaid2");
		metaid3 	= tableMap.get("metaid3");
		
		return (idVal!=null && !idVal.equals("")); 
	}
	
	/**
	 * Sets only five fields and stores nfilterurl in metaid3. The rest keep whatever the object
	 * held before, and the cached width and height are not reset.
	 */
	public void Init(String nid, String nname, String nstop, String nurl, String nfilterurl)
	{
		idVal 	= nid;
		name 	= nname;
		stop	= nstop;
		url		= nurl;
		metaid3 = nfilterurl;
		
	}
	public boolean Init(String nid, String nname, String nstart, String nstop, 
			String ndesc, String ntype, String nurl, String nimg, String nicon, String ncolor, String npos)
	{
		idVal 	= nid;
		name 	= nname;
		start	= nstart;
		stop	= nstop;
		desc 	= ndesc;
		type	= ntype;
		url		= nurl;
		img 	= nimg;
		icon 	= nicon;
		color 	= ncolor;
		pos		= npos;
		
		// Always reports success, unlike the Cursor Init, which checks the id.
		return true;
	}
	
	/**
	 * Copies the text forms of width and height but not the parsed ints, so the copy starts at -1
	 * and parses again on first use. Only fields are copied; tableMap is not touched.
	 */
	public MediaData copy() 
	{
		MediaData result = new MediaData();	
		result.idVal = idVal;
		result.name = name;
		result.start = start;
		result.stop = stop;
		result.desc = desc;
		result.type = type;
		result.url = url;
		result.img = img;
		result.icon = icon;
		result.color = color;
		result.pos = pos;
		result.widthStr = widthStr;
		result.heightStr = heightStr;
		result.metaid1 = metaid1;
		result.metaid2 = metaid2;
		result.metaid3 = metaid3;
		return result;
	}
	@Override
	public String GetId() 		{ return idVal; }
	@Override
    public String GetTitle() 	{ return GetName(); }
	public String GetName() 	{ return name; }
	public String GetStart() 	{ return start; }
	public String GetStop() 	{ return stop; }
	@Override
	public String GetDesc() 	{ return desc; }
	public String GetType() 	{ return type; }
	public String GetURL()		{ return url; }
	public void SetURL(String val) { url = val; }
	public String GetImg() 		{ return img; }
	public String GetIcon() 	{ 
		if (icon!=null) return icon;
		
		// A null id is replaced by "" on the object itself before logging.
		if (idVal == null) idVal = "";
		LogUtil.i(TAG, "Media Item has null Icon. Id = " + idVal);
		
		return "";
	}
	public void SetIcon(String val) { icon = val; }
	public String GetColor() 	{return color; }
	public String GetPos() 		{return pos; }
	
	public int GetWidth() 
	{
		// Example: "640" parses and is cached as 640, while null or "" caches 0. Text that fails
		// to parse is logged and leaves -1, so each later call parses and logs again.
		if (width == -1)
		{
			if (widthStr != null && !widthStr.equals(""))
			{
				try { width = Integer.parseInt(widthStr); }
				
				catch (NumberFormatException nfe)
				{
					LogUtil.e(TAG, "NumberFormatException: " + nfe.getLocalizedMessage());
				}
				catch (Exception e)
				{
					LogUtil.e(TAG, "Exception: " + e.getLocalizedMessage());
				}
			}
			else
			{
				width = 0;
			}
		}
		return width; 
	}
	public int GetHeight() 
	{
		// Follows the same caching rule as GetWidth.
		if (height == -1)
		{
			if (heightStr != null && !heightStr.equals(""))
			{
				try { height = Integer.parseInt(heightStr); }
				catch (NumberFormatException nfe)
				{
					LogUtil.e(TAG, "NumberFormatException: " + nfe.getLocalizedMessage());
				}
				catch (Exception e)
				{
					LogUtil.e(TAG, "Exception: " + e.getLocalizedMessage());
				}
			}
			else
			{
				height = 0;
			}
		}
		return height; 
	}
	
	public String GetMetaId1() { return metaid1; }
	
	/**
	 * 
	 * @param metaidList add values to this list
	 * @return true if values added, false if none added
	 */
	public boolean GetMetaId1(ArrayList<String> metaidList) 
	{
		// Example: "4,7" fills the list with "4" and "7" and returns true. The list is cleared
		// only when metaid1 is non-empty. The string "," splits to no elements, so the list ends
		// up empty and false is returned.
		if (metaid1 != null && metaid1.length() > 0) {
			String[] resultList = metaid1.split(",");
			int count = resultList.length;
			metaidList.clear();
			for (int i = 0; i < count; i++) {
				metaidList.add(resultList[i]);
			}
			if (metaidList.size() > 0 ) return true;
		}
		return false;
	}
	public String GetMetaId2() { return metaid2; }
	public String GetMetaId3() { return metaid3; }
}
