/*
 * Prepares the single-map page: HashCodeReplace works out from the URN which map to show and how
 * to open it. It then loads that map's one record and fills the template's token and replacement
 * lists in step. The initial action is "resize" when a map is named or implied, and "pindrop" when
 * locations are given, with their ids passed as pins. When the map belongs to a venue with an
 * address a directions banner is added, and GetMapValidForRouting tells the page whether routing
 * can be offered.
 */
package com.norbera.common;

import com.norbera.common.Table.MapsTable;
import com.norbera.common.Utils.EPUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MapViewEPWebView2Handler extends MapsEPWebView2Handler {

	public MapViewEPWebView2Handler() {
	}

	public MapViewEPWebView2Handler(String templateName, BaseEPWebView2Interface listener, InterfaceMgr interfaceMgr,
			String urn, LocationDataSource locationDataSource) {

		super(templateName, listener, interfaceMgr, urn, locationDataSource);

		this.urn = urn;
		this.locationDataSource = locationDataSource;
	}

	/**
	 * Returns the string "true" when the maps table has at least one walkable zone for the given
	 * map file, and "false" otherwise.
	 */
	String GetMapValidForRouting(String mapKey) {

		MapsTable maps = (MapsTable)App.data().getTable("maps");
		int walkable_zone_count = maps.GetWalkableZoneCount(mapKey);

		if(walkable_zone_count > 0) return "true"; //enable
		else return "false"; //disable
	}

	@Override
	public boolean HashCodeReplace(HashMap<String, String> hashcodes, ArrayList<String> HashCode_repl,
								   ArrayList<String> repl) {

		template_name = "map_view";
		String initAction = "";
		String pinLocations = "";
		String[] mapName = new String[1];
		String[] type = new String[1];
		String[] activity = new String[1];

		ArrayList<String> locationids = new ArrayList<String>();

		// With no URN a map is chosen only if exactly one exists; its name is then looked up again
		// below.
		if(urn.isEmpty()) {

			mapInfoList.clear();

			if(locationDataSource.GetMapFiles(mapInfoList, null) && mapInfoList.size() == 1) {
				mapName[0] = mapInfoList.get(0).mapname;
			}
		} else  if(EPUtility.ParseURNForTypeAndActivity(urn, type, activity, locationids)) {

			if(activity[0].equals("map") || activity[0].equals("mapid")) {
				mapName[0] = locationids.get(0);
				FetchMapNameFromId(mapName);
				initAction = "resize";
			} else if (activity[0].contains("location")) {

				if (locationDataSource.GetMapNameFromLocations(locationids, mapName)) {

					initAction = "pindrop";
					pinLocations = "";
					for(int i = 0; i < locationids.size(); i++) {

						if(i > 0) pinLocations += "|";
						pinLocations += locationids.get(i);
					}
				}

			} else if (type[0].equals("exhibitors")) {
				locationDataSource.FetchExpoMapName(mapName);
				initAction = "resize";
			} else if(locationDataSource.GetMapFiles(mapInfoList, mapName[0]) && mapInfoList.size() == 1) {
				mapName[0] = mapInfoList.get(0).mapname;
				initAction = "resize";
			}
		}

		if (mapName[0] != null && mapName[0].length() > 0) {
			//get the single maps info record
			mapInfoList.clear();
			if (locationDataSource.GetMapFiles(mapInfoList, mapName[0]) && mapInfoList.size() == 1) {

				DownloadAndUpdatePath(mapInfoList);
				// routing banner only when the map belongs to a venue with an address
				String insertHTML = "";

				// The banner is built only for a map tied to a venue whose record has a non-empty
				// address; otherwise ROUTING_BANNER is empty.
				if(mapInfoList.get(0).venueid.isEmpty() == false) {

					String venueId = mapInfoList.get(0).venueid;
					//preparing to show venue address
					locationDataSource.GetVenueInfoByTable(venueInfoList, venueId);
					if (venueInfoList.size() > 0) {

						String venueAddress = venueInfoList.get(0).address;

						if (venueAddress.isEmpty() == false) {

							String directionsUrl = "https://www.google.com/maps/dir/?api=1&destination=" + EPUtility.URLEncodeStr(venueAddress);
							String venueName = venueInfoList.get(0).name;
							insertHTML = locationDataSource.GetNavBannerHTML(directionsUrl, "file:///android_asset/images/ep_directions_w.png", venueName, true);
						}
					}
				}

				String postServerAddress = App.data().getDefine("ROOT_DOMAIN");
				boolean isDebugging = postServerAddress.equals("http://localhost:8888/");
				HashCode_repl.add("##TITLE##");
				repl.add(mapName[0]);

				String mapSource;
				// bundled asset, remote url or local file path
				if(mapInfoList.get(0).path.indexOf("event_images") == 0)
					mapSource = "file://" + "/android_asset/" + mapInfoList.get(0).path;
				else if(mapInfoList.get(0).path.startsWith("http"))
					mapSource = mapInfoList.get(0).path;
				else
					mapSource = "file://" + mapInfoList.get(0).path;

				HashCode_repl.add("##MAP_SOURCE##");
				repl.add(mapSource);

				// MAPPATH receives the map file value and MAP_FILE the map name.
				HashCode_repl.add("##MAPPATH##");
				repl.add(mapInfoList.get(0).mapfile);

				HashCode_repl.add("##MAP_FILE##");
				repl.add(mapInfoList.get(0).mapname);

				HashCode_repl.add("##INIT_ACTION##");
				repl.add(initAction);

				HashCode_repl.add("##INDEX_ICON##");
				repl.add("");

				HashCode_repl.add("##PLATFORM##");
				repl.add("Android");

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

				HashCode_repl.add("##ROUTING_BANNER##");
				repl.add(insertHTML);

				HashCode_repl.add("##MAP_VALID_FOR_ROUTING##");
				// Routing validity is keyed by the map file, not the name.
				String validForRouting = GetMapValidForRouting(mapInfoList.get(0).mapfile);
				repl.add(validForRouting);

				// Shared replacements are appended last, after all map tokens.
				interfaceMgr.GetReplacementStrings(HashCode_repl, repl);
			}
		}

		return true;
	}

}
