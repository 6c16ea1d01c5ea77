package com.norbera.common.Data;

import android.database.Cursor;

/**
 * The DefinesData class holds a single define name and value.
 */
public class DefinesData extends TableData 
{
	protected String idVal = "";
	protected String name = "";
	protected String value = "";
	
	@Override
	public boolean Init(Cursor cur) {
		// Reads columns 1 to 3 by position, and cur must not be null.
		idVal = cur.getString(1);
		name = cur.getString(2);
		value = cur.getString(3);
		// Validity is tested on idVal, but GetId returns the name.
		return (idVal != null && !idVal.equals("")); 
	}
	@Override
	public String GetId() { return name; }
	public String GetValue() { return value; }
	
	/**
	 * Make a copy and return it
	 */
	public DefinesData copy() {
		DefinesData data = new DefinesData();
		
		data.idVal = idVal;
		data.name = name;
		data.value = value; 
		
		return data;
	}

	@Override
	public String GetDesc() { return ""; }
}
