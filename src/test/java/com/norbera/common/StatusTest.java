package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norbera.common.Activity.SessionTabListActivity;
import com.norbera.common.Manifest.ManifestDownload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    public final List<String> broadcasts = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(SystemStatusManager.SystemStatusBroadcastEvent event) {
        broadcasts.add(event.message);
    }

    @Test
    public void theHighestPriorityMessageIsBroadcastASecondAfterAChange() throws Exception {
        SystemStatusManager manager = App.getSystemStatusManager();
        manager.clearAllMessages();
        EventBus.getDefault().register(this);
        long start = System.currentTimeMillis();
        manager.addMessage(new SystemStatusMessage("wifi", "Connect to WiFi", SystemStatusMessage.PRIORITY_LOW));
        manager.addMessage(new SystemStatusMessage("memory", "Low memory", SystemStatusMessage.PRIORITY_HIGH));
        manager.addMessage(new SystemStatusMessage("memory", "Almost low memory", SystemStatusMessage.PRIORITY_DEFAULT));
        assertTrue(manager.getStatus().contains("\"Low memory\""));
        while (broadcasts.isEmpty() && System.currentTimeMillis() - start < 3000) {
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - start >= 900);
        assertEquals(1, broadcasts.size());
        assertTrue(broadcasts.get(0).contains("\"Low memory\""));

        EventBus.getDefault().unregister(this);

        // download progress becomes a message, which the list screens show
        assertTrue(App.data().init());
        manager.clearAllMessages();
        TextView bar = Robolectric.buildActivity(SessionTabListActivity.class, new Intent().putExtra("urn", "urn:norbera:all:agenda:list:")).setup().get().findViewById(R.id.status_bar);
        EventBus.getDefault().post(new ManifestDownload.ManifestDownloadEvent(40));
        for (int i = 0; i < 100 && bar.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(SystemStatusMessage.MESSAGE_DOWNLOADING + ": 40%", bar.getText().toString());
    }
}
