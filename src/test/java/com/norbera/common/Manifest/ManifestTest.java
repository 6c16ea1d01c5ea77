/*
 * Exercises ManifestParser, the manifest items it builds, the defines and layouts reached through
 * App, and the NorbeRaElement XML wrapper. The first test shows the local demo manifest reads as
 * -1 until App.data().init() has run, so tests that read the event folder call init first. The
 * helpers write files into the event folder and parse its manifest in place. Each test can then
 * corrupt or delete one file and check the parser's verdict.
 */
package com.norbera.common.Manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbera.common.App;
import com.norbera.common.Utils.FilesUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    /**
     * Creates the event folder first, so the writer can open the file in a fresh folder.
     * FileWriter replaces any existing content.
     */
    private static void write(String confid, String name, String text) throws IOException {
        FilesUtil.createEventDirectory(confid);
        try (FileWriter w = new FileWriter(FilesUtil.getFile(confid, name))) {
            w.write(text);
        }
    }

    /**
     * Parses the demo manifest as stored on disk. version is a one-element out-parameter that the
     * parser fills.
     */
    private static boolean allLocal(int[] version) throws IOException {
        try (InputStream in = new FileInputStream(FilesUtil.getFile("demo", "manifest.xml"))) {
            return ManifestParser.parseManifestAllLocal("demo", in, version);
        }
    }

    @Test
    public void versionsAreReadFromTheAssetsAndTheEventFolder() throws IOException {
        // One-element arrays serve as out-parameters. The return value is the build number, which
        // is 1 for the packaged assets.
        String[] appVersion = new String[1];
        int[] rate = new int[1];
        int[] items = new int[1];
        assertEquals(1, ManifestParser.parseManifestAssetForVersion(appVersion, rate, items));
        assertEquals("1.0.0", appVersion[0]);
        assertEquals(30, rate[0]);
        assertEquals(4, items[0]);
        assertEquals(-1, ManifestParser.parseManifestLocalForVersion("demo"));
        assertTrue(App.data().init());
        assertEquals(1, ManifestParser.parseManifestLocalForVersion("demo"));
        // A non-numeric build attribute makes the local version read return -1 instead of
        // throwing.
        write("demo", "manifest.xml", "<Manifest build=\"x\"/>");
        assertEquals(-1, ManifestParser.parseManifestLocalForVersion("demo"));
    }

    @Test
    public void allLocalFailsOnAMissingItemAndOnAnInvalidDatabase() throws IOException {
        assertTrue(App.data().init());
        int[] version = new int[1];
        assertTrue(allLocal(version));
        assertEquals(1, version[0]);
        // Text written over the database makes the all-local check fail even though the file
        // exists, so the check looks at the database content as well as its presence.
        write("demo", "event_1.jet", "not a database");
        assertFalse(allLocal(version));
        // Deleting a listed item also fails the check. The delete must succeed, or the assertion
        // below would not test a missing file.
        assertTrue(new java.io.File(FilesUtil.getFile("demo", "timeblocks_1.xml")).delete());
        assertFalse(allLocal(version));
    }

    @Test
    public void contentPrefersALocalFileThenAPackagedOneThenVersionZero() throws IOException {
        // notes_2.xml is the only file placed in the other folder, so notes keeps its listed
        // version 2. The defines, maps and event entries have no local file at their listed
        // versions, and each ends up at version 0.
        write("other", "notes_2.xml", "<notes/>");
        String manifest = "<Manifest build=\"7\"><Item s=\"notes\" vers=\"2\" type=\"xml\"/>"
                + "<Item s=\"defines\" vers=\"0\" type=\"xml\"/><Item s=\"maps\" vers=\"3\" type=\"xml\"/>"
                + "<Item s=\"event\" vers=\"2\" type=\"jet\"/></Manifest>";
        List<ManifestItem> list = new ArrayList<>();
        // The return value is the build attribute, 7. Each Item element yields one list entry, in
        // document order.
        assertEquals(7, ManifestParser.parseManifestForContent("other", new ByteArrayInputStream(manifest.getBytes()), list));
        assertEquals(4, list.size());
        assertEquals("notes_2.xml", list.get(0).GetFileName());
        assertEquals("defines_0.xml", list.get(1).GetFileName());
        // The defines entry comes back as a DefinesXml subclass, and the jet type maps to the
        // database manifest type.
        assertTrue(list.get(1) instanceof DefinesXml);
        assertEquals("maps_0.xml", list.get(2).GetFileName());
        assertEquals("event_0.jet", list.get(3).GetFileName());
        assertEquals(ManifestItem.ManifestType.ManifestTypeDb, list.get(3).GetType());
    }

    @Test
    public void timeBlocksOfTheManifestReadBack() {
        assertTrue(App.data().init());
        // The manifest item keyed timeblocks is cast to TimeBlockXml and opened before any getter
        // is read.
        TimeBlockXml blocks = (TimeBlockXml) App.getManifest().getItem("timeblocks");
        assertTrue(blocks.Open());
        assertEquals(3, blocks.GetNumTimeBlocks());
        assertEquals(780, blocks.GetStart(1));
        assertEquals(1020, blocks.GetEnd(1));
        assertEquals(1, blocks.GetColPos(1));
        assertEquals(2, blocks.GetNumCol(1));
        assertEquals("2027-03-10", blocks.GetDay(1));
        assertEquals("2", blocks.GetId(1));
        assertEquals("Afternoon", blocks.GetName(1));
        assertEquals("session", blocks.GetType(1));
        // There are three blocks, and index 1 holds id 2, so index 3 lies past the end when
        // counting from 0. Such a read returns 0 and an empty name instead of throwing.
        assertEquals(0, blocks.GetStart(3));
        assertEquals("", blocks.GetName(3));
    }

    @Test
    public void definesAndTheLayoutsUserTypeRule() {
        assertTrue(App.data().init());
        assertEquals("demo", App.data().getDefine("EP_PROJECT_NAME"));
        // An unknown define reads as an empty string, not null.
        assertEquals("", App.data().getDefine("NO_SUCH_DEFINE"));
        assertFalse(App.data().defines().userMustLogin());
        LayoutXml layout = App.getManifest().getLayoutXml();
        assertEquals(6, layout.GetItems().size());
        // Layout items filter by user type: the first accepts vip but not spk, and the second
        // accepts spk.
        assertTrue(layout.GetItems().get(0).MatchesUserType("vip"));
        assertFalse(layout.GetItems().get(0).MatchesUserType("spk"));
        assertTrue(layout.GetItems().get(1).MatchesUserType("spk"));
    }

    @Test
    public void elementTextAndSubElements() {
        // The mixed content checks how GetText flattens markup. Each br becomes a newline and each
        // li becomes a newline plus a bullet: x, br, y, ul/li gives x, newline, y, newline,
        // bullet, c.
        String xml = "<a>x<br/>y<ul><li>c</li></ul><b><c n=\"1\"/></b><c n=\"2\"/><d>Hello</d></a>";
        NorbeRaElement a = new NorbeRaElement(new ByteArrayInputStream(xml.getBytes()));
        assertEquals("x\ny\n\u2022c", a.GetText());
        // GetSubElement searches nested levels and returns the first match in document order, here
        // the c inside b. It returns null when no element matches.
        assertEquals("1", a.GetSubElement("c").GetAttribute("n"));
        assertNull(a.GetSubElement("e"));
        assertEquals(2, a.GetSubElements("c", new ArrayList<>()).size());
        // The non-recursive variant skips the c nested in b, so its first result is the direct
        // child with n=2.
        assertEquals("2", a.GetSubElementsNonRecursive("c", new ArrayList<>()).get(0).GetAttribute("n"));
        // Search ignores case in the element text: hello finds Hello.
        assertTrue(a.GetSubElement("d").Search("hello"));
        assertFalse(a.GetSubElement("d").Search("bye"));
        // An unclosed document yields an element whose getters return empty strings instead of
        // throwing, and whose Search of an empty string is false.
        NorbeRaElement broken = new NorbeRaElement(new ByteArrayInputStream("<a>".getBytes()));
        assertEquals("", broken.GetAttribute("n"));
        assertFalse(broken.Search(""));
        assertEquals("", broken.GetText());
    }
}
