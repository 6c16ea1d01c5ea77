/*
 * Copies the bundled alert database into the "demo" event folder, opens it and wraps its "alert"
 * table in an AlertTable. It then checks the time searches with and without a type, the future
 * search, the image URL lookup, the table version and the fields of one row. Every search fills
 * the caller's list, so the list is cleared between searches.
 */
package com.norbera.common.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbera.common.Data.AlertData;
import com.norbera.common.Manifest.NorbeRaDatabase;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertTableTest {

    @Test
    public void searchesOfTheAlerts() {
        String path = FilesUtil.getFile("demo", "alert.jet");
        assertTrue(EPUtility.copyAssetToFile("data/alert.jet", path));
        NorbeRaDatabase db = new NorbeRaDatabase(null, "alert.jet", false);
        // The file must open before Init, which reads the table through it.
        assertTrue(db.OpenFile(path));
        AlertTable alerts = new AlertTable(db, "alert");
        alerts.Init(db);
        assertEquals(10, alerts.GetNumItems());

        ArrayList<String> ids = new ArrayList<>();
        // At this time rows 1 to 9 match, in id order, and row 10 does not.
        assertTrue(alerts.SearchTime("2027-03-11 08:00:00", ids));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"), ids);
        ids.clear();
        alerts.SearchTimeAndType("2027-03-10 08:00:00", "alert", ids);
        assertEquals(Arrays.asList("1", "9"), ids);
        ids.clear();
        // A null type adds no type filter, and at this later time only row 10 matches.
        alerts.SearchTimeAndType("2027-03-12 20:00:00", null, ids);
        assertEquals(Arrays.asList("10"), ids);
        ids.clear();
        alerts.SearchTimeAndTypeFuture("2027-03-11 12:00:00", "alert", ids);
        assertEquals(Arrays.asList("10"), ids);
        assertTrue(alerts.AlertWithImgURLExists("paper_banner"));
        assertFalse(alerts.AlertWithImgURLExists("it's_none"));
        int[] version = new int[1];
        // The version comes back in the one-element array.
        assertTrue(alerts.GetVersion(version));
        assertEquals(3, version[0]);

        AlertData alert = new AlertData();
        assertTrue(alerts.GetTableData("8", alert));
        assertEquals("type=vip", alert.GetUserType());
        // An empty device column reads as an empty string, not null.
        assertEquals("", alert.GetDevice());
        assertEquals("2027-03-11 07:00:00", alert.GetStart());
    }
}
