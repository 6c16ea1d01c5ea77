/*
 * Queries the alert table through the inherited EPTable machinery. The constructor sets mediaid as
 * the primary key, sets the search and order fields, and preallocates the cached rows. Each query
 * builds a SQL string in a one-element array, which inherited helpers extend in place. The query
 * then runs through epDatabase. The list queries append ids ordered by position into the caller's
 * list, and every query returns false when epDatabase is null.
 */
package com.norbera.common.Table;

import com.norbera.common.Data.AlertData;
import com.norbera.common.Data.MediaData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Manifest.NorbeRaDatabase;
import com.norbera.common.Utils.LogUtil;

import java.util.ArrayList;

// ========================================================
public class AlertTable extends EPTable {
	// --------------------------------------------------------
	public AlertTable(NorbeRaDatabase dbObj, String tableId) {
		// The base constructor runs before the fields below are set, so it cannot see these table
		// settings.
		super(dbObj,tableId);
		
		precedingSearchChar.add("-");
		precedingSearchChar.add("[");
		precedingSearchChar.add("(");
		precedingSearchChar.add("/");
		precedingSearchChar.add(">");
		
		// Every query selects and counts a.mediaid, so the a alias must be defined by the From
		// helpers.
		tablePrimaryKey = "mediaid";
		tableQuickSearchFields.add("name");
		tablePrioritySearchFields.add("name");
		tableSearchFields.add("name");
		tableSearchFields.add("description");
		tableOrderField = "name";
		tableSearchField = "name";
		
		// Set before AddTable and the fill loops, which use it as the count of preallocated data
		// rows.
		maxRowsToStore = 50;
		AddTable(tableId);
		
		tablePrimaryDataFieldList.add("mediaid");
		tableAlternateNameFieldList.add("");
		tableOrderByFieldList.add("");  
		
		// Fills the cache with 50 MediaData rows; the search cache size comes from the inherited
		// searchMaxRowsToStore.
		for(int i = 0; i < maxRowsToStore; i++) tableDataList.add(new MediaData());
		for(int i = 0; i < searchMaxRowsToStore; i++) searchTableDataList.add(new MediaData());
	}
	// ========================================================	
	@Override
	public TableData createDataObject() { return new AlertData();	}
	// --------------------------------------------------------
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String EscapeSql(String value) {
		// A null value passes through unchanged; for example O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
	// --------------------------------------------------------
	boolean SearchTime(String vt, ArrayList<String>idList) {
		boolean ret = false;
		if(epDatabase != null) {
			// A one-element array lets the helper methods append to the same query string, since
			// Java strings cannot be changed in place.
			String[]sqlStr = new String[1];
			sqlStr[0] = "SELECT a.";
			sqlStr[0] += tablePrimaryKey;
			sqlStr[0] += " ";

			FromCorrespondingTable(tablePrimaryKey,sqlStr);
			
			// The AND filter added by SearchTimeAndType after this call relies on it having opened
			// a WHERE clause.
			WhereInTime("starttime","endtime",vt, sqlStr);
			
			sqlStr[0] += " ORDER BY a.position";

			// Matching ids are added to idList; the result is GetList's success flag.
			ret = epDatabase.GetList(sqlStr[0],idList,true);
		}	
		return(ret);
	}
	// ========================================================
	public boolean SearchTimeAndType(String vt, String type, ArrayList<String> list) {
		boolean ret = false;
		if(epDatabase != null) {
			String[]sqlStr = new String[1];
			sqlStr[0] = "SELECT a.";
			sqlStr[0] += tablePrimaryKey;
			sqlStr[0] += " ";

			FromCorrespondingTable(tablePrimaryKey,sqlStr);
			
			WhereInTime("starttime","endtime",vt, sqlStr);
			// A null type drops the media type filter, so alerts of all types in the time window
			// match.
			if (type != null)
			{
				sqlStr[0] += " AND a.mediatype='";
				sqlStr[0] += EscapeSql(type);
				sqlStr[0] += "' ";
			}
			sqlStr[0] += " ORDER BY a.position";

			ret = epDatabase.GetList(sqlStr[0],list,true);
		}	
		return(ret);
	}
	// ========================================================
	public boolean SearchTimeAndTypeFuture(String vt, String type, ArrayList<String> list) {
		boolean ret = false;
		if(epDatabase != null) {
			String[]sqlStr = new String[1];
			sqlStr[0] = "SELECT a.";
			sqlStr[0] += tablePrimaryKey;
			sqlStr[0] += " ";

			FromCorrespondingTable(tablePrimaryKey,sqlStr);

			// Matches only alerts whose starttime is strictly greater than vt, with vt embedded as
			// an escaped quoted literal.
			sqlStr[0] += " WHERE a.starttime > '";
			sqlStr[0] += EscapeSql(vt);
			sqlStr[0] += "'";
			if (type != null)
			{
				sqlStr[0] += " AND a.mediatype='";
				sqlStr[0] += EscapeSql(type);
				sqlStr[0] += "' ";
			}
			sqlStr[0] += " ORDER BY a.position";

			ret = epDatabase.GetList(sqlStr[0],list,true);
		}	
		return(ret);
	}
	// ========================================================
	public boolean AlertWithImgURLExists(String imageUrl ) {
		boolean ret = false;
		
		if(epDatabase != null) {
			String[] sqlStr = new String[1];
			sqlStr[0] = "SELECT COUNT(a.";
			sqlStr[0] += tablePrimaryKey;
			sqlStr[0] += ") cnt ";
			// Uses FromMain rather than FromCorrespondingTable, so the count comes from whatever
			// source that helper names.
			FromMain(sqlStr);
			sqlStr[0] += " WHERE a.mediaimg = '";
			sqlStr[0] += EscapeSql(imageUrl);
			sqlStr[0] += "'";
			String str = epDatabase.GetValue(sqlStr[0]);

			try {
				// A count such as "3" returns true. A count of 0, or a value that does not parse,
				// leaves ret false, because the parse error is swallowed.
				int showCnt = Integer.parseInt(str);
				if (showCnt > 0){
					return true;
				}
			} catch(Exception e) { }


		}	
		return(ret);
	}
	// ========================================================
	public boolean GetAll(ArrayList<String> list) {
		boolean ret = false;
		if(epDatabase != null) {
			String[]sqlStr = new String[1];
			sqlStr[0] = "SELECT a.";
			sqlStr[0] += tablePrimaryKey;
			sqlStr[0] += " ";

			// No WHERE clause is added, so every row reachable through From is listed in position
			// order.
			From(tablePrimaryKey,sqlStr);
			sqlStr[0] += " ORDER BY a.position";

			ret = epDatabase.GetList(sqlStr[0],list,true);
		}	
		return(ret);
	}
	// ========================================================
	public boolean GetVersion(int[] version) {
		boolean ret = false;
		if(epDatabase != null) {
			String val = "";
			try {
				// The version is returned through version[0], which is written only when parsing
				// succeeds. Any failure, including one from GetValue, is logged and yields false
				// with version[0] untouched.
				val = epDatabase.GetValue("SELECT version FROM alert_version");
				version[0] = Integer.parseInt(val);
				ret = true;
			} catch (Exception e) {
				LogUtil.e("AlertTable", "Parse of value: " + val + " to integer failed");
			}
		}
		return(ret);
	}
}
