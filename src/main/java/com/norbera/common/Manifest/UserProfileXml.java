/*
 * Builds and reads a UserProfile XML document. SetHeader writes header attributes on the root
 * element, and AddItem builds Item elements that carry attributes plus escaped text and hands them
 * to the inherited InsertElement. The header getters read from the single element whose tag equals
 * the inherited top name. They return an empty string when there is not exactly one such element.
 * GetLog reads a comment placed before the root, and GetItem turns an Item element back into a
 * UserProfileItem.
 */
package com.norbera.common.Manifest;

import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.Utils.EPUtility;

import java.util.Arrays;

import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// ========================================================
public class UserProfileXml extends NorbeRaXml {
	
	private static String elemNameArray = "Item";
	// ========================================================	
	public UserProfileXml(String xml) {
		super(xml,"UserProfile",Arrays.asList(elemNameArray.split(",")), false);
	}	
	// ========================================================	
	public boolean SetHeader(
			String confid,
			String queue,
			String ts,
			String lastTs,
			String rate) {
		// Overwrites any existing values of these five root attributes. The err attribute that
		// GetErr reads is not written here, and the method always returns true.
		doc.getDocumentElement().setAttribute("confid",confid);
		doc.getDocumentElement().setAttribute("ts",ts);
		doc.getDocumentElement().setAttribute("lastTs",lastTs);
		doc.getDocumentElement().setAttribute("rate",rate);
		doc.getDocumentElement().setAttribute("queue",queue);
		return true;
	}	
	// ========================================================	
	public boolean AddItem(
			String user,
			String perm,
			String table,
			String type,
			String tid,
			String idx,
			String ts,
			String oper,
			String edit) {
		Element item = doc.createElement("Item");
		item.setAttribute("user",user);
		item.setAttribute("perm",perm);
		item.setAttribute("table",table);
		item.setAttribute("type",type);
		item.setAttribute("tid",tid);
		item.setAttribute("idx",idx);
		item.setAttribute("ts",ts);
		item.setAttribute("oper",oper);
		// The edit payload becomes the element's only child, as a text node; GetItem reads it back
		// from the first child.
		item.appendChild(doc.createTextNode(EPUtility.ReplaceXmlText(edit)));
		
		// AddItem's result is whatever InsertElement reports.
		return InsertElement(item);
	}	
	// ========================================================	
	public String GetUser() {
		String user = "";
		// Requires exactly one element with the top tag name; zero or several matches fall through
		// to the empty string.
		NodeList lst = doc.getElementsByTagName(top);
		if(lst.getLength() == 1) {
			Element elem = (Element)lst.item(0);
			user = elem.getAttribute("user");
		} else { user = ""; }
		return user;
	}
	// ========================================================	
	public String GetLog() {
		String log = "";
		NodeList lst = doc.getElementsByTagName(top);
		if(lst.getLength() == 1) {
			// This reads the document's first child, not the root's, so only a comment placed
			// before the root element is returned as the log.
			Node nd = doc.getFirstChild();
			if(nd.getNodeType() == Node.COMMENT_NODE) {
				Comment cm = (Comment)nd;
				log = cm.getData();
			} else { log = ""; }
		} else { log = ""; }
		return log;
	}	
	// ========================================================	
	public String GetErr() {
		String err = "";
		NodeList lst = doc.getElementsByTagName(top);
		if(lst.getLength() == 1) {
			Element elem = (Element)lst.item(0);
			// DOM getAttribute returns an empty string for an absent attribute, so a missing err
			// looks the same as no error.
			err = elem.getAttribute("err");
		} else { err = ""; }
		return err;
	}	
	// ========================================================	
	public String GetRate() {
		String rate = "";
		NodeList lst = doc.getElementsByTagName(top);
		if(lst.getLength() == 1) {
			Element elem = (Element)lst.item(0);
			rate = elem.getAttribute("rate");
		} else { rate = ""; }
		return rate;
	}	
	// ========================================================	
	public String GetQueue() {
		String queue = "";
		NodeList lst = doc.getElementsByTagName(top);
		if(lst.getLength() == 1) {
			Element elem = (Element)lst.item(0);
			queue = elem.getAttribute("queue");
		} else { queue = ""; }
		return queue;
	}	
	// ========================================================	
	public String GetLastTS() {
		String lastTs = "";
		NodeList lst = doc.getElementsByTagName(top);
		if(lst.getLength() == 1) {
			Element elem = (Element)lst.item(0);
			lastTs = elem.getAttribute("lastTs");
		} else { lastTs = ""; }
		return lastTs;
	}	
	// ========================================================	
	public UserProfileItem GetItem(int index) { 
		UserProfileItem item  = null;
		// An index with no element leaves item null, so callers must check for null.
		Element elem = getElem(index);
		if(elem != null) {
			item = new UserProfileItem();
			// Only the first child is inspected; a text child such as "  abc " yields "abc" after
			// trimming, while any other node type yields an empty edit.
			Node nd = elem.getFirstChild();
			String xml = "";
			if(nd != null) {
				if(nd.getNodeType() == Node.TEXT_NODE) {
					xml = nd.getNodeValue(); 
				} else { xml = ""; }
				item.Init("",
						elem.getAttribute("user"), 
						elem.getAttribute("perm"), 
						elem.getAttribute("table"), 
						elem.getAttribute("type"), 
						elem.getAttribute("tid"), 
						elem.getAttribute("idx"), 
						elem.getAttribute("ts"), 
						elem.getAttribute("oper"), 
						xml.trim()); 
			} else {
				// An Item with no children is built with an empty edit value.
				item.Init("",
						elem.getAttribute("user"), 
						elem.getAttribute("perm"), 
						elem.getAttribute("table"), 
						elem.getAttribute("type"), 
						elem.getAttribute("tid"), 
						elem.getAttribute("idx"), 
						elem.getAttribute("ts"), 
						elem.getAttribute("oper"), 
						""); 
			}
		}
		return item;
		}
	}
