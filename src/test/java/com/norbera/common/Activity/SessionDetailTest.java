/*
 * Robolectric tests of the session detail screen, read through its SessionDetailDataSource: the
 * rows of each Region, the calendar action, and the sub-session banner and parent rows. Further
 * tests cover how defines change sub-session filtering, sub-session ordering and region order, and
 * how the newest comment is shown. Each test starts from the loaded demo event. setDefine and a
 * rewritten userprofile.xml change the event files and reload the data before the screen is opened
 * again.
 */
package com.norbera.common.Activity;

import static com.norbera.common.Activity.SessionListTest.open;
import static com.norbera.common.Activity.SessionListTest.setDefine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;

import com.norbera.common.App;
import com.norbera.common.Data.TableData;
import com.norbera.common.DataSources.SessionDetailDataSource;
import com.norbera.common.DataSources.SessionDetailDataSource.Region;
import com.norbera.common.MessageInfo;
import com.norbera.common.R;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailTest {

    @Before
    public void init() {
        assertTrue(App.data().init());
    }

    /**
     * Opens the detail screen from a URN and returns the data source that holds its rows.
     */
    private static SessionDetailDataSource detail(String urn) {
        return open(SessionDetailActivity.class, urn).mDataSource;
    }

    // the ids of a region's rows
    private static List<String> ids(SessionDetailDataSource detail, Region region) {
        // Walks every group and collects the children of those whose region matches; a row without
        // an id is recorded as "".
        List<String> ids = new ArrayList<>();
        for (int g = 0; g < detail.getGroupCount(); g++) {
            // The region check is part of the loop condition, so groups of other regions add
            // nothing.
            for (int c = 0; detail.getRegion(g) == region && c < detail.getChildrenCount(g); c++) {
                TableData row = detail.getTableData(g, c);
                ids.add(row.GetId() == null ? "" : row.GetId());
            }
        }
        return ids;
    }

    @Test
    public void aTapOnASessionOpensItsDetail() {
        SessionTabListActivity list = open(SessionTabListActivity.class, "urn:norbera:all:agenda:list:");
        // The test expects list position 1 to be session 1, and a tap on it starts the detail
        // screen with that session's URN.
        list.mExpListView.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SessionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("urn:norbera:all:agenda:id:1", detail.getStringExtra("urn"));
        SessionDetailActivity shown = Robolectric.buildActivity(SessionDetailActivity.class, detail).setup().get();
        // speakers in their order, exhibitors, media with the extra row
        assertEquals(Arrays.asList("2", "1"), ids(shown.mDataSource, Region.SpeakerRegion));
        assertEquals(Arrays.asList("1"), ids(shown.mDataSource, Region.ExhibitorRegion));
        // The media region holds media 1 and 2 and then the extra row, which has no id.
        assertEquals(Arrays.asList("1", "2", ""), ids(shown.mDataSource, Region.MediaRegion));
        assertEquals(Arrays.asList("1"), ids(shown.mDataSource, Region.DescriptionRegion));

        // add to calendar: the session goes to the calendar app
        shown.getWindow().getDecorView().findViewWithTag("calendar").performClick();
        Intent calendar = shadowOf(shown).getNextStartedActivity();
        assertEquals("Opening Keynote", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // The calendar entry spans 3600000 ms, one hour from its begin time to its end time.
        assertEquals(3600000, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(shown.getString(R.string.added_to_calendar), ShadowToast.getTextOfLatestToast());
        // a stale link to a session that is not there opens a screen without its rows
        assertTrue(ids(detail("urn:norbera:all:agenda:id:999"), Region.SubsessionRegion).isEmpty());
    }

    @Test
    public void aSubSessionHasItsParentBannerAndAParentItsSubSessions() throws Exception {
        SessionDetailDataSource sub = detail("urn:norbera:all:agenda:id:4");
        // Sub-session 4 has two banner rows, both built from its own row, and its parent, session
        // 2, in the parent region.
        assertEquals(Arrays.asList("4", "4"), ids(sub, Region.BannerRegion));
        assertEquals(Arrays.asList("2"), ids(sub, Region.ParentRegion));
        // getItemUrn is given the region's ordinal as the group index and the child index within
        // it.
        assertEquals("urn:norbera:all:agenda:id:2", sub.getItemUrn(Region.ParentRegion.ordinal(), 0));
        assertEquals("urn:norbera:all:media:pdf:3", sub.getItemUrn(Region.MediaRegion.ordinal(), 0));

        // By default the sub-sessions of session 2 come in the order 4, 9, 3.
        assertEquals(Arrays.asList("4", "9", "3"), ids(detail("urn:norbera:all:agenda:id:2"), Region.SubsessionRegion));
        assertEquals(Arrays.asList("2"), ids(detail("urn:norbera:all:agenda:id:2"), Region.BannerRegion));
        // the URN filters the sub-sessions only when the define says so
        assertEquals(3, ids(detail("urn:norbera:all:agenda:id:2:location=Room A"), Region.SubsessionRegion).size());
        setDefine("EP_APPLY_SUBSESSION_FILTERS", "true");
        // With EP_APPLY_SUBSESSION_FILTERS on, only the Room A sub-sessions 9 and 3 remain.
        assertEquals(Arrays.asList("9", "3"), ids(detail("urn:norbera:all:agenda:id:2:location=Room A"), Region.SubsessionRegion));
        setDefine("EP_SUBSESSION_ORDERING", "Title");
        // Title ordering gives 9, 3, 4; this URN carries no filter, so the earlier define does not
        // narrow the list.
        assertEquals(Arrays.asList("9", "3", "4"), ids(detail("urn:norbera:all:agenda:id:2"), Region.SubsessionRegion));
    }

    @Test
    public void regionOrderFollowsTheMediaDefine() throws Exception {
        SessionDetailDataSource detail = detail("urn:norbera:all:agenda:id:1");
        // By default group 8 is the media region and group 10 the sub-session region; with
        // MEDIA_ABOVE_SUBSESSIONS false, the parent region takes group 8 and media moves to 10.
        assertEquals(Region.MediaRegion, detail.getRegion(8));
        assertEquals(Region.SubsessionRegion, detail.getRegion(10));
        setDefine("MEDIA_ABOVE_SUBSESSIONS", "false");
        detail = detail("urn:norbera:all:agenda:id:1");
        assertEquals(Region.ParentRegion, detail.getRegion(8));
        assertEquals(Region.MediaRegion, detail.getRegion(10));
    }

    @Test
    public void theNewestCommentShowsCutWhenCommentingIsOn() throws Exception {
        // A 100-character text: the digits 0 to 9 ten times.
        String longText = String.join("", java.util.Collections.nCopies(10, "0123456789"));
        App.data().getUserProfile().Add("privt", "agenda", "comment", "1", "First!");
        // While commenting is off, even a stored comment gives no comment row.
        assertEquals(0, ids(detail("urn:norbera:all:agenda:id:1"), Region.CommentRegion).size());
        setDefine("EP_USERPROFILE_ENABLE_COMMENTING", "true");
        // Two comments on session 1, by users 12 and 11 with timestamps 100 and 200; the reset and
        // init that follow make the data read the rewritten file.
        Files.write(Paths.get(FilesUtil.getFile("demo", "userprofile.xml")), ("<UserProfile>"
                + "<Item user=\"12\" table=\"agenda\" type=\"comment\" tid=\"1\" ts=\"100\">Old</Item>"
                + "<Item user=\"11\" table=\"agenda\" type=\"comment\" tid=\"1\" ts=\"200\">" + longText + "</Item></UserProfile>").getBytes());
        App.resetData();
        assertTrue(App.data().init());
        SessionDetailDataSource detail = detail("urn:norbera:all:agenda:id:1");
        // Only one comment row is shown, the one with the newer timestamp.
        assertEquals(1, ids(detail, Region.CommentRegion).size());
        MessageInfo comment = detail.getMessageInfo();
        // The newest comment is cut to its first 80 characters and gets " ..." appended, 84
        // characters in all.
        assertEquals(longText.substring(0, 80) + " ...", comment.GetMsg());
        assertEquals("Farid Haddad", comment.GetName());
        // The title region gives no URN, so a tap on it opens nothing.
        assertNull(detail.getItemUrn(Region.TitleRegion.ordinal(), 0));
    }
}
