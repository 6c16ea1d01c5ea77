/*
 * Holds one category row. Init reads the id, name, color, position, active flag and two version
 * strings from fixed cursor columns and also runs InitHelper over vals. GetImage turns the id,
 * plus the version picked by the proof setting, into either a resource reference or a versioned
 * image address.
 */
package com.norbera.common.Data;

import android.database.Cursor;

import com.norbera.common.App;
import com.norbera.common.Utils.EPUtility;

public class CategoriesData extends TableData 
{
	private String idVal = "";
	private String name = "";
	private String color = ""; 
	private String position = "";
	private String active = "";
	private String version = "";
	private String proof_version = "";
	
	private String[] vals = new String[] { 	"confid","categoryid","name","color","position", "active", "version", "proof_version" };
	private String[] listVals = new String[] { };		// list Data values to load
	
	/**
	 * Copies the seven fields directly, without CopyHelper.
	 */
	public CategoriesData copy() 
	{
		CategoriesData result = new CategoriesData();
		result.idVal = idVal;
		result.name = name;
		result.color = color;
		result.position = position;
		result.active = active;
		result.version = version;
		result.proof_version = proof_version;
		return result;
	}
	
	@Override
	public boolean Init(Cursor cur) { 
		if (cur == null) return false;
		
		// Positions 1 to 7 match the vals entries after confid, so the query must return its
		// columns in that order.
		idVal 		= cur.getString(1);
		name 		= cur.getString(2);
		color 		= cur.getString(3);
		position 	= cur.getString(4);
		active		= cur.getString(5);
		version		= cur.getString(6);		
		proof_version = cur.getString(7);
						
		InitHelper(cur, vals, listVals);
				
		return (GetId()!=null && !GetId().equals("")); 
	}
	
	@Override
	public String GetId() 		{ return idVal; }
	@Override
	public String GetDesc() 	{ return ""; }	// Categories don't have descriptions
	@Override
    public String GetTitle() 	{ return name; }

	public String GetColor() 	{ return color; }
	public String GetVersion() 	{ return version; }
	public String GetProofVersion()	{ return proof_version; }
		
	public String GetImage() {
		String cat_bg="cat_bg_";
		String version="0";
		// Proof mode reads proof_version, otherwise the field version, which the local version
		// shadows here, hence this.version. A value of zero or below returns the resource
		// reference, and an empty one keeps "0".
		if (App.data().defines().isProof()) {
			if (proof_version.length() > 0) {
				if (Integer.parseInt(proof_version)>0)
					version = proof_version;
				else return "urn:norbera:all:file:res:"+cat_bg+idVal;
			}
		} else {
			if (this.version.length() > 0) {
				if (Integer.parseInt(this.version)>0)
					version = this.version;
				else return "urn:norbera:all:file:res:"+cat_bg+idVal;
			}	
		}
		
		String clientPath = App.data().defines().getDomain() + "doc/clients";
		String orgPath = clientPath + "/" + App.data().getDefine("EP_ORG_NAME");
		String projectPath = orgPath + "/" + App.data().getDefine("EP_PROJECT_NAME");
		String eventPath = projectPath + "/event_images/";
		
		return (EPUtility.useHighDensity()?
			eventPath+cat_bg+idVal+"@2x.png?" :
			eventPath+cat_bg+idVal+".png?") + version;
	}
}
