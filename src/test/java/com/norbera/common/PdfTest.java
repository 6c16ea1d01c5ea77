/*
 * Robolectric tests that open media PDFs through the app's URN launcher against a local event
 * server, which is started from stubs/server/files before each test and stopped after it. The open
 * helper launches the PDF URN from a blank activity, builds the IntPdfActivity it started from
 * that intent, and polls until a PDFReader shows or the tries run out. Because the helper returns
 * either way, each test checks the shown content itself. The tests cover a plain row, an encrypted
 * row, a damaged cached file that is downloaded again, and opening the local copy once the server
 * is stopped.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbera.common.Utils.EPLocal;
import com.radaee.reader.PDFReader;

import eventserver.EventServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {
    private EventServer server;
    private String root;

    @Before
    public void init() throws Exception {
        server = TestServer.start("stubs/server/files");
        // The server's root, joined with a file name, is the key that finds a downloaded item in
        // the media library.
        root = TestServer.root(server);
        // Event data must load before any media row can be resolved by its URN.
        assertTrue(App.data().init());
    }

    @After
    public void stop() {
        server.stop();
    }

    // opens the PDF of a media row as the session detail does, and waits for its download
    private IntPdfActivity open(String mediaId) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NorbeRaLaunchFactory.LaunchURN(from, "urn:norbera:all:media:pdf:" + mediaId));
        Intent intent = shadowOf(from).getNextStartedActivity();
        IntPdfActivity pdf = Robolectric.buildActivity(IntPdfActivity.class, intent).setup().get();
        // Polls at most 100 times at 50 ms each, so about five seconds. Media "1" shows a TextView
        // rather than a PDFReader, so for it the loop runs every try.
        for (int i = 0; i < 100 && !(content(pdf) instanceof PDFReader); i++) {
            // The real sleep gives the download thread time to run, and idling the main looper
            // then runs the work it posted back.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return pdf;
    }

    private static Object content(Activity activity) {
        // The first child of the content frame is the view the activity set as its content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void plainAndEncryptedPdfsDownloadAndOpen() throws Exception {
        assertEquals("PDF document open", ((TextView) content(open("1"))).getText().toString());
        // many KB, AES-encrypted with the event's key
        assertTrue(content(open("3")) instanceof PDFReader);
    }

    @Test
    public void aDamagedFileIsResetAndDownloadedAgainAndALocalOneOpensOffline() throws Exception {
        // The first open downloads the file, so the library item and its path exist before the
        // file is damaged.
        open("1");
        DownloadLibrary media = App.data().getDownloadLibraryManager().getLibrary("demo", "media");
        String path = media.GetItem(root + "keynote.pdf").GetFilePath();
        // Overwrites the cached file with a header cut short, so the next open must find it
        // damaged.
        Files.write(Paths.get(path), "%PDF-1.4 cut short".getBytes());
        IntPdfActivity pdf = open("1");
        // The toast joins three localized strings with spaces, in this order.
        assertEquals(EPLocal.getString(275) + " " + EPLocal.getString(468) + " " + EPLocal.getString(204), ShadowToast.getTextOfLatestToast());
        assertTrue(content(pdf) instanceof PDFReader);
        // The file on disk ends with an EOF marker again, so it was fetched anew and not merely
        // reopened.
        assertTrue(new String(Files.readAllBytes(Paths.get(path))).endsWith("%%EOF\n"));

        // With the server stopped, the restored local copy must open without a network.
        server.stop();
        assertTrue(content(open("1")) instanceof PDFReader);
    }

}
