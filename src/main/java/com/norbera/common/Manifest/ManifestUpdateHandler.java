/*
 * Runs the periodic manifest update cycle on its own HandlerThread as a small state machine keyed
 * by message codes. MSG_ATTEMPT_UPDATE compares the remote build with the local or packaged one. A
 * newer build leads to MSG_DOWNLOAD_MANIFEST, which fetches and unpacks it through
 * ManifestDownload. MSG_POPULATE_DL_LIBS then queues images and fetches alert and ad files, and
 * MSG_DOWNLOAD_AUX_FILES polls until those are local or attempts run out. Progress, prompts and
 * results reach the UI as EventBus events. Some paths, such as going offline, end the cycle
 * without scheduling another check.
 */
package com.norbera.common.Manifest;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.norbera.common.App;
import com.norbera.common.DownloadLibrary;
import com.norbera.common.Manager.AlertDataMgr;
import com.norbera.common.SystemStatusMessage;
import com.norbera.common.UrlFileStore;
import com.norbera.common.Utils.ConnectivityUtil;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.Utils.SettingsHelper;

import org.greenrobot.eventbus.EventBus;

public class ManifestUpdateHandler extends Handler
{
   private static final String TAG = "ManifestUpdateHandler";

   /**
    * Five minutes at first. After each successful remote check this is replaced by the
    * manifest's rate times 1000.
    */
   private int manifestRequestRate = UPDATE_CHECK_INTERVAL;

   /**
    * Delay before the first check after start().
    */
   private static final int UPDATE_CHECK_INITIAL_INTERVAL = 15000; // milliseconds
   private static final int UPDATE_CHECK_INTERVAL = 5 * 60 * 1000; // milliseconds   

   /**
    * Message codes for the four steps, in the order a successful update passes through them.
    */
   private static final int MSG_ATTEMPT_UPDATE = 1;
   private static final int MSG_DOWNLOAD_MANIFEST = 2;
   private static final int MSG_POPULATE_DL_LIBS = 3;
   private static final int MSG_DOWNLOAD_AUX_FILES = 4;

   /**
    * Remote build recorded by the last manifestUpdateAvailable() that returned true; stays 0 if
    * startDownload() runs before any check found one.
    */
   private int mRemoteVersionDownloading = 0;
   private String mConfid;
   private String mUrl;

   /**
    * Set when a manifest downloaded but failed to unpack; nothing here clears it.
    */
   private boolean bManifestUpdateError = false;

   /**
    * Posted on every aux poll with the share of library files already local.
    */
   public static class ManifestAuxUpdateEvent
   {
      public final int percent;

      ManifestAuxUpdateEvent(int percent)
      {
         this.percent = percent;
      }
   }

   /**
    * Posted once aux polling ends, whether the files are all local or attempts ran out.
    */
   public static class ManifestUpdateEvent
   {
      ManifestUpdateEvent()
      {
      }
   }

   /**
    * Posted sticky when updating over cell data needs the user's answer.
    */
   public static class CellDataPromptEvent
   {
   }

   /**
    * Posted sticky with the out-of-date notice, so a subscriber registering later still receives
    * it.
    */
   public static class ManifestDownloadMsgEvent
   {
      public final String message;

      public ManifestDownloadMsgEvent(String message)
      {
         this.message = message;
      }
   }

   /**
    * Static, so one download runs at a time across all handler instances; volatile, so
    * downloading() sees the latest value from any thread.
    */
   private static volatile boolean bDownloading = false;
   public boolean downloading()
   {
      return bDownloading;
   }

   /**
    * Posted for each map entry while map images are queued, with its index and the total.
    */
   public static class ManifestContentDownloadEvent
   {
      public final String confid;
      public final int progress;
      public final int max;

      ManifestContentDownloadEvent(String confid, int progress, int max)
      {
         this.confid = confid;
         this.progress = progress;
         this.max = max;
      }
   }

   /**
    * Remote build of the last manifest that downloaded and unpacked; -1 until one does.
    */
   private int currentUpdateVersion = -1;

   /**
    * Each create() quits the thread held here, starts a new one and overwrites this reference.
    */
   private static HandlerThread mHandlerThread;

   @Override
   public void handleMessage(Message msg)
   {
      ManifestDownload manifestDownloadTask;
      // Drops every pending message first, so only what this step schedules stays queued; e.g. a
      // delayed MSG_ATTEMPT_UPDATE from start() is cancelled when startDownload() gets handled
      // before it.
      removeCallbacksAndMessages(null);
      switch (msg.what)
      {
         case MSG_ATTEMPT_UPDATE:
            // check if manifest has updated
            if (manifestUpdateAvailable())
            {
               sendEmptyMessage(MSG_DOWNLOAD_MANIFEST);
            } else
            {
               // if no manifest update reschedule for later
               sendEmptyMessageDelayed(MSG_ATTEMPT_UPDATE, manifestRequestRate);
            }
            break;

         case MSG_DOWNLOAD_MANIFEST:
            // download blocks
            if (!ConnectivityUtil.isOnline())
            {
               // Offline ends the cycle here without rescheduling; airplane mode only selects
               // which status message is shown.
               if (ConnectivityUtil.airplaneMode())
               {
                  App.getSystemStatusManager().addMessage(new SystemStatusMessage("manifest", SystemStatusMessage.MESSAGE_AIRPLANE_MODE, SystemStatusMessage.PRIORITY_DEFAULT, SystemStatusMessage.COLOR_RED, SystemStatusMessage.ICON_AIRPLANE, SystemStatusMessage.URN_APPSETTINGS));
               } else
               {
                  App.getSystemStatusManager().addMessage(new SystemStatusMessage("manifest", SystemStatusMessage.MESSAGE_NO_NETWORK, SystemStatusMessage.PRIORITY_DEFAULT, SystemStatusMessage.COLOR_RED, SystemStatusMessage.ICON_ALERT, SystemStatusMessage.URN_HELP_PAGE_INTERNET_OFFLINE));
               }
               break;
            }

            // On cell data a refusal stops this step; updateOnCell() may itself queue a later
            // check.
            if (ConnectivityUtil.onCellData() && !updateOnCell())
               break;

            // checked and set as one step, as the guard is shared by the handlers' threads
            synchronized (ManifestUpdateHandler.class)
            {
               if (bDownloading)
                  break;

               bDownloading = true;
            }

            // Downloads the build recorded by the last successful check.
            manifestDownloadTask = new ManifestDownload(mConfid, mRemoteVersionDownloading, mUrl, false);
            if (manifestDownloadTask.download())
            {
               currentUpdateVersion = mRemoteVersionDownloading;
               sendEmptyMessage(MSG_POPULATE_DL_LIBS);
            } else
            {
               // A manifest that arrived but would not unpack raises the minimum accepted build
               // past it, so later checks skip that build; e.g. build 41 failing sets the minimum
               // to 42.
               if (manifestDownloadTask.downloadSuccess() && !manifestDownloadTask.unpackSuccess())
               {
                  SettingsHelper.setMinimumManifestForUpdate(manifestDownloadTask.getVersion() + 1);
                  bManifestUpdateError = true;
               }
               App.getSystemStatusManager().addMessage(new SystemStatusMessage("manifest", SystemStatusMessage.MESSAGE_DOWNLOAD_FAILED, SystemStatusMessage.PRIORITY_DEFAULT, SystemStatusMessage.COLOR_RED, SystemStatusMessage.ICON_ALERT, SystemStatusMessage.URN_HELP_PAGE_DOWNLOAD_FAILED));
            }

            // Scheduled on both outcomes; on success MSG_POPULATE_DL_LIBS is already queued ahead
            // of it and removes this delayed check when it runs.
            sendEmptyMessageDelayed(MSG_ATTEMPT_UPDATE, manifestRequestRate);
            // Cleared on this path only; the earlier breaks leave before this pass sets the flag.
            bDownloading = false;
            break;

         case MSG_POPULATE_DL_LIBS:
            // Queues library items and fetches alert and ad files before the aux polling starts.
            downloadManifestContent(mConfid);
            sendEmptyMessage(MSG_DOWNLOAD_AUX_FILES);
            break;

         case MSG_DOWNLOAD_AUX_FILES:
            // Also true once attempts run out, so this branch can be reached with files still
            // missing.
            if (allManifestAuxFilesLocal())
            {
               // don't tell user data is updated until the app has been invoked
               if (App.getManifestManager().getNotified())
                  sendEmptyMessageDelayed(MSG_ATTEMPT_UPDATE, manifestRequestRate);
               else
                  App.getManifestManager().setRequiresNotification();

               // Posted in both sub-cases; when the manager has not been notified yet, no further
               // check is scheduled and the cycle pauses here.
               EventBus.getDefault().post(new ManifestUpdateEvent());
            } else
            {
               sendEmptyMessageDelayed(MSG_DOWNLOAD_AUX_FILES, AUX_DOWNLOAD_DELAY);
            }
            break;
      }
   }

   // the manifest uses the "build" number which serves as
   // the "version" number as its version identifier
   private boolean manifestUpdateAvailable()
   {
      // if (build == remote build) nothing to do;
      // if (cur_build < remote_build) download new manifest and notify when completed

      int[] childCount = new int[1];
      // Returns true only when the remote build parses, meets the stored minimum, the app version
      // comparison does not call for an app update, and exceeds the local build. The local build
      // falls back to the packaged one when no local file parses. As side effects it stores the
      // remote app version and adopts the remote rate.
      int[] updateCheckInterval = new int[1];
      String[] appVersion = new String[1];

      int remote_build = ManifestParser.parseManifestRemoteForVersion(mUrl, appVersion, updateCheckInterval, childCount);

      // Stored before the -1 check, so a failed fetch records null, the untouched array value.
      App.data().lastRemoteAppVersion = appVersion[0];

      if (remote_build == -1)
      {
         LogUtil.w(TAG, "Unable to parse remote app version: url=" + mUrl + ", version=" + appVersion[0]);
         return false;
      }
      // Seconds to milliseconds; e.g. rate 60 gives 60000, and a missing or bad rate arrives as 30
      // and gives 30000.
      manifestRequestRate = updateCheckInterval[0] * 1000;

      // e.g. a stored minimum of 42 with remote build 41 skips the update.
      if (remote_build < SettingsHelper.getMinimumManifestForUpdate())
      {
         LogUtil.w(TAG, "Remote version is not higher than the minimum required to prevent unnecessary re-downloads.");
         return false;
      }

      int[] versionComparison = new int[1];

      // check App Version if mobile App needs to be updated
      if (!EPUtility.CompareAppVersions("9.0.0", appVersion[0], versionComparison, false))
      {
         LogUtil.e(TAG, "Unable to compare app versions: local=9.0.0, remote=" + appVersion[0]);
         return false;
      } else
      {
         // A negative result posts the out-of-date notice and skips the manifest download.
         if (versionComparison[0] < 0)
         {
            appRequiresUpdate();
            return false;
         }
      }

      int local_build = ManifestParser.parseManifestLocalForVersion(mConfid);
      if (local_build == -1)
      {
         local_build = ManifestParser.parseManifestAssetForVersion();  //new installs using internal storage
      }

      // When both local and packaged reads give -1, any parsed remote build of 0 or more counts as
      // newer.
      if (remote_build <= local_build)
      {
         LogUtil.v(TAG, "**********************************************************");
         LogUtil.v(TAG, "remoteVersion(" + remote_build + ") <= localVersion(" + local_build + ")");
         LogUtil.v(TAG, "**********************************************************");
         return false;
      } else
      {
         LogUtil.v(TAG, "**********************************************************");
         LogUtil.v(TAG, "remoteVersion(" + remote_build + ") > localVersion(" + local_build + ")");
         LogUtil.v(TAG, "**********************************************************");
         // Read by the MSG_DOWNLOAD_MANIFEST step as the build to fetch.
         mRemoteVersionDownloading = remote_build;
         return true;
      }
   }

   // Notify once that the current app version needs updating
   private void appRequiresUpdate()
   {
      // The flag lives on the manifest manager, so the notice is posted once per manager rather
      // than once per handler.
      if (!App.getManifestManager().bAppRequiresUpdateShown)
      {
         App.getManifestManager().bAppRequiresUpdateShown = true;

         EventBus.getDefault().postSticky(new ManifestDownloadMsgEvent("Your app appears to be out of date. Please go to the app store to update your app."));
      }
   }

   // add all item to download library
   public static void downloadManifestContent(String confId)
   {
      // Static and keyed only by confId: fills the image, event image and static image libraries
      // and fetches alert and ad files. Map and static image URLs are added only when IsHTTP
      // accepts them.
      DownloadLibrary imageLibrary = App.data().getDownloadLibraryManager().getImageLibrary(confId);
      DownloadLibrary eventImageLibrary = App.data().getDownloadLibraryManager().getEventImageLibrary(confId);
      DownloadLibrary staticImageLibrary = App.data().getDownloadLibraryManager().getStaticImageLibrary(confId);

      // queue any alert banner images first
      AlertDataMgr alertDataManager = App.data().getBackgroundMgr().getAlertDataManager();
      // Banners are queued only when the alert data sets up for this confId.
      if (alertDataManager.getAlertDbData().Setup(confId))
      {
         alertDataManager.getAlertDbData().GetAlertBannersAsHtmlFragment(imageLibrary);
      }

      BaseManifest manifest = new BaseManifest(confId);
      manifest.parseManifest();

      MapsXml maps = (MapsXml) manifest.getItem("maps");
      if ((maps != null) && (maps.OpenFile()))
      {
         // add all map images
         int i = 0;
         int length = maps.GetNumItems();
         while (i < length)
         {
            // Posted before each item, so with 5 maps the events run 0 to 4 of 5.
            EventBus.getDefault().post(new ManifestContentDownloadEvent(confId, i, length));
            String u = maps.GetElement(i).GetAttribute("s");
            if (EPUtility.IsHTTP(u))
            {
               if (eventImageLibrary.AddItem(u))
               {
                  LogUtil.i(TAG, "AddItem Success: " + u);
               } else
               {
                  LogUtil.e(TAG, "AddItem Failed: " + u);
               }
            }
            i++;
         }
      }

      // the emulator reaches the host's localhost through 10.0.2.2
      String urlLocation = App.data().getDefine("ROOT_DOMAIN");
      if (urlLocation.equals("http://localhost:8888/"))
         urlLocation = "http://10.0.2.2:8888/";
      DefinesXml definesXml = manifest.getDefinesXml();

      String u = urlLocation + definesXml.getDefine("ALERT_URL");
      // The alert file is fetched as a zip; every "alert.xml" in the URL is replaced, and a URL
      // without it is used unchanged.
      u = u.replace("alert.xml", "alert.zip");
      // Each fetch gets its own UrlFileStore rooted at confId's folder, with the same credentials.
      UrlFileStore fs = new UrlFileStore(FilesUtil.getFile(confId, ""), false);
      fs.SetUsernamePassword(EPUtility.genAuthParam1(), EPUtility.genAuthParam2());
      fs.loadData(u, null);

      u = urlLocation + definesXml.getDefine("AD_URL");
      fs = new UrlFileStore(FilesUtil.getFile(confId, ""), false);
      fs.SetUsernamePassword(EPUtility.genAuthParam1(), EPUtility.genAuthParam2());
      fs.loadData(u, null);

      // add all static images
      ImagesXml images = (ImagesXml) manifest.getItem("images");
      if ((images != null) && (images.OpenFile()))
      {
         // The count comes from the sub-items of item 0, and each index is read with GetImagePath.
         for (int i = 0, length = images.getNumSubItems(0); i < length; i++)
         {
            String imgUrl = images.GetImagePath(i);
            if (EPUtility.IsHTTP(imgUrl))
            {
               if (staticImageLibrary.AddItem(imgUrl))
               {
                  LogUtil.i(TAG, "AddItem Success: " + imgUrl);
               } else
               {
                  LogUtil.e(TAG, "AddItem Failed: " + imgUrl);
               }
            }
         }
      }
   }

   /**
    * return the remote version of the downloaded manifest
    *
    * @return the remote version of the downloaded manifest
    */
   public int getVersion()
   {
      return currentUpdateVersion;
   }

   public boolean manifestUpdateError()
   {
      // True after an unpack failure and stays true for this handler's lifetime.
      return bManifestUpdateError;
   }

   /*
    * Delay between checks for downloaded auxiliary files.
    */
   private static final long AUX_DOWNLOAD_DELAY = 2000; // two seconds
   /**
    * The counter is checked before it is incremented, so polling gives up on the 22nd poll, about
    * 42 seconds after the first, if files are still missing.
    */
   private static final int AUX_MAX_DOWNLOAD_ATTEMPTS = 20;
   /**
    * Reset to 0 when polling ends, so the next update starts a fresh count.
    */
   private int mAuxAttempts = 0;

   // checks for local files and reports download progress; true when all are local or attempts run out
   private boolean allManifestAuxFilesLocal()
   {
      // set progress bar info
      int progress = (int) (((float) App.data().getDownloadLibraryManager().totalLocalFiles(mConfid) / App.data().getDownloadLibraryManager().totalFiles(mConfid)) * 100);
      // Local files over total files, times 100, truncated; e.g. 3 of 8 gives 37. With zero files
      // of zero, the float division gives NaN, which the int cast turns into 0.
      EventBus.getDefault().post(new ManifestAuxUpdateEvent(progress));

      if (App.data().getDownloadLibraryManager().allLibrariesLocal(mConfid) || mAuxAttempts > AUX_MAX_DOWNLOAD_ATTEMPTS)
      {
         mAuxAttempts = 0;
         return true;
      } else
      {
         ++mAuxAttempts;
         return false;
      }
   }

   /**
    * Instances come only from create(), which supplies the looper; the event directory for confid
    * is created up front.
    */
   private ManifestUpdateHandler(String confid, String url, Looper looper)
   {
      super(looper);

      this.mConfid = confid;
      FilesUtil.createEventDirectory(mConfid);

      this.mUrl = url;
   }

   /**
    * Only one handler thread is kept. quitSafely lets messages already due run but drops delayed
    * ones, so a replaced handler's scheduled checks never fire.
    */
   public static ManifestUpdateHandler create(String confid, String url)
   {
      // the thread of the handler that this one replaces ends once its current message is done
      if (mHandlerThread != null)
         mHandlerThread.quitSafely();
      mHandlerThread = new HandlerThread("ManifestUpdateHandler");
      mHandlerThread.start();

      // getLooper() waits until the started thread has its looper, so the thread must be started
      // before this call.
      return new ManifestUpdateHandler(confid, url, mHandlerThread.getLooper());
   }

   /**
    * Later intervals come from the manifest rate once a remote check succeeds.
    */
   public void start()
   {
      // initial request rate -- we'll adjust this once we've contacted the network
      sendEmptyMessageDelayed(MSG_ATTEMPT_UPDATE, UPDATE_CHECK_INITIAL_INTERVAL);
   }

   /**
    * Skips the version check; the download uses the build the last check stored, or 0 if no check
    * has found one.
    */
   public void startDownload()
   {
      sendEmptyMessage(MSG_DOWNLOAD_MANIFEST);
   }

   /**
    * Throws on the caller's thread, not on the handler thread.
    */
   public void forceCrash()
   {
      throw new RuntimeException("This is a crash");
   }

   /**
    * Decides whether an update may use cell data. Unless the prompt define is "true", the stored
    * preference decides. With prompting on, a user already asked is not asked again, and a refusal
    * queues a check in five minutes. A user not yet asked gets a sticky CellDataPromptEvent and no
    * update.
    */
   public boolean updateOnCell()
   {
      String promptEnabled = App.data().getDefine("CELL_DATA_UPDATE_PROMPT");
      if (!promptEnabled.equals("true"))
         return SettingsHelper.getUpdateOverCellData();

      else if (SettingsHelper.getPromptedForCellData())
      {
         if (SettingsHelper.getUpdateOverCellData())
            return true;
         // try again in 5 mins
         sendEmptyMessageDelayed(MSG_ATTEMPT_UPDATE, UPDATE_CHECK_INTERVAL);
         return false;
      }

      EventBus.getDefault().postSticky(new CellDataPromptEvent());
      return false;
   }
}
