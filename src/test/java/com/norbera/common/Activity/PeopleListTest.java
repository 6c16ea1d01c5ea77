/*
 * Robolectric tests of the speaker and attendee lists, built on the SessionListTest helpers that
 * open a screen from its URN and read its rows, drawer and dialogs. Before each test the demo
 * event is loaded. Some tests write rows into the event's SQLite file, profile entries, or
 * defines, and then open the screen again so that it reads the change. The attendee tests follow
 * the login flow: the blocking overlay, the login web page it launches, and the profile page once
 * a user id is stored.
 */
package com.norbera.common.Activity;

import static com.norbera.common.Activity.SessionListTest.dialogMessage;
import static com.norbera.common.Activity.SessionListTest.drawerClick;
import static com.norbera.common.Activity.SessionListTest.open;
import static com.norbera.common.Activity.SessionListTest.rows;
import static com.norbera.common.Activity.SessionListTest.search;
import static com.norbera.common.Activity.SessionListTest.setDefine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.EPWebActivity;
import com.norbera.common.R;
import com.norbera.common.UserProfileActivity;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.FilesUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeopleListTest {
    /**
     * The login page URN; the overlay, the action bar and the list itself all open it in
     * EPWebActivity.
     */
    private static final String LOGIN = "urn:norbera:all:webview:link:login_login.html";

    @Before
    public void init() {
        // Each test starts from a freshly loaded demo event; a failed load stops the test here.
        assertTrue(App.data().init());
    }

    @Test
    public void speakersSearchAndTheirFilters() {
        // A like on speaker 2, so that the drawer's "like" filter later leaves only that speaker.
        App.data().getUserProfile().Add("privt", "speakers", "like", "2", "");
        SpeakerListActivity list = open(SpeakerListActivity.class, "urn:norbera:all:speakers:list:");
        // The default order of the speaker ids across all groups of the list.
        assertEquals(Arrays.asList("3", "2", "1", "4"), rows(list));
        // a lower-case last name sorts in its letter's group, and shows only the parts that are there
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FilesUtil.getFile("demo", "event_1.jet"), null, SQLiteDatabase.OPEN_READWRITE);
        // Speaker 5 has a lower-case last name, a company and no job title; the list reads the
        // database only when it opens, hence the second open below.
        db.execSQL("INSERT INTO speakers (personid, first, last, name, company) VALUES ('5', 'Eli', 'de Souza', 'Eli de Souza', 'Initech')");
        db.close();
        list = open(SpeakerListActivity.class, "urn:norbera:all:speakers:list:");
        // The assertion expects the new speaker as the first child of the first group, with only
        // the company on the row's second line.
        ViewGroup first = (ViewGroup) list.mExpListView.getExpandableListAdapter().getChildView(0, 0, false, null, list.mExpListView);
        assertEquals("Initech", ((TextView) first.getChildAt(1)).getText().toString());
        // The search for "Acme" leaves speakers 3 and 1.
        search(list, "Acme");
        assertEquals(Arrays.asList("3", "1"), rows(list));
        ((ViewGroup) list.findViewById(R.id.placeholder_search_bar)).getChildAt(1).performClick();
        // Once the search is cleared by the search bar's second child, the "like" filter keeps
        // only speaker 2.
        drawerClick(list, "like");
        assertEquals(Arrays.asList("2"), rows(list));
        // the action bar clears the filter, and shows again for the next one
        View actionBar = list.findViewById(R.id.placeholder_action_bar);
        // A tap on the action bar clears the active filter; the "note" filter then matches
        // nothing, so the test expects the bar shown again and a dialog with local string 236.
        actionBar.performClick();
        drawerClick(list, "note");
        assertEquals(View.VISIBLE, actionBar.getVisibility());
        assertEquals(EPLocal.getString(236), dialogMessage());
    }

    private static void logIn(String id) {
        // A stored profile id is what counts as a logged-in user in these tests.
        App.data().getUserProfile().AddWithSystem("user", "profile", "id", id);
    }

    @Test
    public void attendeesBehindTheLoginOverlayUntilTheUserIsKnown() throws Exception {
        // With the default defines, three attendees are listed and the overlay stays invisible.
        AttendeeListActivity list = open(AttendeeListActivity.class, "urn:norbera:all:members:list:");
        assertEquals(3, rows(list).size());
        assertEquals(View.INVISIBLE, list.disabledView.getVisibility());

        // setDefine rewrites the event's defines file and reloads the data, so the screen opened
        // next sees the block.
        setDefine("EP_BLOCK_ATTENDEES", "true");
        list = open(AttendeeListActivity.class, "urn:norbera:all:members:list:");
        assertEquals(View.VISIBLE, list.disabledView.getVisibility());
        // Opening a blocked list with no user starts the login page at once, with the error key as
        // an extra.
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(EPWebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LOGIN, login.getStringExtra("url"));
        assertEquals("error_logintoaccess", login.getStringExtra("error"));
        // back from the login page without a user: it does not open again
        list.onPause();
        list.onResume();
        assertNull(shadowOf(list).getNextStartedActivity());
        // a tap on the overlay opens it
        list.disabledView.getChildAt(0).performClick();
        // A tap on the overlay's first child starts the login page again.
        assertEquals(LOGIN, shadowOf(list).getNextStartedActivity().getStringExtra("url"));

        // Once a user id is stored, the next resume hides the overlay.
        logIn("10");
        list.onPause();
        list.onResume();
        assertEquals(View.INVISIBLE, list.disabledView.getVisibility());
    }

    @Test
    public void peerFinderOpensTheProfileOrTellsOfAMissingName() throws Exception {
        AttendeeListActivity list = open(AttendeeListActivity.class, "urn:norbera:all:members:list:");
        // logged out, the action bar prompts to log in
        View actionBar = list.findViewById(R.id.placeholder_action_bar);
        // Logged out, the action bar's third child shows local string 136, and a tap on the bar
        // opens the login page.
        assertEquals(EPLocal.getString(136), ((TextView) ((ViewGroup) actionBar).getChildAt(2)).getText().toString());
        actionBar.performClick();
        assertEquals(LOGIN, shadowOf(list).getNextStartedActivity().getStringExtra("url"));

        logIn("10");
        list = open(AttendeeListActivity.class, "urn:norbera:all:members:list:");
        // Logged in, the drawer lists like, note and myprofile, and "myprofile" opens the user
        // profile screen.
        assertEquals(Arrays.asList("like", "note", "myprofile"), drawerClick(list, "myprofile"));
        Intent profile = shadowOf(list).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        UserProfileActivity shown = org.robolectric.Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        // The profile page shows the user's name as the second child of its root view.
        assertEquals("Eva Lund", ((TextView) page.getChildAt(1)).getText().toString());

        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                com.norbera.common.Utils.FilesUtil.getFile("demo", "event_1.jet"), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        // Member 13 has a name made only of a space.
        db.execSQL("INSERT INTO members (personid, name) VALUES ('13', ' ')");
        db.close();
        logIn("13");
        drawerClick(list, "myprofile");
        // For that member the test expects a dialog with local string 283 and no profile screen
        // started.
        assertEquals(EPLocal.getString(283), dialogMessage());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
