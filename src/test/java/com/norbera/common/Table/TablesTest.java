/*
 * Reads rows of the event tables loaded by App.data().init() before each test and checks the
 * fields that the data objects parse from them. The query helper runs SQL on the manifest's
 * database and moves to the first row. Callers close that cursor in try-with-resources. The ids
 * helper joins the ids of a list's first n entries. Tests that rewrite manifest.xml or
 * defines_0.xml call App.resetData and init again, so the changed files are read back before the
 * next checks.
 */
package com.norbera.common.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.norbera.common.App;
import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.CategoriesData;
import com.norbera.common.Data.ExhibitorData;
import com.norbera.common.Data.MapFilesData;
import com.norbera.common.Data.MapsData;
import com.norbera.common.Data.MediaData;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Utils.FilesUtil;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    @Before
    public void init() {
        assertTrue(App.data().init());
    }

    private static Cursor query(String sql, String... args) {
        Cursor cur = App.getManifest().getDatabase().Query(sql, args);
        // The result of moveToFirst is ignored, so a query with no rows leaves the cursor on no
        // row.
        cur.moveToFirst();
        return cur;
    }

    private static String ids(ArrayList<TableData> list, int n) {
        StringBuilder s = new StringBuilder();
        // n must not exceed the list size. ids(media, 2) yields "3,1".
        for (int i = 0; i < n; i++) {
            s.append(i > 0 ? "," : "").append(list.get(i).GetId());
        }
        return s.toString();
    }

    @Test
    public void sessionRows() {
        AgendaTable agenda = (AgendaTable) App.data().getTable("agenda");
        AgendaData session = new AgendaData();
        assertTrue(agenda.GetTableData("4", session));
        assertEquals("Room B: Streaming at Scale", session.GetTitleLocation());
        assertEquals(675, session.GetStartInt());
        assertEquals(720, session.GetStopInt());
        // Row 4 has two categories. Index 1 is "3", and index 2, past the end, reads as "".
        assertEquals(2, session.GetNumCategories());
        assertEquals("3", session.GetCategory(1));
        assertEquals("", session.GetCategory(2));
        assertEquals("2", session.GetParentId());
        // a reused row object forgets the cached times of the row before
        assertTrue(agenda.GetTableData("8", session, true));
        assertEquals("Closing Panel", session.GetTitleLocation());
        // Row 8 starts at 840, not at row 4's 675.
        assertEquals(840, session.GetStartInt());
        assertEquals("1", session.GetCategory(0));
        assertEquals("1,3,4", session.GetSpeaker());
        // Index 5 is past the three speaker ids, so it reads as "".
        assertEquals("", session.GetSpeaker(5));
        assertEquals(0, session.GetNumMedia());
        // An id with no row returns false.
        assertFalse(agenda.GetTableData("99", session));
    }

    @Test
    public void orderedIdsKeepTheirOrderAndLeaveTheExtraSlots() {
        AgendaData session = new AgendaData();
        App.data().getTable("agenda").GetTableData("1", session);
        ArrayList<TableData> speakers = new ArrayList<>(Arrays.asList(new SpeakerData(), new SpeakerData(), new SpeakerData()));
        // Fills the given slots in the order of the session's id list and returns how many it
        // filled: two of three. The unused third slot keeps a null id.
        assertEquals(2, App.data().getTable("speakers").GetListFromOrderedIds(session.GetSpeaker(), speakers, true));
        assertEquals("Ben Okafor", ((SpeakerData) speakers.get(0)).GetName());
        assertEquals("Ana Ruiz", ((SpeakerData) speakers.get(1)).GetName());
        assertNull(speakers.get(2).GetId());
        // an exhibitor's quoted media list, and an id with no row
        ExhibitorData acme = new ExhibitorData();
        ((ExhibitorTable) App.data().getTable("exhibitors")).GetTableDataMainOnly("1", acme);
        ArrayList<TableData> media = new ArrayList<>(Arrays.asList(new MediaData(), new MediaData()));
        // The exhibitor's list is "'3','1'" plus "'77'", which has no row. Two slots are filled in
        // list order, giving "3,1", not id order.
        assertEquals(2, App.data().getTable("media").GetListFromOrderedIds(acme.GetMedia() + ",'77'", media, false));
        assertEquals("3,1", ids(media, 2));
    }

    @Test
    public void mediaSizesExhibitorsAndLocations() {
        MediaData media = new MediaData();
        App.data().getTable("media").GetTableData("2", media);
        assertEquals(1280, media.GetWidth());
        assertEquals(720, media.GetHeight());
        assertEquals("1,2", media.GetMetaId1());
        assertEquals("2", media.GetPos());
        // a reused row object parses the sizes of its new row
        App.data().getTable("media").GetTableData("3", media);
        // The reused object takes row 3's width and height of 0 and -1, not row 2's 1280 and 720.
        assertEquals(0, media.GetWidth());
        assertEquals(-1, media.GetHeight());
        ExhibitorData acme = new ExhibitorData();
        assertTrue(App.data().getTable("exhibitors").GetTableData("1", acme));
        assertEquals("'3','1'", acme.GetMedia());
        assertEquals("5", acme.GetLoc(0));
        // SetMedia replaces the list, and GetMedia quotes each id: ["4"] becomes "'4'".
        acme.SetMedia(new ArrayList<>(Arrays.asList("4")));
        acme.SetLoc(new ArrayList<>(Arrays.asList("6", "7")));
        assertEquals("'4'", acme.GetMedia());
        assertEquals("7", acme.GetLoc(1));
        MapsData booth = new MapsData();
        assertTrue(App.data().getTable("maps").GetTableData("5", booth));
        assertEquals("Expo Hall", booth.GetMapName());
        assertEquals(40, booth.GetMapX());
        // The walkable zone count is per map image: two for level1.png and none for expo.png.
        assertEquals(2, ((MapsTable) App.data().getTable("maps")).GetWalkableZoneCount("level1.png"));
        assertEquals(0, ((MapsTable) App.data().getTable("maps")).GetWalkableZoneCount("expo.png"));
    }

    @Test
    public void mapFileColumnsFromAndBeforeDataVersion810() throws Exception {
        MapFilesData map = new MapFilesData();
        // Reads map 12 in the current column layout, by a real query.
        try (Cursor cur = query("SELECT * FROM mapfiles WHERE mapid = '12'")) {
            assertTrue(map.Init(cur));
        }
        assertEquals("12", map.GetMapId());
        assertEquals("Level 2", map.GetMapName());
        assertEquals("1.0", map.GetScale());
        assertTrue(map.GetThumbnail().startsWith("/9j/"));
        try (FileWriter w = new FileWriter(FilesUtil.getFile("demo", "manifest.xml"))) {
            // Declares major 8, minor 5. After reset and init, MapFilesData.Init uses the older
            // column layout checked below.
            w.write("<Manifest build=\"1\" major=\"8\" minor=\"5\"><Item s=\"event\" vers=\"1\" type=\"jet\"/></Manifest>");
        }
        App.resetData();
        assertTrue(App.data().init());
        // The older layout, built by hand with 17 columns. c8 to c14 only fill positions, putting
        // scale at index 15 and thumbnail at 16.
        MatrixCursor old = new MatrixCursor(new String[] {"confid", "mapname", "mappath", "width", "height", "version",
                "position", "proof_version", "c8", "c9", "c10", "c11", "c12", "c13", "c14", "scale", "thumbnail"});
        old.addRow(new Object[] {"demo", "Old Hall", "old.png", "10", "20", "1", "1", "0", "", "", "", "", "", "", "", "2.0", "T"});
        old.moveToFirst();
        map = new MapFilesData();
        assertTrue(map.Init(old));
        assertEquals("Old Hall", map.GetMapName());
        // Height is given as the string "20" and comes back as the int 20.
        assertEquals(20, map.GetHeight());
        assertEquals("2.0", map.GetScale());
        assertEquals("T", map.GetThumbnail());
    }

    private static CategoriesData category(String id) {
        CategoriesData category = new CategoriesData();
        // Builds a category from its row, found by id.
        try (Cursor cur = query("SELECT * FROM categories WHERE categoryid = ?", id)) {
            category.Init(cur);
        }
        return category;
    }

    @Test
    public void categoryImages() {
        // Categories 1 and 3 get a remote image URL whose query is their version, "?3" and "?0".
        // Category 2 maps to a bundled resource URN.
        assertEquals("https://events.example/doc/clients/acme-events/demo/event_images/cat_bg_1.png?3", category("1").GetImage());
        assertEquals("urn:norbera:all:file:res:cat_bg_2", category("2").GetImage());
        assertEquals("https://events.example/doc/clients/acme-events/demo/event_images/cat_bg_3.png?0", category("3").GetImage());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void categoryImagesForHighDensityAndProof() throws Exception {
        assertEquals("https://events.example/doc/clients/acme-events/demo/event_images/cat_bg_1@2x.png?3", category("1").GetImage());
        String defines = FilesUtil.getFile("demo", "defines_0.xml");
        String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(defines)));
        try (FileWriter w = new FileWriter(defines)) {
            // Turns EP_PROOF on in the copied defines. The reset and init below reread it, after
            // which category 1 maps to its resource URN and category 2 to a remote "@2x" URL with
            // "?2".
            w.write(text.replace("\"EP_PROOF\" value=\"false\"", "\"EP_PROOF\" value=\"true\""));
        }
        App.resetData();
        assertTrue(App.data().init());
        assertEquals("urn:norbera:all:file:res:cat_bg_1", category("1").GetImage());
        assertEquals("https://events.example/doc/clients/acme-events/demo/event_images/cat_bg_2@2x.png?2", category("2").GetImage());
    }
}
