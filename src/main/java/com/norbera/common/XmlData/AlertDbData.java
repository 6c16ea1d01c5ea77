/*
 * Keeps the app's alerts in a local JET database and turns the alerts that are live right now into
 * HTML fragments for the newsfeed, counting views in the user profile as it goes. Setup or a
 * finished download passes a file to ReOpenDatabase, which validates it, closes the held database,
 * copies the file into the databases directory and opens the copy through OpenDatabase, which also
 * binds the lazily created AlertTable. The banner, item and view-count methods ask the table for
 * alert IDs by current time and type, then filter each through alertActive, which checks the
 * date-time window, the device and user rules in ShouldDisplayAlert, and an optional location
 * boundary. mAlertDatabase is the shared state: those methods return empty or do nothing while it
 * is null. When a reopened table carries a newer version than the one stored in the profile, or on
 * the first load, observers are notified.
 */
package com.norbera.common.XmlData;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norbera.common.App;
import com.norbera.common.Data.AlertData;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.DownloadLibrary;
import com.norbera.common.DownloadLibraryItem;
import com.norbera.common.Manifest.NorbeRaDatabase;
import com.norbera.common.Table.AlertTable;
import com.norbera.common.UrlFileStore;
import com.norbera.common.UserProfile;
import com.norbera.common.UserProfileHelper;
import com.norbera.common.Utils.EPBoundary;
import com.norbera.common.Utils.EPTime;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also receives finished downloads as a UrlFileStoreHandler; an unzipped download goes through the
 * same ReOpenDatabase path as the bundled file.
 */
public class AlertDbData extends XmlData implements UrlFileStore.UrlFileStoreHandler {
	private final static String TAG = "AlertDbData";

	/**
	 * Null while closed or after a failed open; the HTML and view-count methods check it before
	 * touching the table.
	 */
	private NorbeRaDatabase		mAlertDatabase;			//	Alert SQLite database
	/**
	 * Created on the first GetAlertTable call made with an open database and kept across reopens;
	 * OpenDatabase and ReOpenDatabase rebind it with Init instead of replacing it.
	 */
	private AlertTable				mAlertTable = null;

	//  Function:   GetAlertTable
	//  Purpose:    Get the Alert table, creating it on first use
	//
	public synchronized AlertTable GetAlertTable()
	{
		// Returns null when no database has been opened yet, so callers reached before Setup get
		// null.
		if (mAlertTable == null) {
			if (mAlertDatabase != null) {
				mAlertTable = new AlertTable(mAlertDatabase, "alert");
			}
		}
		return mAlertTable;
	}

	//  Function:   Setup
	//  Purpose:    Setup the alert JET database, copying the bundled one if none exists yet
	//
	public boolean Setup() {
		// Uses the current conference ID, so the source file is looked up under that conference's
		// folder.
		return Setup(App.data().getCurrentConfid());
	}
	public boolean Setup(String confid) {

		//	Use the bundled alert database if there is no local copy
        String szAlertJetFilePath = FilesUtil.getFile(confid, "alert.jet");
        // The bundled asset is copied only when no file exists at this path; an existing file is
        // never overwritten here.
        if (!(new File(szAlertJetFilePath)).exists()) {
            if (!EPUtility.copyAssetToFile("data/alert.jet", szAlertJetFilePath)) {
                // A failed copy is only logged; the path is still handed to ReOpenDatabase, whose
                // result decides what Setup returns.
                LogUtil.e(TAG, "Alert JET CopyResourceToLocal failed");
            }
        }
        // This file is only a source: ReOpenDatabase copies it into the databases directory and
        // opens that copy.
        return ReOpenDatabase(szAlertJetFilePath);
	}

	//  CloseDatabase
	void CloseDatabase()
	{
		//  Close Alertdatabase
		if (mAlertDatabase != null)
			mAlertDatabase.close();
		// Cleared even when nothing was open, so OpenDatabase will build a fresh database object
		// next time; mAlertTable is left in place.
		mAlertDatabase = null;
	}

	//  Function:   OpenDatabase
	//  Purpose:    Open the JET database file and the alert table
	//
	//  Returns:    the opened database, or null on failure
	//
	NorbeRaDatabase OpenDatabase(String path) {

		// Opens only when no database is held; callers run CloseDatabase first, as ReOpenDatabase
		// does, because a held database is dropped here and null returned.
		if (mAlertDatabase == null) {
			mAlertDatabase = new NorbeRaDatabase(null, "alert.jet", false);

			if (mAlertDatabase.OpenFile(path)) {
				// Creates the table if needed; a table kept from an earlier open is rebound to
				// this database by Init.
				GetAlertTable();
				if (mAlertTable != null)
					mAlertTable.Init(mAlertDatabase);
			} else {
				LogUtil.e(TAG, "NorbeRaDatabase::OpenFile failed");
				// Reset so the failed object is not taken for an open database by the null checks
				// elsewhere.
				mAlertDatabase = null;
			}
		} else {
			LogUtil.e(TAG, "AlertDatabase file does not exist at " + path);
			mAlertDatabase = null;
		}

		return mAlertDatabase;
	}

	//  Function:   GetNumItems
	//  Purpose:    Get the total number of items in the Alert data.
	//
	public int GetNumItems()
	{
		// Reads mAlertTable directly, so it needs a successful open first; before that the field
		// is null.
		return mAlertTable.GetNumItems();
	}

    // Call when EventSchedule has been viewed
    public void IncrementAlertBannersViewed() {
        // Uses the same time search and alertActive filter as the banner builder, but counts every
        // active ad, including ones whose image is not yet cached.
        if (mAlertDatabase != null) {

            ArrayList<String> al = new ArrayList<String>();
            String szTime = EPTime.GetDateTime(EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD_HH_MM_SS);
            // Fills al with alert IDs for the current conference-local time and type ad;
            // alertActive then re-checks each one against its full rules.
            GetAlertTable().SearchTimeAndType(szTime, "ad", al);

            for (int iAlert = 0; iAlert < al.size(); iAlert++) {
                String szAlertID = al.get(iAlert);
                AlertData alertData = new AlertData();
                if (alertActive(szAlertID, alertData)) {
                    if ( alertData.GetType().equals("ad") ) {
                        UserProfileHelper.incrementViewed(App.data().getUserProfile(), "privt", "alert", alertData.GetId());
                        LogUtil.i(TAG, "IncrementAlertBannersViewed: Increment Viewed: Alert: " + alertData.GetId());
                    }
                }
            }
        }
    }

	// Fetch Alert Banners
    public String GetAlertBannersAsHtmlFragment(DownloadLibrary downloadLibrary) {
        // Stays empty when the database is closed or when no alert yields a banner or row.
        String szHtml = "";

        if (mAlertDatabase != null) {

            // Fetch alertIDs thats now active
            ArrayList<String> al = new ArrayList<String>();
            String szTime = EPTime.GetDateTime(EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD_HH_MM_SS);
            // Passing null as the type fetches every type; the loop below keeps ad plus the
            // document and link types.
            GetAlertTable().SearchTimeAndType(szTime, null, al);

            // Create newsfeed banners based on alerts
            String szHtmlBanners = "";
            // Counts emitted items so the wrapping banners div is opened once, before the first
            // item, and closed only if it was opened.
            int iBannerCount = 0;

            for (int i = 0; i < al.size(); i++) {
                String szAlertID = al.get(i);
                AlertData alertData = new AlertData();

                if (alertActive(szAlertID, alertData)) {
                    String szTitle = alertData.GetName();
                    String szDesc = alertData.GetDesc();
                    String szColor = alertData.GetColor();
                    String szURL = alertData.GetURL();
                    String szIcon = EPUtility.StringByReplacingResourceImgPathHashCode(alertData.GetIcon());
                    String szImg = alertData.GetImg();
                    String szType = alertData.GetType();

                    if ( szType.equals("ad") ) {
                        if (iBannerCount == 0) {
                            szHtmlBanners += "<div class=\"banners\">";
                        }

                        // A resource URN with exactly one name part maps to a bundled PNG under
                        // images; other URNs are left unchanged.
                        if (EPUtility.IsURN(szImg)) {
                                ArrayList<String> aaszHC = new ArrayList<String>();    // {name}
                                if ((EPUtility.ParseURN(szImg, "file", "res", aaszHC)) && (aaszHC.size() == 1)) {
                                    szImg = "images/" + aaszHC.get(0) + ".png";
                                }
                        } else if (EPUtility.IsHTTP(szImg)) {
                            // Map localhost to the emulator's host address
                            if (szImg.contains("localhost:8888")) {
                                szImg = szImg.replace("localhost:8888", "10.0.2.2:8888");
                            }

                            // The caller's library is used when given, else the app's shared image
                            // library.
                            DownloadLibrary dl = downloadLibrary;
                            if (dl == null)
                                dl = App.data().getDownloadLibraryManager().getImageLibrary();

                            // Only an image already held by the library is used, by its local file
                            // path.
                            DownloadLibraryItem item = dl.GetItem(szImg);
                            if (item != null) {
                                szImg = item.GetFilePath();
                            } else {
                                // An image not yet in the library is queued and this banner is
                                // skipped for now, so it can appear on a later call.
                                if (!dl.AddItem(szImg)) {
                                    LogUtil.e(TAG, "Unable to download event image " + szImg);
                                }
                                szImg = "";
                            }
                        }

                        // Ads without a usable image produce no markup.
                        if (szImg.length() > 0) {
                            szHtmlBanners += "<div class=\"banner\" data-id=\"";
                            szHtmlBanners += htmlEncode(alertData.GetId());
                            szHtmlBanners += "\" ";
                            szHtmlBanners += " style=\"background-color:#";
                            szHtmlBanners += htmlEncode(szColor);
                            szHtmlBanners += "\">";

                            // The link is added only when the alert has a URL, yet it points at
                            // the alert URN built from its ID, not at the URL itself.
                            if (szURL.length() > 0) {
                                szHtmlBanners += "<a href=\"";
                                szHtmlBanners += "urn:norbera:all:alert:id:";
                                szHtmlBanners += htmlEncode(alertData.GetId());
                                szHtmlBanners += "\">";
                            }

                            szHtmlBanners += "<img class=\"banner_img\" src=\"";
                            szHtmlBanners += htmlEncode(szImg);
                            // The onerror handler calls $ in the page to mark a broken image, so
                            // the page has to provide that function.
                            szHtmlBanners += "\" onerror=\"$(this).addClass('missing_img');\" alt=\"";
                            szHtmlBanners += htmlEncode(szTitle);
                            szHtmlBanners += "\" />";

                            if (szURL.length() > 0)
                                szHtmlBanners += "</a>";

                            szHtmlBanners += "</div>";
                        }
                        // Counted even when the image was empty, so a list of ads with no cached
                        // images still yields an empty banners wrapper.
                        iBannerCount++;
                    } else if ( szType.equals("pdf") || szType.equals("youtube") || szType.equals("int/html") || szType.equals("xpub") || szType.equals("html") ) {
                        if (iBannerCount == 0) {
                            szHtmlBanners += "<div class=\"banners\">";
                        }

                        String szAdditionalIconStyle = "";

                        if ( szType.equals("pdf") ) {
                            // Each extra icon is appended after the alert's own icon as a second
                            // layer in the same background-image list.
                            szAdditionalIconStyle = ",url(file:///android_asset/images/icon_pdf@2x.png)";
                        }
                        else if ( szType.equals("youtube") ) {
                            szAdditionalIconStyle = ",url(file:///android_asset/images/tab_youtube_sta_b@3x.png)";
                        }
                        else if  ( szType.equals("int/html") ) {
                           szAdditionalIconStyle = "";
                        }
                        else if  ( szType.equals("xpub") ) {
                           szAdditionalIconStyle = ",url(file:///android_asset/images/tab_video_sta_b@3x.png)";
                        }
                        else if  ( szType.equals("html") && szIcon.isEmpty() ) {
                           szAdditionalIconStyle = ",url(file:///android_asset/images/tab_url_sta_b@3x.png)";
                        }

                        szHtmlBanners += "<div class=\"";
                        szHtmlBanners += htmlEncode(szType);
                        szHtmlBanners += "\" data-id=\"";
                        szHtmlBanners += htmlEncode(alertData.GetId());
                        szHtmlBanners += "\" ";

                        String szAdditionalStyles = "";

                        // With a URL the row shows an arrow and navigates to the alert URN on
                        // click; without one it is not clickable.
                        if ( szURL.length() > 0 ) {
                            szAdditionalStyles += "background-image: url(file:///android_asset/images/arrow.png);background-repeat: no-repeat;background-position: 98% center;background-size:10px;cursor:pointer;";
                            szHtmlBanners += " onclick=\"window.location.href='urn:norbera:all:alert:id:";
                            szHtmlBanners += htmlEncode(alertData.GetId());
                            szHtmlBanners += "'\"";
                        }

                        szHtmlBanners += " style=\"background-color:#";
                        szHtmlBanners += htmlEncode(szColor);
                        szHtmlBanners += ";";
                        szHtmlBanners += szAdditionalStyles;
                        szHtmlBanners += "\">";

                        szHtmlBanners += "<div class=\"icon_img\" style=\"background-image:url(";
                        szHtmlBanners += htmlEncode(szIcon);
                        szHtmlBanners += ")";
                        szHtmlBanners += szAdditionalIconStyle;
                        szHtmlBanners += "\">";
                        szHtmlBanners += "</div>";

                        szHtmlBanners += "<span class=\"title\">";
                        szHtmlBanners += htmlEncode(szTitle);
                        szHtmlBanners += "</span>";

                        szHtmlBanners += "<span class=\"desc\">";
                        // The description is appended without encoding, unlike the title, so
                        // markup in it is rendered.
                        szHtmlBanners += szDesc;
                        szHtmlBanners += "</span>";

                        szHtmlBanners += "</div>";
                        iBannerCount++;
                    }
                }
            }

            // With no items counted the wrapper is dropped and an empty string returned.
            if (iBannerCount > 0) {
                szHtml += szHtmlBanners;
                szHtml += "</div>";
            }
        }

        return szHtml;
    }

    private static String htmlEncode(String s) {
        // Passes null through instead of encoding it.
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Loads the row for szAlertID into the caller's alertData, which the caller reads afterwards,
     * and returns true only when the alert is live now and allowed for this device, user and
     * location.
     */
    private boolean alertActive(String szAlertID, AlertData alertData) {

        String szIcon = "";

        if ( GetAlertTable().GetTableData(szAlertID, alertData) == true ) {
            int iTimeNowInMinutes = EPTime.GetMinuteOfDay(EPTime.LOC_CONF);
            String strTimeNow = EPTime.GetDateTime(EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD);

            String strStart = alertData.GetStart();
            String strStop = alertData.GetStop();

            // An alert lacking either start or stop is never shown.
            if (!strStart.equals("") && !strStop.equals("")) {
                int iStartTimeInMinutes = EPUtility.GetTimeInMinutesFromDateTime(strStart);
                int iStopTimeInMinutes = EPUtility.GetTimeInMinutesFromDateTime(strStop);
                String strStartDate = EPUtility.GetDateFromDateTime(strStart);
                String strStopDate = EPUtility.GetDateFromDateTime(strStop);

                // Date and time are checked separately: the current date must lie in the inclusive
                // start-stop date range, and the minute of day matters only on the start or stop
                // date itself.
                boolean bStartDateInRange = (EPUtility.CompareDate2(strTimeNow, strStartDate) >= 0);
                boolean bStopDateInRange = (EPUtility.CompareDate2(strTimeNow, strStopDate) <= 0);

                if (bStartDateInRange && bStopDateInRange) {
                    if (bStartDateInRange && (EPUtility.CompareDate2(strTimeNow, strStartDate) == 0)) {
                        // On the start date an alert starting at minute 570 is hidden while now is
                        // 540 and shown from minute 570 on.
                        if (iTimeNowInMinutes < iStartTimeInMinutes)
                            return false;
                    }

                    if (bStopDateInRange && (EPUtility.CompareDate2(strTimeNow, strStopDate) == 0)) {
                        // On the stop date it stays visible through the stop minute itself, since
                        // only a later minute hides it; when start and stop share a date both
                        // limits apply.
                        if (iTimeNowInMinutes > iStopTimeInMinutes)
                            return false;
                    }

                    if (ShouldDisplayAlert(alertData)) {

                        szIcon = alertData.GetIcon();

                        boolean bIsLocationData = false;
                        boolean bWithinBoundary = false;

                        EPBoundary epBoundary = null;

                        // An icon holding a location URN makes the alert location-bound, and that
                        // string is handed to EPBoundary instead of being used as an image.
                        if (szIcon.startsWith("urn:norbera:all:location:")) {
                            bIsLocationData = true;
                            epBoundary = new EPBoundary(szIcon, alertData.GetId());
                        }

                        if (bIsLocationData) {
                            if ((epBoundary != null) && epBoundary.isActive()) {
                                bWithinBoundary = true;
                            }
                        }

                        // Alerts without a location URN pass here; location-bound ones pass only
                        // while their boundary reports active.
                        if (!bIsLocationData || bWithinBoundary) {
                            return true;
                        }
                    }
                }
            } else {
                LogUtil.d(TAG, "Alert " + szAlertID + " missing start/stop time");
            }
        }
        return false;
    }

    /**
     * Every key=values pair in both strings has to match, while the pipe-separated values within
     * one pair are alternatives; a malformed pair hides the alert, as does an unknown key.
     */
    public boolean ShouldDisplayAlert(AlertData alertData) {

        //  DEVICE KEY/VALUE PAIRS
        //	os -	must list "and"
        //	vers -	must list the app's version code
        //	sessionid - the user's schedule must contain the session with the referenced ID
        //	Any other key hides the alert.
        //  =========================================================================
        //  USER TYPE KEY/VALUE PAIRS (user must be logged in)
        //	user -	must list the user's id
        //	type -	must list the user's profile type
        //	Multiple values are delimited with the pipe ("|") character.

        if ((alertData.GetDevice() == null || alertData.GetDevice().length() == 0) &&
                (alertData.GetUserType() == null || alertData.GetUserType().length() == 0))
            return true;

        // DEVICE CHECK
        {
            // e.g. os=ios|and:vers=100|101

            String szDevice = alertData.GetDevice();

            if (szDevice != null && szDevice.length() > 0) {
                // The -1 limit keeps empty pieces, so a trailing colon yields an empty element
                // that fails the two-part check and hides the alert.
                String[] aszElements = szDevice.split(":", -1);     // "os=ios|and", "vers=100|101"
                List<String> alDeviceItems = new ArrayList<String>(Arrays.asList(aszElements));
                for (String szElement : alDeviceItems) {
                    String[] aszItem = szElement.split("=", -1);     // "os", "ios|and"
                    List<String> alDeviceItem = new ArrayList<String>(Arrays.asList(aszItem));
                    // A pair needs exactly one equals sign; a bare os or a=b=c hides the alert.
                    if (alDeviceItem.size() != 2)
                        return false;
                    String szKey = alDeviceItem.get(0);
                    String szValue = alDeviceItem.get(1);

                    String[] aszVals = szValue.split("\\|", -1);
                    List<String> alVals = new ArrayList<String>(Arrays.asList(aszVals));
                    if (alVals.size() == 0)
                        return false;

                    boolean bValFound = false;
                    if (szKey.equals("os")) {
                        for (int i = 0; i < alVals.size(); i++) {
                            if (alVals.get(i).equals("and")) {
                                bValFound = true;
                                break;
                            }
                        }
                    } else if (szKey.equals("vers")) {
                        // Compared as a string: vers=100|101 passes on version code 101; if the
                        // package lookup fails the code stays 0, so only a listed 0 matches.
                        int versionCode = 0;
                        try {
                            PackageInfo pinfo = App.getAppContext().getPackageManager().getPackageInfo(App.data().getPackageName(), 0);
                            versionCode = pinfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        String versionString = "" + versionCode;

                        for (int i = 0; i < alVals.size(); i++) {
                            if (alVals.get(i).equals(versionString)) {
                                bValFound = true;
                                break;
                            }
                        }
                    } else if (szKey.equals("sessionid")) {
                        // only valid for one sessionid value in the list
                        if (UserProfileHelper.SessionIdInSchedule(alVals.get(0))) {
                            bValFound = true;
                        }
                    }
                    // An unknown key leaves bValFound false and so hides the alert.
                    if (!bValFound)
                        return false;
                }
            }
        }
        // USER CHECK
        {
            // e.g. user=2500:type=vip|spk
            String szUserType = alertData.GetUserType();

            if (szUserType != null && szUserType.length() > 0) {
                // verify this user is logged in
                UserProfile userProfile = App.data().getUserProfile();

                // Any user rule requires a logged-in profile, before its keys are even looked at.
                if (userProfile == null || !userProfile.IsLoggedIn())
                    return false;

                String[] aszElements = szUserType.split(":", -1);     // "user=2500", "type=vip|spk"
                List<String> alUserTypes = new ArrayList<String>(Arrays.asList(aszElements));
                for (String szElement : alUserTypes) {
                    String[] aszItem = szElement.split("=", -1);     // "user", "2500"
                    List<String> alUserType = new ArrayList<String>(Arrays.asList(aszItem));
                    if (alUserType.size() != 2)
                        return false;
                    String szKey = alUserType.get(0);
                    String szValues = alUserType.get(1);

                    // now split values into an array
					String[] aszVals = szValues.split("\\|", -1);
					List<String> alVals = new ArrayList<String>(Arrays.asList(aszVals));
					if (alVals.size() == 0) {
						// invalid alert user parameters, do not display
						return false;
					}

					boolean bValFound = false;
					if (szKey.equals("user")) {
						for (int i = 0; i < alVals.size(); i++) {
							// Compared against the logged-in user's ID string from the profile.
							String szUserIDVal = userProfile.GetMyId();
							if (alVals.get(i).equals(szUserIDVal)) {
								bValFound = true;
								break;
							}
						}
					}
					else if (szKey.equals("type")) {
						// get user type (i.e. spk) from profile data
						UserProfileItem userProfileItem = userProfile.GetItem("user", "profile", "type");
						// A profile without a type item fails the type rule.
						if (userProfileItem != null) {
							for (int i = 0; i < alVals.size(); i++) {
								if (alVals.get(i).equals(userProfileItem.GetVal())) {
									bValFound = true;
									break;
								}
							}
						}
					}
					if (!bValFound)
						return false;
				}
			}
        }

        // Reached only when every present pair matched, or when a string held no pairs to check.
        return true;
    }

	// Fetch Alert Item
    public String GetAlertItemsAsHtmlFragment() {

        // Returns empty while closed, but an empty alerts wrapper when open with no matching
        // alerts.
        String szHtml = "";

        UserProfile memberUserProfile = App.data().getUserProfile();

        if (mAlertDatabase != null) {

            // Fetch alertIDs thats now active
            ArrayList<String> al = new ArrayList<String>();
            String szTime = EPTime.GetDateTime(EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD_HH_MM_SS);
            // Only type alert is fetched here; ads and document rows belong to the banner
            // fragment.
            GetAlertTable().SearchTimeAndType(szTime, "alert", al);

            String szHtmlItems = "";

            // Create HTML alerts based 
            szHtmlItems += "<div class=\"alerts\">";

            for (int iAlert = 0; iAlert < al.size(); iAlert++) {
                String szAlertID = al.get(iAlert);
                AlertData alertData = new AlertData();
                // Each call counts another view for every alert it lists, so rendering the
                // fragment twice counts twice.
                if (alertActive(szAlertID, alertData)) {
                    String szTitle = alertData.GetName();
                    String szDesc = alertData.GetDesc();
                    String szType = alertData.GetType();

                    if ( szType.equals("alert") ) {

                        szHtmlItems += "<div class=\"alert\" data-id=\"";
                        szHtmlItems += htmlEncode(alertData.GetId());
                        szHtmlItems += "\"";

                        szHtmlItems += " onclick=\"window.location.href='urn:norbera:all:alert:id:";
                        szHtmlItems += htmlEncode(alertData.GetId());
                        szHtmlItems += "'\"";

                        szHtmlItems += ">";
                        szHtmlItems += "<div class=\"alert_title\">";
                        szHtmlItems += htmlEncode(szTitle);
                        szHtmlItems += "</div>";
                        szHtmlItems += "<div class=\"alert_desc\">";
                        szHtmlItems += szDesc;
                        szHtmlItems += "</div>";
                        szHtmlItems += "</div>";

                        // Alert is viewed when its added here to the newsfeed
                        UserProfileHelper.incrementViewed(memberUserProfile, "privt", "alert", alertData.GetId());
                    }
                }
            }

            szHtml += szHtmlItems;
            szHtml += "</div>";
        }

        return szHtml;
    }

	// Function:   ReOpenDatabase
	// Purpose:    Replace the current alert.jet with a new file and reopen it
	//
	public boolean ReOpenDatabase(String szCurrentDirPath, String szFilename) {
        // Plain concatenation, so szCurrentDirPath must end with a separator or it fuses with the
        // file name.
        return ReOpenDatabase(szCurrentDirPath + szFilename);
    }

	public boolean ReOpenDatabase(String szNewFilePath) {

		// The live copy always sits in the app databases directory, whatever path the new file
		// came from.
		String szAlertJetFilePath = FilesUtil.getDatabaseFile("alert.jet");

		// Check that the new file is a valid alert jet database
		{
			// Validated before anything is closed, so a file that fails the check leaves the
			// current database open and in use.
			if (!NorbeRaDatabase.checkDatabaseWithPath(szNewFilePath)) {
				LogUtil.e(TAG, "Downloaded alert database, does not validate: " + szNewFilePath);
				return false;
			}
		}

		// Close the existing file
		CloseDatabase();

        // Context.deleteDatabase removes the old file of that name from the databases directory
        // before the copy writes the new one.
        App.getAppContext().deleteDatabase("alert.jet");

		// Copy the new alert.jet to databases
		if (FilesUtil.copyFileToFile(szNewFilePath, szAlertJetFilePath)) {

			LogUtil.i(TAG, "Copying " + "alert.jet" + " from " + szNewFilePath + " to " + szAlertJetFilePath );

			// A failed open leaves mAlertDatabase null, so the alert fragments stay empty until a
			// later reopen succeeds.
			NorbeRaDatabase newAlertDatabase = OpenDatabase(szAlertJetFilePath);
			if (newAlertDatabase != null) {
				// Compare the alert table version with the version last stored in the UserProfile
				UserProfile memberUserProfile = App.data().getUserProfile();

                GetAlertTable();
				if (mAlertTable != null)
					mAlertTable.Init(newAlertDatabase);

                // One-element array used as an out parameter by GetVersion; stays 0 if the read
                // fails.
                int[] alert_reference_version = new int[1];
				// Stays 0 when the profile holds no stored version, so any positive table version
				// counts as new.
				int alert_member_version = 0;

                // Fetch the new version from the SQLite alert table
				if (mAlertTable.GetVersion(alert_reference_version)) {
					// Fetch the version stored in the user profile
					UserProfileItem alertUserProfileItem = memberUserProfile.GetItem("alert", "version", "");
					if (alertUserProfileItem != null) {
						try {
							alert_member_version = Integer.parseInt(alertUserProfileItem.GetVal());
						} catch (Exception e) {
                            // An unreadable stored version is treated as equal to the table's,
                            // which suppresses the notice unless this is the first load.
                            alert_member_version = alert_reference_version[0];
							LogUtil.e(TAG, "Exception converting UserProfile alert version to integer");
						}
                    } else {
                        LogUtil.w(TAG, "Unable to fetch alert table version from UserProfile");
                    }
				} else {
					LogUtil.e(TAG, "Unable to fetch alert table version from alertTable");
				}

				// Notifies when the table is newer, say stored 4 and table 5, or on the first
				// successful reopen of this object whatever the versions; stored 5 and table 5
				// stays silent.
				if (bFirstLoad || alert_member_version < alert_reference_version[0]) {
					LogUtil.i(TAG, "New alert DB available version: " + alert_reference_version[0]);

					bFirstLoad = false;

					// Stores the new version so reopening the same file later does not notify
					// again.
					memberUserProfile.AddWithSystem("alert", "version", "", String.valueOf(alert_reference_version[0]));

					NotifyObservers();
					LogUtil.i(TAG, "Notifying observers");
				}

                // Returns true once the new file is open, whether or not observers were notified.
                return true;
			} else {
				LogUtil.e(TAG, "Unable to open alert database");
            }
		} else {
			// The old database is already closed and deleted here, so a failed copy leaves no
			// alert database open.
			LogUtil.e(TAG, "Unable to copy alert DB file to databases directory");
        }
		return false;
	}

	//  Function:   UrlFileStoreHandler::UrlFileUpdate
	//  Purpose:    UrlFileStoreHandler
	//
	@Override
	public void UrlFileUpdate(String szUrl, String szTempFile, String szDownloadFileDirPath ) {

		// Proceed in unzipping the file to its final place.
        if (FilesUtil.unzip(szTempFile, "/alert.zip")) {
            // Reopens from the temp file path with alert.jet appended; if the unzip fails the
            // current database stays as it is.
            ReOpenDatabase(szTempFile, "alert.jet");
        } else {
            LogUtil.e(TAG, "Unable to unzip alert DB file to databases directory");
        }
	}
	@Override
	public void UrlFileUpdateFailed(String szUrl, int iFileStoreFailCode) {
        // A failed download is only logged; the database already open is kept.
        LogUtil.e(TAG, "UrlFileUpdateFailed(" + szUrl + ") = " + iFileStoreFailCode);
	}

	//  Function:   Observation functionality
	//              Anytime a new alert is published, notify observers
	//
	public void NotifyObservers() {
		// The change is flagged first so that the notifyObservers call that follows reaches the
		// observers.
		setChanged();
		notifyObservers();
	}

	/**
	 * True until the first successful ReOpenDatabase, which then notifies regardless of versions;
	 * each new instance starts out true.
	 */
	private boolean bFirstLoad = true;

}
