package com.norbera.common.Manifest;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A tweet feed: an Atom document, one entry per tweet (links, published, author name and uri,
 * content).
 */
public class TwitterXml extends NorbeRaXml {
    public TwitterXml(String dbEventId, String name) {
        super(dbEventId, name, "feed", Arrays.asList("entry"), false);
    }

    // The first tag element of entry itemIndex, or null
    public NorbeRaElement GetSubElement(String tag, int listIndex, int itemIndex) {
        NorbeRaElement entry = GetElement(listIndex, itemIndex);
        return entry == null ? null : entry.GetSubElement(tag);
    }

    public void GetSubElements(String tag, int listIndex, int itemIndex, ArrayList<NorbeRaElement> out) {
        NorbeRaElement entry = GetElement(listIndex, itemIndex);
        if (entry != null) {
            entry.GetSubElements(tag, out);
        }
    }
}
