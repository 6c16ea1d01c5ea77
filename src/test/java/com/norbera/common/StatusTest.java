/*
 * Checks that the system status manager broadcasts its highest-priority message over EventBus
 * about one second after a change, as one event. The test registers itself as a subscriber and
 * collects each broadcast's message text. A CopyOnWriteArrayList lets the poster's thread add
 * messages while the test thread polls the list. It then unregisters and checks that a manifest
 * download progress event is shown as a status bar on a list screen.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norbera.common.Manifest.ManifestDownload;
import com.norbera.common.Manifest.UpdateTest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    public final List<String> broadcasts = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(SystemStatusManager.SystemStatusBroadcastEvent event) {
        // Only the message text is kept, so the assertions below work on strings.
        broadcasts.add(event.message);
    }

    @Test
    public void theHighestPriorityMessageIsBroadcastASecondAfterAChange() throws Exception {
        SystemStatusManager manager = App.getSystemStatusManager();
        // Clears messages from earlier tests so that only the three added here decide the status.
        manager.clearAllMessages();
        EventBus.getDefault().register(this);
        long start = System.currentTimeMillis();
        manager.addMessage(new SystemStatusMessage("wifi", "Connect to WiFi", SystemStatusMessage.PRIORITY_LOW));
        manager.addMessage(new SystemStatusMessage("memory", "Low memory", SystemStatusMessage.PRIORITY_HIGH));
        // Same id "memory" as the line before but at default priority. The status must still show
        // the high-priority text, and the quotes in the checks keep "Almost low memory" from
        // matching.
        manager.addMessage(new SystemStatusMessage("memory", "Almost low memory", SystemStatusMessage.PRIORITY_DEFAULT));
        assertTrue(manager.getStatus().contains("\"Low memory\""));
        // Waits up to three seconds in 20 ms steps for the first broadcast.
        while (broadcasts.isEmpty() && System.currentTimeMillis() - start < 3000) {
            Thread.sleep(20);
        }
        // At least 900 ms shows the broadcast was delayed, with some slack under one second for
        // timer jitter.
        assertTrue(System.currentTimeMillis() - start >= 900);
        // Three changes in quick succession produce a single broadcast.
        assertEquals(1, broadcasts.size());
        assertTrue(broadcasts.get(0).contains("\"Low memory\""));

        // Unregisters before the download part so its messages are not collected.
        EventBus.getDefault().unregister(this);

        // download progress becomes a message, which the list screens show
        assertTrue(App.data().init());
        manager.clearAllMessages();
        Activity list = UpdateTest.list();
        EventBus.getDefault().post(new ManifestDownload.ManifestDownloadEvent(40));
        // Progress 40 is shown in the bar as the downloading message, a colon, a space and "40%".
        assertEquals(SystemStatusMessage.MESSAGE_DOWNLOADING + ": 40%", UpdateTest.bar(list, SystemStatusMessage.MESSAGE_DOWNLOADING).getText().toString());
    }
}
