package com.norbera.common.Manifest;

import java.util.Arrays;

/**
 * The event's static images: an Image element per image, its source in "s".
 */
public class ImagesXml extends NorbeRaXml {
    public ImagesXml(String path, String name) {
        super(null, path, name, Arrays.asList("Image"), false);
    }

    public boolean OpenFile() {
        return Open();
    }

    public String GetImagePath(int index) {
        return GetElement(0, index).GetAttribute("s");
    }
}
