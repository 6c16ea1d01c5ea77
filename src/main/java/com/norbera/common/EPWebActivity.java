package com.norbera.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norbera.common.Defines.DefinesTitleButtonHeaderView;

/**
 * A web page screen: a title header over a web view. Subclasses read their extras in
 * BeforeActivityCreated and build their views in BuildActivityAfterViewsCreated. The extras
 * "url", "str", "error" and "opt" name the page, "title" its title, "urn" and "root" come from
 * the launch.
 */
public class EPWebActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener, ToastHandler {
    protected DefinesTitleButtonHeaderView mDefinesTitleButtonHeaderView;
    protected EPWebView epWebView;
    // the map screens' progress dialog
    protected ProgressDialog mProgressBar;
    protected String opt = "";
    protected String mUrn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("urn") != null) {
            mUrn = getIntent().getStringExtra("urn");
        }
        if (BeforeActivityCreated(savedInstanceState)) {
            BuildActivityAfterViewsCreated();
        }
    }

    // Reads the extras before the views are built; false builds nothing
    protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
        return true;
    }

    // The data object handed to the web view
    protected Object GetUserDataObject() {
        return null;
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    // Builds the header and the web view and loads the page; false when there is no page
    protected boolean BuildActivityAfterViewsCreated() {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        mDefinesTitleButtonHeaderView = new DefinesTitleButtonHeaderView(this, isRoot());
        mDefinesTitleButtonHeaderView.SetTitle(extra("title"));
        ll.addView(mDefinesTitleButtonHeaderView.BuildView(this));
        epWebView = new EPWebView(this, GetUserDataObject(), this, this);
        epWebView.Init(this);
        ll.addView(epWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(ll);
        opt = extra("opt");
        return epWebView.LoadPage(extra("str"), extra("url"), extra("error"), opt);
    }

    // The screen the start opens has no home button
    public boolean isRoot() {
        return getIntent().getBooleanExtra("root", false);
    }

    // The title header's home button leaves the screen
    @Override
    public void onClick(View v) {
        if ("HomeButton".equals(v.getTag())) {
            finish();
        }
    }

    // A cancelled progress dialog leaves the screen
    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void displayToast(String message, View view) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
