package com.norbera.common.View;

import android.content.Context;

import com.norbera.common.DataSources.SessionTabDataSource;
import com.norbera.common.TabBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A tab for each day of the sessions; a tab click reaches the listener.
 */
public class AgendaTabBar extends TabBar implements TabBar.TabBarHandler {
    public interface AgendaTabBarListener {
        void onTabClick(int tabIndex);
    }

    private final SessionTabDataSource dataSource;
    private final AgendaTabBarListener listener;

    public AgendaTabBar(Context context, SessionTabDataSource dataSource, AgendaTabBarListener listener) {
        super(context, null);
        handler = this;
        this.dataSource = dataSource;
        this.listener = listener;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, GetHeight()));
        updateTabs();
    }

    // Rebuilds a tab for each day, e.g. "Wed 10", and marks the current one
    public void updateTabs() {
        removeAllViews();
        tabs.clear();
        Initialize();
        for (String day : dataSource.getDays()) {
            String name = day;
            try {
                name = new SimpleDateFormat("EEE d", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
            } catch (ParseException e) {
                name = day;
            }
            AddTab(name, "", 0);
        }
        curSelectedTab = dataSource.getCurrentTab();
        requestLayout();
    }

    @Override
    public void SetActiveTab(int index) {
        listener.onTabClick(index);
    }
}
