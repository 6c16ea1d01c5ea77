/*
 * Prepares the map index page: HashCodeReplace decides whether to show one map, a list of maps and
 * venues, or one venue's maps, and fills the template's token list and replacement list in step.
 * When no venue id is given and only one map exists, DoMapViewReplacements switches the template
 * to the map view and fills its tokens. Otherwise DoMapIndexReplacements builds CSS rules and HTML
 * tiles from map thumbnails and venue records. The map and venue lists are fields reused across
 * these calls, so the methods clear or refill them at set points before reading.
 */
package com.norbera.common;

import com.norbera.common.Utils.EPUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MapIndexEPWebView2Handler extends MapsEPWebView2Handler {

	BaseEPWebView2Interface listener;
	String urn;
	String table;
	String map_id = "";

	/**
	 * Empty means the general index; a non-empty id limits the index to that venue and skips the
	 * map list in HashCodeReplace.
	 */
	private String venueId = "";
	protected LocationDataSource locationDataSource = null;
	protected ArrayList<MapInfo> mapInfoList = new ArrayList<MapInfo>();
	protected ArrayList<VenueInfo> venueInfoList = new ArrayList<VenueInfo>();
	HashMap<String, String> hashcodes = new HashMap<String, String>();

	public MapIndexEPWebView2Handler() {
	}

	public MapIndexEPWebView2Handler(String templateName, BaseEPWebView2Interface listener, InterfaceMgr interfaceMgr,
			String urn, LocationDataSource locationDataSource, String venueId) {
		super(templateName, listener, interfaceMgr, urn, locationDataSource);

		this.urn = urn;
		this.locationDataSource = locationDataSource;
		this.venueId = venueId;
	}

	@Override
	public boolean HashCodeReplace(HashMap<String, String> hashcodes, ArrayList<String> HashCode_repl,
								   ArrayList<String> repl) {

		// With a venue id nothing is collected here; DoMapIndexReplacements reads the venue's
		// record itself.
		if(venueId.length() > 0 ){

        } else {

			//check non venue maps
			locationDataSource.GetMapFiles(mapInfoList, null);
			DownloadAndUpdatePath(mapInfoList);

			// a single map is shown directly
			if (mapInfoList.size() == 1) {
				DoMapViewReplacements(HashCode_repl, repl);
				return true;
			}

			// With several maps the list is rebuilt from maps not tied to a venue, so venue maps
			// appear only under their venues' tiles.
			mapInfoList.clear();
			locationDataSource.GetNonVenueMapInfoByTable(mapInfoList);
			DownloadAndUpdatePath(mapInfoList);
		}

		//non venue or venue maps... Could be list of single venue
		DoMapIndexReplacements(HashCode_repl, repl);

		return true;
	}

	/**
	 * Reached only when exactly one map exists; mapInfoList still holds that map when the URN
	 * activity names none.
	 */
	private void DoMapViewReplacements(ArrayList<String> HashCode_repl, ArrayList<String> repl) {
		template_name = "map_view";
		String initAction = "";
		String pinLocations = "";
		String[] mapName = new String[1];
		String[] type = new String[1];
		String[] activity = new String[1];

		ArrayList<String> locationids = new ArrayList<String>();

		if(EPUtility.ParseURNForTypeAndActivity(urn, type, activity, locationids)) {

			if(activity[0].equals("map") || activity[0].equals("mapid")) {
				mapName[0] = locationids.get(0);

				FetchMapNameFromId(mapName);
				initAction = "resize";
			}

			else if (activity[0].contains("location")) {

				if (locationDataSource.GetMapNameFromLocations(locationids, mapName)) {

					initAction = "pindrop";
					pinLocations = "";
					// Location ids are joined with "|", e.g. ids 12 and 15 give "12|15".
					for(int i = 0; i < locationids.size(); i++) {

						if( i > 0) pinLocations += "|";
						pinLocations += locationids.get(i);
					}
				}
			} else if (activity[0].length() > 0) {

				// an index URN names no map: the one map there is
				mapName[0] = mapInfoList.get(0).mapid;
				FetchMapNameFromId(mapName);
				initAction = "resize";
			}
		}

		if(mapName[0] != null && mapName[0].length() > 0) {
			//get the single maps info record
			mapInfoList.clear();

			// Proceeds only when the name matches exactly one map record; otherwise no tokens are
			// added here.
			if(locationDataSource.GetMapFiles(mapInfoList, mapName[0]) && mapInfoList.size() == 1) {

				DownloadAndUpdatePath(mapInfoList);
				String postServerAddress = App.data().getDefine("ROOT_DOMAIN");
				boolean isDebugging = postServerAddress.equals("http://localhost:8888/");
				HashCode_repl.add("##TITLE##");
				repl.add(mapName[0]);

				String mapSource = mapInfoList.get(0).path;
				// bundled asset, remote url or local file path, as the map view gives it
				if(mapSource.indexOf("event_images") == 0)
					mapSource = "file://" + "/android_asset/" + mapSource;
				else if(!mapSource.startsWith("http"))
					mapSource = "file://" + mapSource;

				HashCode_repl.add("##MAP_SOURCE##");
				repl.add(mapSource);

				HashCode_repl.add("##INIT_ACTION##");
				repl.add(initAction);

				HashCode_repl.add("##INDEX_ICON##");
				repl.add("");

				HashCode_repl.add("##TRANSFORM_CSS##");
				repl.add("-webkit-transform: translate(0,0,0);transform: translate(0,0,0);- android:hardwareAccelerated='true';");

				HashCode_repl.add("##IS_NATIVE##");
				repl.add("true");

				HashCode_repl.add("##TABLE##");
				repl.add("");

				HashCode_repl.add("##PIN_TID##");
				repl.add("");

				HashCode_repl.add("##PIN_LOCATIONS##");
				repl.add(pinLocations);

				// Shared replacements from the interface manager are appended after the map's own
				// tokens.
				interfaceMgr.GetReplacementStrings(HashCode_repl, repl);
			}
		}
	}

	private void DoMapIndexReplacements(ArrayList<String> HashCode_repl, ArrayList<String> repl) {

		venueInfoList.clear();
		locationDataSource.GetVenueInfoByTable(venueInfoList, venueId);

		String insertHTML = "";
		String venueName = "";
		String directionsUrl = "https://www.google.com/maps/dir/?api=1&destination=";
		String venueAddress = "";

		// a single venue without other maps shows that venue's maps
		if(mapInfoList.size() == 0 && venueInfoList.size() == 1) {

			mapInfoList.clear();
			mapInfoList = venueInfoList.get(0).maps;
			DownloadAndUpdatePath(mapInfoList);

			venueAddress = venueInfoList.get(0).address;
			directionsUrl = "https://www.google.com/maps/dir/?api=1&destination=" + EPUtility.URLEncodeStr(venueAddress);
			venueName = venueInfoList.get(0).name;
			// Emptying the venue list keeps the venue loop below from adding a second tile for the
			// same venue; its name and address were read first.
			venueInfoList.clear();
		}

		//only insert banner of the only one venue
		if ( mapInfoList.size() > 0 ) {

			// The directions banner needs both a requested venue id and an address, so a lone
			// venue reached from the general index gets no banner.
			if(!venueAddress.isEmpty() && !venueId.isEmpty()) {

				insertHTML += locationDataSource.GetNavBannerHTML(directionsUrl,
						"file:///android_asset/images/ep_directions_w.png", venueName, true);
			}
		}

		int mapindex = 0;
		int divIndex = 0;
		String MapIndexCSS = "";
		String MapIndexDivs = "";

		//process non venue maps
		for (int i = 0; i < mapInfoList.size(); i++) {

			// Each tile's id and its CSS rule share one counter value; the thumbnail is embedded
			// as base64 with a loading animation layered under it.
			MapIndexCSS += String.format("#map%d_image{background-image:url(\'data:image/jpg;base64,%s\'),url(\'circle-loading-animation.gif\');}\n", mapindex, mapInfoList.get(i).thumbnail);
			MapIndexDivs += String.format("<div id=\"map%d\" class=\"map_container\" onClick=\"javascript: epMap.IndexMapClick('', '%s');\"> <div id=\"map%d_image\" class=\"map\"></div> <div class=\"desc\">%s</div> </div>\n", divIndex++, mapInfoList.get(i).mapid, mapindex++, mapInfoList.get(i).mapname);
		}

		String venueRTBadge = "";

		//process venues with single map macro (existing multiple venues in list)
		for (int i = 0; i < venueInfoList.size(); i++) {

			venueRTBadge = "";

			// routing badge for venues with an address
			if(!venueInfoList.get(i).address.isEmpty()) {

				venueRTBadge = "<img class=\"route_badge\" src=\"file:///android_asset/images/ep_directions_sel.png\" alt=\"Google Routing Available\">";
			}

			// Venues with zero or several maps become a group tile that opens the venue; a venue
			// with exactly one map becomes an ordinary map tile that opens that map.
			if (venueInfoList.get(i).maps.size() != 1) {

				MapIndexDivs += "<div class=\"map_container\" ";
				MapIndexDivs += String.format("onClick=\"javascript: epMap.IndexVenueClick('', '%s');\">", venueInfoList.get(i).venueid);
				MapIndexDivs += "<div class=\"map\">";
				MapIndexDivs += venueRTBadge + "";
				MapIndexDivs += "\n";

				ArrayList<MapInfo> mapList = venueInfoList.get(i).maps;
				int size = mapList.size();

				DownloadAndUpdatePath(mapList);

				for (int j = 0; j < size; j++) {
					// At most four thumbnails are drawn: with more than four maps the fourth slot
					// shows a count of the rest, e.g. 6 maps give three thumbnails and "+3", while
					// 4 maps show all four.
					if (j == 3 && size > 4) {
						size -= 3;
						MapIndexDivs += "<div class=\"venue_map_container\">";
						MapIndexDivs += "<div class=\"map venue_map\" style=\"border:none; box-shadow:none; align-items:center; justify-content:space-around; display:flex; font-size:18px;\">";
						MapIndexDivs += "+" + size + "</div></div>";
						break;
					}
					MapIndexCSS += String.format("#map%d_image{background-image:url(\'data:image/jpg;base64,%s');}\n", mapindex++, mapList.get(j).thumbnail);
					// Arguments are evaluated left to right, so divIndex - 1 reuses the value just
					// taken by divIndex++ and both ids match.
					MapIndexDivs += String.format("<div id=\"map%d\" class=\"venue_map_container\" > <div id=\"map%d_image\" class=\"venue_map map\"></div></div>\n", divIndex++, divIndex - 1);
				}
				MapIndexDivs += "</div>\n";
				MapIndexDivs += "<div class=\"desc\">" + venueInfoList.get(i).name + "</div>\n";
				MapIndexDivs += "</div>\n";
			} else {
				MapInfo mapList = venueInfoList.get(i).maps.get(0);
				MapIndexCSS += String.format("#map%d_image{background-image:url(\'data:image/jpg;base64,%s\'),url(\'circle-loading-animation.gif\');}\n", mapindex, mapList.thumbnail);

				MapIndexDivs += String.format("<div id=\"map%d\" class=\"map_container\" onClick=\"javascript: epMap.IndexMapClick('', '%s');\"> %s<div id=\"map%d_image\" class=\"map\"></div> <div class=\"desc\">%s</div> </div>\n", divIndex++, mapList.mapid, venueRTBadge, mapindex++, venueInfoList.get(i).name);
			}
		}

		// venue index uses the venue name as title
		if(venueId.length() > 0 && venueName.length() > 0) {

			// The venue name becomes the title only when a venue id was given; the single-venue
			// path above has read it before emptying the list.
			HashCode_repl.add("##TITLE##");
			repl.add(venueName);
		}

		// The banner, if any, is placed before the tiles in the index body.
		HashCode_repl.add("##MAP_INDEX_CSS##");
		repl.add(MapIndexCSS);

		HashCode_repl.add("##MAP_INDEX_BODY##");
		repl.add(insertHTML + MapIndexDivs);

		HashCode_repl.add("##TRANSFORM_CSS##");
		repl.add("transform: translate3d(0,0,0);-webkit-transform: translate3d(0,0,0);");

	}

}
