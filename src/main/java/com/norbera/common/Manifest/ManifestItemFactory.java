/*
 * Picks the item subclass that reads a manifest entry, from the entry's type or name, and builds
 * its file name as name_version.type; it also checks whether a file exists in the event directory
 * or among the packaged assets.
 */
package com.norbera.common.Manifest;

import com.norbera.common.App;
import com.norbera.common.Utils.FilesUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates the item class that reads each kind of manifest file.
 */
public class ManifestItemFactory {
    private ManifestItemFactory() {}

    public static boolean FileExistsLocal(String fileName, String confId) {
        return FilesUtil.fileExists(FilesUtil.getFile(confId, fileName));
    }

    // A packaged resource is a file of the assets' data folder
    public static boolean FileExistsResources(String fileName) {
        // Opening the asset is the whole test: a missing asset raises IOException, and
        // try-with-resources closes a found one at once.
        try (InputStream in = App.getAppContext().getAssets().open("data/" + fileName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static ManifestItem CreateManifestItem(String name, int version, String type, String url) {
        // For example, name "maps", version 3 and type "xml" give maps_3.xml.
        String fileName = name + "_" + version + "." + type;
        ManifestItem item;
        // The type is tested before any name, so a "jet" entry becomes a database whatever its
        // name.
        if (type.equals("jet")) {
            item = new NorbeRaDatabase(null, fileName, false);
        } else if (name.equals("defines")) {
            item = new DefinesXml(fileName, name);
        } else if (name.equals("layout")) {
            item = new LayoutXml(fileName, name);
        } else if (name.equals("maps")) {
            item = new MapsXml(fileName, name);
        } else if (name.equals("images")) {
            item = new ImagesXml(fileName, name);
        } else if (name.equals("timeblocks")) {
            item = new TimeBlockXml(null, fileName);
        } else {
            // Any other name gets a plain item that only holds its fields.
            item = new ManifestItem(fileName);
        }
        // The fields are set after construction, whichever subclass was chosen; GetType later
        // reads the stored type.
        item.SetItem(name, version, type, url);
        return item;
    }
}
