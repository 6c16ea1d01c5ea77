/*
 * Hosts the map screen in an EPWebView2: it picks a location data source from the "dataSource"
 * extra. CreateAndLoadHTML then chooses a single-map handler or an index handler from the "url"
 * extra and the number of maps, and loads that handler's HTML into the web view. The activity
 * passes itself to the web view as handler, toast sink and launcher, so token replacement,
 * navigation and closing come back through HashCodeReplace, Launch and Close.
 * BeforeActivityCreated must store the data source type before the views are built, because
 * GetUserDataObject reads it; pause and resume are forwarded to whichever handler was chosen.
 */
package com.norbera.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MapEPWeb2Activity extends EPWebActivity
	implements ToastHandler, LaunchInterface, BaseEPWebView2Interface {

	EPWebView2 mapWebView;
	protected MapsEPWebView2Handler mapsEPWebView2Handler;
	private String dataSourceType = null;
	private String title = null;

	protected InterfaceMgr interfaceMgr;
    /**
     * Name of the template last loaded; CreateAndLoadHTML reloads only when the newly chosen view
     * differs, and it starts empty so the first recognised view always loads.
     */
    private String currentViewName = "";

    @Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dataSourceType = extras.getString("dataSource");
            title = extras.getString("title");
        }
		return true;
	}

	/**
	 * Builds a new data source on every call, so the web view and CreateAndLoadHTML each hold
	 * their own instance; a missing or unrecognised "dataSource" extra falls back to the combined
	 * source.
	 */
	@Override
	protected Object GetUserDataObject() {

		if (dataSourceType != null) {

            if (dataSourceType.equals("agenda")) {
                return new AgendaLocationDataSource("agenda", false);
            } else if (dataSourceType.equals("exhibitors")) {
                return new ExhibitorsLocationDataSource("exhibitors", false);
            }
        }
        return new CombinedLocationDataSource("exhibitors", false);
    }

    public void onPause() {
        super.onPause();
        // The handler is created only in CreateAndLoadHTML, so it can still be null here.
        if (mapsEPWebView2Handler != null) {
            mapsEPWebView2Handler.onPause();
        }
    }
    public void onResume() {
        super.onResume();
        if (mapsEPWebView2Handler != null) {
            mapsEPWebView2Handler.onResume();
        }
    }

	protected boolean BuildActivityAfterViewsCreated() {
        String url = null;
        String error;
        String str;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			error = extras.getString("error");
            opt = extras.getString("opt");
            str = extras.getString("str");
        }
        if(url == null )
		{
            url = "";
        }
        if(opt == null)
		{
            opt = "";
        }

        LogUtil.d("WebActivity", "BuildActivityAfterViewsCreated\n");
        LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		mDefinesTitleButtonHeaderView = new DefinesTitleButtonHeaderView(this, isRoot());
        // The header title is always taken from the localized string table here, replacing any
        // "title" extra read in BeforeActivityCreated.
        title = EPLocal.getString(58);
		mDefinesTitleButtonHeaderView.SetTitle(title);
		ll.addView(mDefinesTitleButtonHeaderView.BuildView(this));

        // Created before the web view and before CreateAndLoadHTML, because both the view and each
        // handler are given this manager.
        interfaceMgr = new MapsInterfaceMgr(this);

        mapWebView = new EPWebView2(this, GetUserDataObject(), this, this, this, interfaceMgr);
        mapWebView.activity = this;

		mapWebView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

        mapWebView.SetHandler(this);
        mapWebView.setTag("WebView");
        // Runs after mapWebView exists, since loading ends in mapWebView.loadString, but before
        // the view is added to the layout.
        CreateAndLoadHTML(url);

        mapWebView.setVisibility(View.VISIBLE);
		ll.addView(mapWebView);
		setContentView(ll);
		mProgressBar = new ProgressDialog(this);
		mProgressBar.setOnCancelListener(this);
		mProgressBar.setCancelable(true);
		mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressBar.setMessage("");
		if(getIntent().hasExtra("nodialog") == true)
		{
			super.setTheme(android.R.style.Theme);
		}
		return true;
	}

	public boolean CreateAndLoadHTML(String url)
    {
        String html[] = new String[1];
        String postServerAddress[] = new String[1];
        String viewName = "";
        String venueId = "";

        ArrayList<MapInfo> mapInfoList = new ArrayList<MapInfo>();
        LocationDataSource locationDataSource = (LocationDataSource) GetUserDataObject();
        locationDataSource.GetMapFiles(mapInfoList, null);

        String []type = new String[1];
        String []activity = new String[1];
        ArrayList<String> locationids = new ArrayList<String>();

        // With no URN the choice rests only on the map count, and the handler is given the
        // activity's mUrn instead of the empty url.
        if(url.isEmpty()) {

            // a single map opens directly, otherwise the index is shown
            if (mapInfoList.size() == 1) {
                viewName = "map_view";
                mapsEPWebView2Handler = new MapViewEPWebView2Handler (viewName, this, interfaceMgr, mUrn, locationDataSource);
            } else {
                viewName = "map_index";
                mapsEPWebView2Handler = new MapIndexEPWebView2Handler(viewName, this, interfaceMgr, mUrn, locationDataSource, "");
            }
        } else  if(EPUtility.ParseURNForTypeAndActivity(url, type, activity, locationids)) {

            if(activity[0].equals("venue")) {
                venueId = locationids.get(0);
            }

            // Parsed as (no venue and some activity) or exactly one map: e.g. a location URN
            // without a venue opens the map view, and a venue URN opens it only when there is a
            // single map overall.
            if(venueId.isEmpty() && !activity[0].isEmpty() || mapInfoList.size() == 1) {
                viewName = "map_view";
                mapsEPWebView2Handler = new MapViewEPWebView2Handler(viewName, this, interfaceMgr, url, locationDataSource);
            } else {
                // viewName separates the venue index from the general index so moving between them
                // reloads, though both handlers use the map_index template.
                if(venueId.isEmpty()) {
                    viewName = "map_index";
                } else {
                    viewName = "venue_index";
                }
                mapsEPWebView2Handler = new MapIndexEPWebView2Handler("map_index", this, interfaceMgr, url, locationDataSource, venueId);
            }

        }

        // If the URN does not parse, viewName stays empty, matching the initial currentViewName,
        // so nothing is loaded; when GetHTML fails a fixed message is shown instead.
        if(!viewName.equals(currentViewName)) {

            if (mapsEPWebView2Handler.GetHTML(html, postServerAddress) == false)
                html[0] = "Unable to load content";

            mapWebView.loadString(html[0]);
            currentViewName = viewName;
        }
        return true;
    }

	@Override
	public void displayToast(String message, View view) {
		Toast toast = Toast.makeText(this, message,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public void SetTitle(String title) {

        this.title = title;
        setTitle(this.title);
		if (mDefinesTitleButtonHeaderView != null) {
			mDefinesTitleButtonHeaderView.SetTitle(this.title);
		}
	}

    /**
     * The remaining callbacks are no-ops or fixed answers: every widget type is accepted and
     * standard replacement reports success without changing the lists.
     */
    public void HeightUpdated(int height){}
    public void onContentLoadFinished(WebView view, String locationUrn){}
    public boolean UseWidget(String type){return true;}
    public boolean HashCodeStandardReplace(ArrayList<String> hashcodeReplStrings, ArrayList<String> replStrings){return true;}
	public boolean HashCodeReplace(HashMap<String, String> hashcodes, ArrayList<String> hashcodeReplStrings,
								   ArrayList<String> replStrings){

        // Token replacement is delegated to the handler picked in CreateAndLoadHTML, which fills
        // the two parallel lists in matching order.
        mapsEPWebView2Handler.HashCodeReplace(hashcodes, hashcodeReplStrings, replStrings);

        return true;
    }
    public void Redraw(String urn) {}
    public EPWebView2 GetWebView() {return mapWebView;}
    public boolean Launch(String urn){	return NorbeRaLaunchFactory.LaunchURN(this,urn);}
    public void Close()
    {
        finish();
    }

    public void executeOnUIThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
