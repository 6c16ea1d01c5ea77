package com.norbera.common.Manifest;

import java.util.Arrays;

/**
 * The event's map list: a Map element per map, its image source in "s".
 */
public class MapsXml extends NorbeRaXml {
    public MapsXml(String path, String name) {
        super(null, path, name, Arrays.asList("Map"), false);
    }

    public boolean OpenFile() {
        return Open();
    }

    public int GetNumItems() {
        return getNumSubItems(0);
    }

    public NorbeRaElement GetElement(int index) {
        return GetElement(0, index);
    }
}
