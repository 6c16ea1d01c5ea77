/*
 * Wraps a TimeBlocks XML document and reads the attributes of its Block elements by position.
 * Every getter fetches the element at the given index from element list 0 via GetElement and
 * stores it in the shared elem field. It returns 0 or an empty string when no element is found,
 * and otherwise returns the attribute, parsing the numeric ones as int.
 */
package com.norbera.common.Manifest;

import java.util.Arrays;

// ========================================================
public class TimeBlockXml extends NorbeRaXml {

	/**
	 * Holds the element fetched by the most recent getter call; each getter overwrites it before
	 * reading, so it carries no meaning between calls.
	 */
	NorbeRaElement elem = null;
	
	private static String elemNameArray = "Block";

	// ========================================================	
	protected TimeBlockXml(String dbEventId, String xml) {
		// The comma split yields a one-item list containing only "Block", so Block is the only
		// element type this document tracks.
		super(dbEventId, xml,"TimeBlocks",Arrays.asList(elemNameArray.split(",")), false);
	}
	// ========================================================	
	public int GetStart(int index) { 
		elem = GetElement(0,index);
		if(elem == null) return 0;
		// Integer.parseInt throws NumberFormatException when the attribute text is not a decimal
		// integer; only a missing element is turned into 0.
		return Integer.parseInt(elem.GetAttribute("tsi")); 
	}
	// ========================================================	
	public int GetEnd(int index) { 
		elem = GetElement(0,index);
		if(elem == null) return 0;
		// Same lookup as GetStart, but it reads the end index from the tei attribute.
		return Integer.parseInt(elem.GetAttribute("tei")); 
	}
	// ========================================================	
	public int GetColPos(int index) { 
		elem = GetElement(0,index);
		if(elem == null) return 0;
		// Same lookup, reading colpos as an int.
		return Integer.parseInt(elem.GetAttribute("colpos")); 
	}
	
	// ========================================================	
	public int GetNumCol(int index) { 
		elem = GetElement(0,index);
		if(elem == null) return 0;
		// Same lookup, reading numcol as an int.
		return Integer.parseInt(elem.GetAttribute("numcol")); 
	}
	// ========================================================	
	public String GetId(int index) { 
		elem = GetElement(0,index);
		if(elem == null) return ""; 
		// String getters return the attribute unparsed, so no number format error can occur here.
		return elem.GetAttribute("id"); 
	}
	// ========================================================	
	public String GetDay(int index) { 
		elem = GetElement(0,index);
		if(elem == null) return ""; 
		return elem.GetAttribute("day"); 
	}
	// ========================================================	
	public int GetNumTimeBlocks() { return getNumSubItems(0); }
	// ========================================================	
	public String GetName(int index) { 
		elem = GetElement(0,index);
		if(elem == null) return ""; 
		return elem.GetAttribute("name"); 
	}
	// ========================================================	
	public String GetType(int index) { 
		elem = GetElement(0,index);
		if(elem == null) return ""; 
		return elem.GetAttribute("type"); 
	}
	
}
