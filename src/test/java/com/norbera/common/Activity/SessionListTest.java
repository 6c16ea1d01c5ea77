/*
 * Robolectric tests of the session list, together with the static helpers that the other activity
 * tests import. open launches a URN and builds the started activity; rows, drawerClick, search and
 * dialogMessage then drive and read that screen. setDefine and addSession change the demo event's
 * files and reload them, so a screen opened afterwards sees the change. Every test expects
 * App.data() to be loaded first by init.
 */
package com.norbera.common.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.DataSources.FilterItem;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.OverlayActivity;
import com.norbera.common.R;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPTime;
import com.norbera.common.Utils.FilesUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionListTest {

    @Before
    public void init() {
        assertTrue(App.data().init());
    }

    /**
     * A blank activity launches the URN; the started intent must target cls, and that same intent
     * is then built and run through setup.
     */
    static <T extends Activity> T open(Class<T> cls, String urn) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NorbeRaLaunchFactory.LaunchURN(from, urn));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static List<String> rows(Activity activity) {
        // The list's children are the row ids as String, so each cast gives an id.
        ExpandableListAdapter adapter = ((android.widget.ExpandableListView) activity.findViewById(R.id.list_view)).getExpandableListAdapter();
        List<String> ids = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                ids.add((String) adapter.getChild(g, c));
            }
        }
        return ids;
    }

    // clicks the drawer's item of that id, and returns the drawer's items
    static List<String> drawerClick(Activity activity, String id) {
        ListView drawer = activity.findViewById(R.id.filter_list);
        List<String> ids = new ArrayList<>();
        // The loop goes on after the click, so the returned list holds every id; an id of ""
        // clicks nothing and only lists the items.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            FilterItem item = (FilterItem) drawer.getAdapter().getItem(i);
            ids.add(item.mId);
            if (item.mId.equals(id)) {
                drawer.performItemClick(null, i, i);
            }
        }
        return ids;
    }

    // the drawer's animation settles in computeScroll, which Robolectric does not drive
    static void settle(EPFilterDrawerActivity activity) {
        // Thirty rounds of 20 ms idle time with a computeScroll after each give the drawer about
        // 600 ms to finish opening or closing.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            activity.mDrawerLayout.computeScroll();
        }
    }

    static void search(Activity activity, String text) {
        // Child 0 of the search bar is the text field; child 1, tapped in the tests, clears the
        // search.
        EditText edit = (EditText) ((ViewGroup) activity.findViewById(R.id.placeholder_search_bar)).getChildAt(0);
        edit.setText(text);
        // The search key action starts the search just as the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was made or the latest one is closed, so a test can assert
        // that none is shown.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void addSession(String id, String date, String start, String stop) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FilesUtil.getFile("demo", "event_1.jet"), null, SQLiteDatabase.OPEN_READWRITE);
        // Adds a session with number 900 in category 3; its start and stop are the date plus a
        // space plus the time, so time() can cut the clock part.
        db.execSQL("INSERT INTO agenda (sessionid, sessnum, title, start, stop, location, parent, date, categoryid) VALUES (?, '900', 'Office Hours', ?, ?, 'Room C', '', ?, '3')",
                new Object[] {id, date + " " + start, date + " " + stop, date});
        db.close();
    }

    @Test
    public void dayTabsAndSearch() {
        SessionTabListActivity list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:list:");
        // Six rows on the first day, with the sub-sessions 4 and 9 listed among them.
        assertEquals(Arrays.asList("1", "2", "3", "4", "9", "5"), rows(list));
        ((ViewGroup) list.getTabBar()).getChildAt(3).performClick();
        // The fourth tab shows the day with sessions 6 and 7.
        assertEquals(Arrays.asList("6", "7"), rows(list));
        // back on Wed 10, every group shows its sessions
        ((ViewGroup) list.getTabBar()).getChildAt(2).performClick();
        // After the tab switch, group 3 of Wed 10 is expanded again.
        assertTrue(list.mExpListView.isGroupExpanded(3));
        ((ViewGroup) list.getTabBar()).getChildAt(3).performClick();

        // "Workshop" leaves session 6 with no dialog; a text with no match empties the list and
        // shows exactly one dialog, with local string 78.
        search(list, "Workshop");
        assertEquals(Arrays.asList("6"), rows(list));
        assertNull(dialogMessage());
        search(list, "Nothing like this");
        assertEquals(EPLocal.getString(78), dialogMessage());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertTrue(rows(list).isEmpty());
        ((ViewGroup) list.findViewById(R.id.placeholder_search_bar)).getChildAt(1).performClick();
        // Clearing the search brings back both sessions of the tab.
        assertEquals(Arrays.asList("6", "7"), rows(list));
    }

    @Test
    public void filtersOfTheDrawerAndTheActionBar() {
        // Likes on sessions 4 and 6; the list opens on the first day, so the like filter leaves
        // only 4.
        App.data().getUserProfile().Add("privt", "agenda", "like", "4", "");
        App.data().getUserProfile().Add("privt", "agenda", "like", "6", "");
        SessionTabListActivity list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:list:");
        // The drawer opens from the view tagged "results:filter", and settle lets its animation
        // finish.
        list.getWindow().getDecorView().findViewWithTag("results:filter").performClick();
        settle(list);
        assertTrue(list.mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
        // The drawer's filter ids in their order; clicking "like" narrows the list.
        assertEquals(Arrays.asList("now", "future", "like", "note", "schedule", "credit", "categories"), drawerClick(list, "like"));
        assertEquals(Arrays.asList("4"), rows(list));
        View actionBar = list.findViewById(R.id.placeholder_action_bar);
        assertEquals(View.VISIBLE, actionBar.getVisibility());
        // The action bar names the active filter as two local strings joined by ": ".
        assertEquals(EPLocal.getString(257) + ": " + EPLocal.getString(310), ((TextView) ((ViewGroup) actionBar).getChildAt(1)).getText().toString());
        actionBar.performClick();
        assertEquals(View.GONE, actionBar.getVisibility());
        // A tap on the bar hides it and brings back all six sessions.
        assertEquals(6, rows(list).size());

        // a category: the drawer shows the options, then narrows the list
        drawerClick(list, "categories");
        assertEquals("Categories", list.mFilterTitleTv.getText().toString());
        // Choosing "categories" shows the options 1 to 4 under the title "Categories", and picking
        // 3 leaves session 4.
        assertEquals(Arrays.asList("1", "2", "3", "4"), drawerClick(list, "3"));
        assertEquals(Arrays.asList("4"), rows(list));
        list.findViewById(R.id.filter_done).performClick();
        settle(list);
        // Done closes the drawer, and clear then brings back all six sessions.
        assertFalse(list.mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
        list.findViewById(R.id.filter_clear).performClick();
        assertEquals(6, rows(list).size());
    }

    // gives a define of the event's copy a new value, and loads the event again
    public static void setDefine(String name, String value) throws Exception {
        // The regex replaces the value of the define with that name; a name that is not in the
        // file leaves the text unchanged.
        String defines = FilesUtil.getFile("demo", "defines_0.xml");
        String text = new String(Files.readAllBytes(Paths.get(defines)));
        Files.write(Paths.get(defines), text.replaceAll("name=\"" + name + "\" value=\"[^\"]*\"", "name=\"" + name + "\" value=\"" + value + "\"").getBytes());
        // The reset and init make the data read the rewritten defines.
        App.resetData();
        assertTrue(App.data().init());
    }

    @Test
    public void creditOnlyWhenTracked() throws Exception {
        setDefine("EP_CREDIT_TRACKING_ENABLED", "no");
        SessionTabListActivity list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:list:");
        // With credit tracking set to "no", the drawer lists no "credit" item.
        assertFalse(drawerClick(list, "").contains("credit"));
    }

    @Test
    public void sessionsNow() {
        SessionTabListActivity list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:list:");
        drawerClick(list, "now");
        // The test expects no demo session to be running now, so the filter empties the list and
        // shows local string 227.
        assertTrue(rows(list).isEmpty());
        assertEquals(EPLocal.getString(227), dialogMessage());

        // Today's date in the event's time zone, so the new sessions fall on the current day.
        String today = EPTime.GetDateTime(EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD);
        addSession("20", today, "00:00:00", "23:59:59");
        // Session 20 spans the whole day and is running now, while session 21 starts and stops at
        // the same second; only 20 is expected.
        addSession("21", today, "23:59:59", "23:59:59");
        list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:list:");
        drawerClick(list, "now");
        assertEquals(Arrays.asList("20"), rows(list));
    }

    @Test
    public void prefiltersOfTheUrn() {
        SessionTabListActivity list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:afternoon:");
        // The "afternoon" prefilter keeps session 5 and shows its name in the prefilter bar.
        assertEquals(Arrays.asList("5"), rows(list));
        TextView bar = list.findViewById(R.id.placeholder_prefilter_bar);
        assertEquals("Afternoon", bar.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:map:Level 1");
        // The map prefilter keeps the sessions at "Level 1": 1, 2, 3, 9 and 5.
        assertEquals(Arrays.asList("1", "2", "3", "9", "5"), rows(list));
        list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:schedule:");
        // With nothing scheduled the schedule list is empty, and it has no search bar.
        assertTrue(rows(list).isEmpty());
        assertEquals(View.GONE, list.findViewById(R.id.placeholder_search_bar).getVisibility());
    }

    @Test
    public void theOverlayOpensOnceTheUserHasAScheduledSession() {
        SessionTabListActivity list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:list:");
        // With no scheduled session, opening the list starts no overlay.
        assertNull(shadowOf(list).getNextStartedActivity());
        App.data().getUserProfile().Add("privt", "agenda", "schedule", "4", "");
        list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:list:");
        // Once session 4 is scheduled, the list starts OverlayActivity.
        Intent overlay = shadowOf(list).getNextStartedActivity();
        assertEquals(OverlayActivity.class.getName(), overlay.getComponent().getClassName());
        OverlayActivity shown = Robolectric.buildActivity(OverlayActivity.class, overlay).setup().get();
        ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // A tap on the overlay's content closes it, and the next opening of the list starts no
        // overlay.
        assertTrue(shown.isFinishing());
        list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:list:");
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
