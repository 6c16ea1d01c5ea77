/*
 * Shows the map screen with the older EPWebView. BeforeActivityCreated stores the "dataSource" and
 * "title" extras, and BuildActivityAfterViewsCreated builds a vertical layout of a title header
 * and the web view. It then asks the view to load the page described by the "str", "url", "error"
 * and "opt" extras. GetUserDataObject turns the stored source type into the location data source
 * handed to the view.
 */
package com.norbera.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.LogUtil;

public class MapEPWebActivity extends EPWebActivity implements ToastHandler {

	private String dataSourceType = null;
	private String title = null;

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
	 * Returns a new agenda or exhibitors source for those types, and the combined source for null
	 * or any other value.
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

	@Override
	protected boolean BuildActivityAfterViewsCreated() {

        LogUtil.d("WebActivity", "BuildActivityAfterViewsCreated\n");
        LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		mDefinesTitleButtonHeaderView = new DefinesTitleButtonHeaderView(this,
				isRoot());
		// A missing or empty "title" extra falls back to the localized string table.
		if (title == null || title.length() == 0) {
			title = EPLocal.getString(58);
		}
		mDefinesTitleButtonHeaderView.SetTitle(title);
		ll.addView(mDefinesTitleButtonHeaderView.BuildView(this));

		epWebView = new EPWebView(this, GetUserDataObject(), this, this);
		epWebView.Init(this);

		epWebView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		epWebView.SetPushNewActivity(true);
		ll.addView(epWebView);
		setContentView(ll);
		mProgressBar = new ProgressDialog(this);
		mProgressBar.setOnCancelListener(this);
		mProgressBar.setCancelable(true);
		mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressBar.setMessage("");
		// With the "nodialog" extra the plain platform theme is applied; otherwise the view is
		// given fixed dimensions.
		if (getIntent().hasExtra("nodialog") == true) {
			super.setTheme(android.R.style.Theme);
		} else {
			epWebView.SetDimensions(320, 480);
		}

		Bundle extras = getIntent().getExtras();
		String url = null;
        String error = null;
        String str = null;

        if (extras != null) {
			url = extras.getString("url");
			error = extras.getString("error");
			opt = extras.getString("opt");
			str = extras.getString("str");
		}
		// Each extra is replaced by an empty string when absent, so LoadPage never receives null,
		// and its result becomes the build result.
		if (url == null) {
			url = "";
		}
        if(error == null)
        {
            error = "";
        }
		if (opt == null) {
			opt = "";
		}
		if (str == null) {
			str = "";
		}
		return epWebView.LoadPage(str, url, error, opt);
	}

	@Override
	public void displayToast(String message, View view) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Updates both the window title and the header, which stays null until the views are built.
	 */
	public void SetTitle(String title) {

		this.title = title;
		setTitle(this.title);
		if (mDefinesTitleButtonHeaderView != null) {
			mDefinesTitleButtonHeaderView.SetTitle(this.title);
		}
	}
}
