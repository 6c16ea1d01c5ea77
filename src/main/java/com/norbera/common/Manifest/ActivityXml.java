/*
 * Wraps the event's activity file for the shared XML reader, naming its element type Activity.
 */
package com.norbera.common.Manifest;

import java.util.Arrays;

/**
 * The event's activity file.
 */
public class ActivityXml extends NorbeRaXml {
    public ActivityXml(String path, String name) {
        super(null, path, name, Arrays.asList("Activity"), false);
    }
}
