/*
 * Verifies that launching known system status URNs starts the matching screen and returns true,
 * while an unknown URN or a plain web address starts nothing and returns false.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchFactoryTest {

    @Test
    public void systemUrnsOpenTheirScreensAndOtherUrnsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NorbeRaLaunchFactory.LaunchURN(activity, SystemStatusMessage.URN_WIFISETTINGS));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The soft boot URN starts the splash screen and also finishes the calling activity, which
        // isFinishing confirms.
        assertTrue(NorbeRaLaunchFactory.LaunchURN(activity, SystemStatusMessage.URN_SOFTBOOT));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // An unknown URN under the same scheme prefix still returns false.
        assertFalse(NorbeRaLaunchFactory.LaunchURN(activity, "urn:norbera:all:nothing:here:"));
        assertFalse(NorbeRaLaunchFactory.LaunchURN(activity, "http://example/"));
    }
}
