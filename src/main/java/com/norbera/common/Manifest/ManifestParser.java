/*
 * Reads manifest XML with an XmlPullParser from three sources: a network URL, a file named
 * manifest.xml stored under a confId, or the packaged asset data/manifest.xml. It takes the build
 * number from the Manifest element. The version readers share parseManifest, which fills
 * caller-supplied one-element arrays as out-parameters for the app version string, the check rate
 * and the Item count, and returns the build or -1. parseManifestAllLocal checks that each Item's
 * file exists locally, and parseManifestForContent turns Item elements into ManifestItem objects
 * in a caller's list. Failures are logged and reported as -1 or false rather than thrown.
 */
package com.norbera.common.Manifest;

import android.content.res.AssetManager;

import com.norbera.common.App;
import com.norbera.common.NetworkStream;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ManifestParser
{
   // Private constructor to avoid instantiation.
   private ManifestParser() {}
   
   /**
    * Walks every start tag until END_DOCUMENT; each Manifest element overwrites the build and the
    * out-values, and each Item element adds one to childrenCount[0]. Every array must have at
    * least one slot. Returns -1 when no Manifest tag appears or its build is missing or
    * non-numeric. A parse error after the Manifest tag still returns the build already read,
    * because the exceptions are caught outside the loop.
    */
   private static int parseManifest(InputStream in, String[] strVersion, int[] updateCheckInterval, int[] childrenCount) {
      int iVersion = -1;
      // Reset so a count left in a reused array does not carry over; strVersion and
      // updateCheckInterval are not reset and keep the caller's values when no Manifest tag
      // appears.
      childrenCount[0] = 0;
      
      try
      {
         XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
         XmlPullParser parser = pullParserFactory.newPullParser();
         parser.setInput(in, null);
         
         int eventType = parser.getEventType();
         while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {
               String strName = parser.getName();
               if (strName.compareTo("Manifest") == 0)
               {
                  String build = parser.getAttributeValue(null, "build");
                  strVersion[0] = parser.getAttributeValue(null, "app_version");
                  String rateValue = parser.getAttributeValue(null, "rate");
                  try
                  {
                     // A missing rate makes trim() throw a NullPointerException, which the same
                     // catch handles, so absent and non-numeric rates both fall back; e.g. rate="
                     // 60 " gives 60, rate="soon" gives 30.
                     updateCheckInterval[0] = Integer.parseInt(rateValue.trim());
                  }
                  catch (Exception e)
                  {
                     updateCheckInterval[0] = 30; // 30 seconds default
                  }
                  try
                  {
                     iVersion = Integer.parseInt(build.trim());
                  }
                  catch (Exception e)
                  {
                     // a missing or non-numeric build leaves -1
                     LogUtil.e("ManifestParser", "parseManifest: Manifest Integer.parse exception");
                  }
               } else if (strName.compareTo("Item") == 0) {
                  childrenCount[0]++;
               }
            }
            eventType = parser.next();
         }
      } catch (XmlPullParserException e) {
         LogUtil.e("ManifestParser", "parseManifest: XmlPullParserException: " + e.getLocalizedMessage());
      } catch (IOException e) {
         LogUtil.e("ManifestParser", "parseManifest: IOException: " + e.getLocalizedMessage());
      }
      return iVersion;
   }
   
   /**
    * Overload that passes throwaway arrays, so only the build comes back.
    */
   public static int parseManifestRemoteForVersion(String url)
   {
      String[] strVersion = new String[1];
      int [] updateCheckInterval = new int[1];
      int [] numChildren = new int[1];
      return parseManifestRemoteForVersion(url, strVersion, updateCheckInterval, numChildren);
   }
   
   // Parse the remote manifest for the version.
   public static int parseManifestRemoteForVersion(String url, String[] strVersion, int[] updateCheckInterval, int[] numChildren)
   {
      // Parses only when ReadStreamFromNetwork returns status 0 and fills a non-null stream; any
      // other outcome returns -1 and leaves the out-arrays as the caller passed them.
      int iVersion = -1;
      NetworkStream net = new NetworkStream();
      InputStream [] streams = new InputStream [1];
      net.SetAuthentication(EPUtility.genAuthParam1(), EPUtility.genAuthParam2());
      
      int statusCode = net.ReadStreamFromNetwork(url, streams);
      if (statusCode == 0)
      {
         if (streams[0] != null) {
            iVersion = parseManifest(streams[0], strVersion, updateCheckInterval, numChildren);
            
            // Closed here after parsing because parseManifest reads the stream but does not close
            // it; a failed close is only logged and does not change the result.
            try {
               streams[0].close();
            } catch (IOException e) {
               LogUtil.w("ManifestParser", "parseManifestRemoteForVersion: IOException: " + e.getLocalizedMessage());
            }
            streams[0] = null;
         } else {
            LogUtil.e("ManifestParser", "parseManifestRemoteForVersion(" + url + ") InputStream == null");
         }
      } else {
         LogUtil.e("ManifestParser", "parseManifestRemoteForVersion(" + url + ") network failure. responseCode= " + statusCode);
      }
      return iVersion;
   }

   /**
    * Overload that passes throwaway arrays, so only the local build comes back.
    */
   public static int parseManifestLocalForVersion(String confId)
   {
      String[] strVersion = new String[1];
      int [] updateCheckInterval = new int[1];
      int [] numChildren = new int[1];
      return parseManifestLocalForVersion(confId, strVersion, updateCheckInterval, numChildren);
   }

   // Parse the local manifest for the version
   public static int parseManifestLocalForVersion(String confId, String[] strVersion, int[] updateCheckInterval, int[] numChildren)
   {
      // Returns -1 when FilesUtil gives a null stream or the file is not found; otherwise returns
      // parseManifest's result, closing the stream afterwards.
      int iVersion = -1;
      try
      {
          FileInputStream in = FilesUtil.openFileInput(confId, "manifest.xml");
          if (in == null)
          {
             return iVersion;
          }
          iVersion = parseManifest(in, strVersion, updateCheckInterval, numChildren);
          in.close();
      } catch (FileNotFoundException e) {
         LogUtil.e("ManifestParser", "parseManifestLocalForVersion: FileNotFoundException: " + e.getLocalizedMessage());
      } catch (IOException e) {
         LogUtil.e("ManifestParser", "parseManifestLocalForVersion: IOException: " + e.getLocalizedMessage());
      }
      return iVersion;
   }

   /**
    * Overload that passes throwaway arrays, so only the packaged build comes back.
    */
   public static int parseManifestAssetForVersion()
   {
      String[] strVersion = new String[1];
      int [] updateCheckInterval = new int[1];
      int [] numChildren = new int[1];
      return parseManifestAssetForVersion(strVersion, updateCheckInterval, numChildren);
   }

   // Parse the ASSET manifest for the version.
   // This manifest is packaged with the App.
   public static int parseManifestAssetForVersion(String[] strVersion, int[] updateCheckInterval, int[] numChildren)
   {
      // try-with-resources closes the asset stream; a missing asset makes open() throw, which the
      // IOException catch turns into -1.
      int iVersion = -1;
      AssetManager assetManager = App.getAppContext().getAssets();
      try (InputStream in = assetManager.open("data/manifest.xml")) {
         iVersion = parseManifest(in, strVersion, updateCheckInterval, numChildren);
      } catch (IOException e) {
         LogUtil.e("ManifestParser", "parseManifestAssetForVersion: IOException: " + e.getLocalizedMessage());
      }
      
      return iVersion;
   }

   /**
    * Validates rather than collects. For each Item it checks the file under confId, returning
    * false at the first one that is absent or, for type jet, fails the database check. true comes
    * back only after the whole document parses without error. The caller owns in and must close
    * it.
    */
   public static boolean parseManifestAllLocal(String confId, InputStream in, int[] version)
   {
      // Set first so early returns and failed parses leave -1 unless a Manifest build was already
      // read before the failure.
      version[0] = -1;
      boolean success = false;
      
      if (in == null) {
         LogUtil.e("ManifestParser", "parseManifestAllLocal: Invalid is to parse getManifest for local files");
         return success;
      }
      
      try
      {
         XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
         XmlPullParser parser = pullParserFactory.newPullParser();
         parser.setInput(in, null);
         
         int eventType = parser.getEventType();
         while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {
               String strName = parser.getName();
               if (strName.compareTo("Manifest") == 0)
               {
                  String manifestVersion;
                  try
                  {
                     manifestVersion = parser.getAttributeValue(null, "build");
                     version[0] = Integer.parseInt(manifestVersion.trim());
                     LogUtil.v("ManifestParser",  "parseManifestAllLocal: Manifest found: " + parser.getAttributeValue(null, "major") + "." + parser.getAttributeValue(null, "minor") + "." + manifestVersion);
                  } catch (Exception e0) {
                     LogUtil.e("ManifestParser", "parseManifestAllLocal: Manifest Integer.parse exception: ");
                  }
                  
               } else if (strName.compareTo("Item") == 0)
               {
                  // Element/Subelement Info
                  int vers = Integer.parseInt(parser.getAttributeValue(null, "vers"));
                  // The vers parse above throws for a missing or non-numeric value; that reaches
                  // the final generic catch and the method returns false.
                  String s = parser.getAttributeValue(null, "s");
                  String type = parser.getAttributeValue(null, "type");
                  
                  // Item files are named s_vers.type; e.g. s="maps", vers="7", type="xml" is
                  // looked up as maps_7.xml under confId.
                  String strPath = FilesUtil.getFile(confId, s + "_" + vers + "." + type);
                  
                  if (!FilesUtil.fileExists(strPath))
                  {
                     LogUtil.e("ManifestParser", "parseManifestAllLocal: Manifest Item does not exist: " + confId + ": " + s + "_" + vers + "." + type);
                     return false;
                  }
                  
                  // Only jet items get a content check beyond existence.
                  if (type.equals("jet"))
                  {
                     if (!NorbeRaDatabase.checkDatabaseWithPath(strPath))
                     {
                        LogUtil.e("ManifestParser", "parseManifestAllLocal: Manifest contains an invalid database item: " + confId + ": " + s + "_" + vers + "." + type);
                        return false;
                     }             
                  }
               }
            }
            eventType = parser.next();
         }
         
         // Reached only after END_DOCUMENT with every Item present and, where jet, valid.
         success = true;
      } catch (XmlPullParserException e) {
         LogUtil.e("ManifestParser", "parseManifestAllLocal: XmlPullParserException" + e.getLocalizedMessage());
      } catch (IOException e) {
         LogUtil.e("ManifestParser", "parseManifestAllLocal: IOException" + e.getLocalizedMessage());
      } catch (Exception e1) {
         LogUtil.e("ManifestParser", "parseManifestAllLocal: Exception" + e1.getLocalizedMessage());
      }
      
      return success;
   }
   
   
   /**
    * Delegates to parseManifestForContent, which clears and refills list; when the file cannot be
    * opened, list is left as it was and -1 is returned.
    */
   public static int parseManifestLocalForContent(String confId, List<ManifestItem> list)
   {
      int manifestVersion = -1;
      try
      {
         FileInputStream in = FilesUtil.openFileInput(confId, "manifest.xml");
         if (in == null) {
            LogUtil.w("ManifestParser", "FileInputStream is null for manifest.xml");
            return manifestVersion;
         }
          
         manifestVersion = parseManifestForContent(confId, in, list);
         in.close();
      } catch (FileNotFoundException e) {
         LogUtil.e("ManifestParser", "parseManifestLocalForContent: FileNotFoundException: " + e.getLocalizedMessage());
      } catch (IOException e) {
         LogUtil.e("ManifestParser", "parseManifestLocalForContent: IOException: " + e.getLocalizedMessage());
      }
      return manifestVersion;
   }
   
   /**
    * Same as the local variant but reads the packaged data/manifest.xml, closed by
    * try-with-resources.
    */
   public static int parseManifestAssetForContent(String confId, List<ManifestItem> list)
   {
      int manifestVersion = -1;
      AssetManager assetManager = App.getAppContext().getAssets();
      try (InputStream in = assetManager.open("data/manifest.xml")) {
         manifestVersion = parseManifestForContent(confId, in, list);
      } catch (IOException e) {
         LogUtil.e("ManifestParser", "parseManifestAssetForVersion: IOException: " + e.getLocalizedMessage());
      }
      return manifestVersion;
   }
   
   /**
    * Clears list, then appends one ManifestItem per Item element in document order. An item keeps
    * its vers when s_vers.type exists locally under confId or in resources, and gets version 0
    * otherwise. Returns the Manifest build or -1. On a parse error, items added before it stay in
    * list. The caller closes in.
    */
   public static int parseManifestForContent(String confId, InputStream in, List<ManifestItem> list) {
      int manifestVersion = -1;
      // clear the list first
      list.clear();
      
      try
      {
         XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
         XmlPullParser parser = pullParserFactory.newPullParser();
         parser.setInput(in, null);
         
         int eventType = parser.getEventType();
         while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {
               String strName = parser.getName();
               if (strName.compareTo("Manifest") == 0)
               {
                  try
                  {
                     String manifestVersionString = parser.getAttributeValue(null, "build");
                     manifestVersion = Integer.parseInt(manifestVersionString.trim());
                     LogUtil.v("ManifestParser",  "Manifest found: " + parser.getAttributeValue(null, "major") + "." + parser.getAttributeValue(null, "minor") + "." + manifestVersionString);
                  } catch (Exception e0) {
                     LogUtil.e("ManifestParser", "Integer.parse exception");
                  }
               } else if (strName.compareTo("Item") == 0) {
                  // Element/Subelement Info
                  int vers = Integer.parseInt(parser.getAttributeValue(null, "vers"));
                  String s = parser.getAttributeValue(null, "s");
                  String type = parser.getAttributeValue(null, "type");
                  String url = parser.getAttributeValue(null, "url");
                  
                  // Local files win over resources; e.g. s="maps", vers="12", type="xml" checks
                  // maps_12.xml locally first, then in resources, and if neither has it the item
                  // is created with version 0 but the same type and url.
                  if (ManifestItemFactory.FileExistsLocal(s + "_" + vers + "." + type, confId)) {
                     LogUtil.v("ManifestParser", "========== Local: " + s);
                     createAndAddManifestItem(list, s, vers, type, url, confId);
                  } else if (ManifestItemFactory.FileExistsResources(s + "_" + vers + "." + type)) {
                     LogUtil.v("ManifestParser",  "========== Resource: " + s);
                     createAndAddManifestItem(list, s, vers, type, url, confId);
                  } else {  // Not local, then in resources with no version number
                     LogUtil.v("ManifestParser", "ERROR ERROR ERROR ERROR: Retrieving " + s + "from raw/ version=0");
                     LogUtil.v("ManifestParser", "========== Resource(0): " + s);
                     createAndAddManifestItem(list, s, 0, type, url, confId);
                  }
               }
            }
            eventType = parser.next();
         }
      } catch (XmlPullParserException e) {
         LogUtil.e("ManifestParser", "parseManifestForContent: XmlPullParserException: " + e.getLocalizedMessage());
      } catch (IOException e) {
         LogUtil.e("ManifestParser", "parseManifestForContent: IOException: " + e.getLocalizedMessage());
      } catch (Exception e1) {
         LogUtil.e("ManifestParser", "parseManifestForContent: Exception: " + e1.getLocalizedMessage());
      }
      return manifestVersion;
   }

   /**
    * Items the factory returns as null are neither tagged nor added; the callers here ignore the
    * returned item.
    */
   private static ManifestItem createAndAddManifestItem(List<ManifestItem> list, String name, int version, String type, String url, String confId)
   {
      ManifestItem item = ManifestItemFactory.CreateManifestItem(name, version, type, url);
      if (item != null) {
         // The confId is attached before the item joins the list.
         item.SetConfid(confId);
         list.add(item);
      }
      return item;
   }
}
