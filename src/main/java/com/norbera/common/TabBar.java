/*
 * Builds a horizontal bar of clickable tabs, each an optional icon beside a label cut to 8
 * characters, with a coloured highlight strip under the selected tab and a black line along the
 * bottom. Initialize must run before the first layout, since onLayout positions the highlight and
 * border views it creates. AddTab appends tabs in order, and onLayout sets each tab's final bounds
 * by hand after the LinearLayout pass. A tap or setTab records the index, requests a new layout to
 * move the highlight, and reports the index to the handler.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;

import java.util.ArrayList;

public class TabBar extends LinearLayout implements View.OnClickListener {

    protected TabBarHandler handler = null;

    protected int tabGap;
    protected int tabHeight;
    protected ArrayList<LinearLayout> tabs;
    protected View highlightView;
    protected View bottomBorder;
    protected int curSelectedTab;
    protected int tabBarHeight;
    protected int highlightHeight;
    protected Context context;

    public TabBar(Context context, TabBarHandler handler) {
        super(context);
        this.context = context;
        tabs = new ArrayList<>();
        tabGap = EPUtility.DP(5);
        tabHeight = EPUtility.DP(38);
        tabBarHeight = EPUtility.DP(50);
        highlightHeight = EPUtility.DP(5);
        highlightView = null;
        bottomBorder = null;
        curSelectedTab = 0;
        this.handler = handler;
    }

    public int GetHeight() {
        return tabBarHeight;
    }

    public void Initialize() {
        highlightView = new View(context);

        int bannerColor = App.data().defines().BANNER_COLOR;
        highlightView.setBackgroundColor(bannerColor);
        this.addView(highlightView);

        bottomBorder = new View(context);
        bottomBorder.setBackgroundColor(Color.BLACK);
        addView(bottomBorder);
    }

    public void AddTab(String name, String icon, int width) {
        LinearLayout tab = new LinearLayout(context);
        // This width only matters for the LinearLayout pass; onLayout then overrides every tab's
        // bounds with its own equal-width slots.
        LinearLayout.LayoutParams tabLayout = new LinearLayout.LayoutParams(tabHeight*4 , tabHeight);
        tab.setLayoutParams(tabLayout);
        tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setBackgroundColor(Color.TRANSPARENT);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(this);
        // The tag is the tab's index in tabs, which onClick reads back as the selected index.
        tab.setTag(tabs.size());

        ImageView imgView = new ImageView(context);
        LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(EPUtility.DP(width), EPUtility.DP(width));
        imgView.setLayoutParams(imgLayout);
        tab.addView(imgView);

        //set image src and size
        if(icon != null && icon.length() > 0) {
            imgView.setImageResource(FilesUtil.getDrawableResource(icon));
            imgView.setScaleType(ScaleType.FIT_CENTER);
        }

        TextView txtView = new TextView(context);
        txtView.setTextColor(Color.BLACK);
        txtView.setPadding(15, 0, 0, 0);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        txtView.setText(EPUtility.TruncateString(name, 8, true));
        LinearLayout.LayoutParams txtLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtView.setLayoutParams(txtLayout);
        tab.addView(txtView);

        tabs.add(tab);
        addView(tab);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int w = r - l;
        int h = b - t;

        // Every tab gets the same width after a tabGap on each side and between tabs, e.g. w=400,
        // tabGap=5, 3 tabs gives (400-10-10)/3 = 126.
        int step = (w - ((tabs.size()-1)*tabGap) - (2*tabGap))/tabs.size();
        int y = (h - tabHeight)/2;

        for(int i = 1; i <= tabs.size();i++) {
            // With the numbers above, tabs start at x=5, 136 and 267; the integer-division
            // remainder is left as extra space on the right.
            int x = tabGap + ((i-1)*(step+tabGap));
            LinearLayout tab = tabs.get(i-1);

            tab.layout(x, y, x+step, y+tabHeight);

            if((i-1) == curSelectedTab) {
                // The highlight spans the selected tab's width and the bottom highlightHeight
                // pixels of the bar.
                highlightView.layout(x, h - highlightHeight, x + step, h);
            }
        }

        bottomBorder.layout(0, h - 1, w, h);
    }

    @Override
    public void onClick(View v) {
        setTab((Integer) v.getTag());
    }

    public void setTab(int index) {
        curSelectedTab = index;
        // A new layout pass is what moves the highlight under the new tab.
        requestLayout();

        // The handler is told on every call, even when the index is unchanged.
        if(handler != null)
            handler.SetActiveTab(curSelectedTab);
    }

    public interface TabBarHandler {
        void SetActiveTab(int index);
    }
}
