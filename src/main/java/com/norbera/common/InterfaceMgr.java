/*
 * Supplies the names of JavaScript listener objects that may be added, and pairs of placeholder
 * tokens with the HTML script blocks that replace them. The caller passes in two lists, and
 * entries are appended in matching order, so index i of one pairs with index i of the other.
 */
package com.norbera.common;

import java.util.ArrayList;

public class InterfaceMgr {
	protected LaunchInterface launchInterface=null;
	public InterfaceMgr(LaunchInterface i) {
		launchInterface = i;
	}
	/**
	 * Accepts exactly five listener names and rejects any other. A null argument throws, because
	 * equals is called on it.
	 */
	public boolean IsOkToAdd(String variableName) {
		if (variableName.equals("epConnectListener")) {
			return true;
		}
		if (variableName.equals("epDefinesListener")) {
			return true;
		}
		if (variableName.equals("epTableListener")) {
			return true;
		}
		if (variableName.equals("epViewListener")) {
			return true;
		}
		if (variableName.equals("epSystemListener")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Appends six token/replacement pairs. The caller's lists must start at equal length to keep
	 * the indices aligned. Each block loads an asset script, builds the object and calls Init with
	 * a listener global, so that listener must already exist in the page when the inserted markup
	 * runs.
	 */
	public void GetReplacementStrings(ArrayList<String> a_ReplaceVar, ArrayList<String> a_Replace) {
		a_ReplaceVar.add("##CREATEEPCONNECT##");
		a_Replace.add(""+
				"<script src=\"file:///android_asset/jquery/EPConnectInterface.js\"></script>\n"+
				"<script>var epConnect = new EPConnectInterface();\n"+
				"epConnect.Init(epConnectListener);</script>"
		);	
		a_ReplaceVar.add("##CREATEEPFEED##");
		a_Replace.add(""+
				"<script src=\"file:///android_asset/jquery/EPFeedInterface.js\"></script>\n"+
				"<script>var epFeed = new EPFeedInterface();\n"+
				"epFeed.Init(epFeedListener);</script>"
		);	
		a_ReplaceVar.add("##CREATEEPDEFINE##");
		a_Replace.add(""+

			"<script src=\"file:///android_asset/jquery/EPDefinesInterface.js\"></script>\n"+
			"<script>var epDefine = new EPDefinesInterface();\n"+
			"epDefine.Init(epDefinesListener);</script>"			
			);
		a_ReplaceVar.add("##CREATEEPTABLE##");
		a_Replace.add(""+
				"<script src=\"file:///android_asset/jquery/EPTableInterface.js\"></script>\n"+
				"<script>var epTable = new EPTableInterface();\n"+
				"epTable.Init(epTableListener);</script>"			
			);
		a_ReplaceVar.add("##CREATEEPVIEW##");
		a_Replace.add(""+
			"<script src=\"file:///android_asset/jquery/EPViewInterface.js\"></script>\n"+
			"<script>var epView = new EPViewInterface();\n"+
			"epView.Init(epViewListener);</script>"			
			);
		a_ReplaceVar.add("##CREATEEPSYSTEM##");
		a_Replace.add(""+
			"<script src=\"file:///android_asset/jquery/EPSystemInterface.js\"></script>\n"+
			"<script>var epSystem = new EPSystemInterface();\n"+
			"epSystem.Init(epSystemListener);</script>"			
			);
	}
	
}
