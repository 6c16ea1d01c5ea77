package com.norbera.common;

import com.norbera.common.Manifest.ManifestDownload;
import com.norbera.common.Manifest.ManifestUpdateHandler;
import com.norbera.common.Utils.LogUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *
 * A SystemStatusManager is a singleton class used for displaying and
 * broadcasting status data and messages in NorbeRa apps.
 *
 * Status conditions and messages are added to this class by various source objects
 * and are broadcast to receiving objects as BusEvents.  Broadcasting is throttled
 * by a time interval so that we don't needlessly flood the system with messages
 * and updates.
 *
 * 1) Status data and messages (SystemStatusMessage) are assigned a 'source' ID
 * and added to this class through the addMessage() method. If a message with the
 * same source is already stored, it will be replaced only if the provided message
 * has an equal or higher priority.
 *
 * 2) The highest priority status message (assuming there is any) is broadcast via a BusEvent.
 *
 *
 */
public class SystemStatusManager {

    private static final String TAG = "SystemStatusMsgMgr";
    private static final int BROADCAST_INTERVAL = 1000;


    /**
     *  SystemStatusBroadcastEvent
     *
     *  Posted by SystemStatusManager to the BusEvent system. Receipt of this event
     *  contains a string of System Status Messages in a serialized JSON format.
     */
    public static class SystemStatusBroadcastEvent {
        public final String message;
        public SystemStatusBroadcastEvent(String message) {
            this.message = message;
        }
    }


    // singleton
    private static SystemStatusManager sManager;

    // key = source, value = SystemStatusMessage
    private HashMap<String, SystemStatusMessage> messageMap;

    private Timer broadcastTimer = null;
    private String lastStatus;
    private String lastBroadcast;


    /**
     * getManager()
     *
     * Singleton handler for a SystemStatusManager instance
     *
     * @return singleton SystemStatusManager instance
     */
    public static SystemStatusManager getManager() {
        if (sManager == null) {
            sManager = new SystemStatusManager();
        }
        return sManager;
    }


    /**
     * constructor
     */
    private SystemStatusManager() {
        messageMap = new HashMap<>();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * unregisterEventBus()
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * handleManifestDownloadEvent()
     *
     * Receive BusEvent from the ManifestDownload task. This event contains download progress
     * information. Progress is used to set a status message. Other interested objects that want
     * to display this message may read this information by calling getStatus().
     *
     * @param mde ManifestDownloadEvent event that was broadcast from ManifestDownload
     */
    @Subscribe
    public void handleManifestDownloadEvent(ManifestDownload.ManifestDownloadEvent mde) {

        String message = SystemStatusMessage.MESSAGE_DOWNLOADING;

        if (mde.percent > 0) {
            message = message.concat(": " + mde.percent + "%");
        }
        addMessage(new SystemStatusMessage("manifest", message, SystemStatusMessage.PRIORITY_DEFAULT, SystemStatusMessage.COLOR_GREEN, SystemStatusMessage.ICON_DOWNLOAD));
    }


    /**
     * handleManifestUpdateEvent()
     *
     * A finished data update replaces the download's message: a tap restarts into the new build.
     */
    @Subscribe
    public void handleManifestUpdateEvent(ManifestUpdateHandler.ManifestUpdateEvent mue) {
        addMessage(new SystemStatusMessage("manifest", SystemStatusMessage.MESSAGE_UPDATE_AVAILABLE, SystemStatusMessage.PRIORITY_DEFAULT, SystemStatusMessage.COLOR_GREEN, SystemStatusMessage.ICON_REBOOT, SystemStatusMessage.URN_SOFTBOOT));
    }


    /**
     * addMessage()
     *
     * Adds a SystemStatusMessage to the messages stored in the manager.
     *
     * @param message a SystemStatusMessage
     */
    public synchronized boolean addMessage(SystemStatusMessage message) {
        SystemStatusMessage currentMessage = messageMap.get(message.getSource());

        if (currentMessage != null) {
            if (message.getPriority() >= currentMessage.getPriority()) {
                messageMap.put(message.getSource(), message);
            }
        } else {
            messageMap.put(message.getSource(), message);
        }
        broadcastStatus();
        return true;
    }


    /**
     * clearMessageFromSource()
     *
     * Clears the status message stored by given source name.
     *
     * @param source id of class source
     */
    public synchronized boolean clearMessageFromSource(String source) {
        messageMap.remove(source);
        broadcastStatus();
        return true;
    }


    /**
     * clearAllMessages()
     *
     * Clear all messages.
     */
    public synchronized boolean clearAllMessages() {
        messageMap = new HashMap<>();
        broadcastStatus();
        return true;
    }


    /**
     * getHighPriority()
     *
     * Scans storage for a SystemStatusMessage with the highest priority.
     *
     * @return SystemStatusMessage with highest priority, null if none exist.
     */
    private SystemStatusMessage getHighPriority() {

        int numberOfMessages = messageMap.size();
        if (numberOfMessages == 0) {
            return null;
        }

        SystemStatusMessage highMessage = null;
        int highPriority = 0;

        for (String source : messageMap.keySet()) {
            SystemStatusMessage ssm = messageMap.get(source);
            if (ssm.getPriority() > highPriority) {
                highPriority = ssm.getPriority();
                highMessage = ssm;
            }
        }
        return highMessage;
    }


    /**
     * getStatus()
     *
     * Return the JSON string representing the currently highest priority system
     * status message. This method ignores all but the highest priority status
     * message leaving just one in the string.
     *
     * @return JSON string representing the currently active global system status
     */
    public synchronized String getStatus() {
        SystemStatusMessage ssm = getHighPriority();
        String messageJSON;

        if (ssm == null) {
            messageJSON = SystemStatusMessage.emptyJSONString();
        } else {
            messageJSON = ssm.getJSONString();
        }
        return messageJSON;
    }


    private void broadcastStatus() {
        String currentStatus = getStatus();
        if (currentStatus.equals(lastStatus)) {
            return;
        } else {
            lastStatus = currentStatus;
        }

        if (broadcastTimer == null) {
            broadcastTimer = new Timer();

            broadcastTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // one at a time with the changes, which schedule no broadcast while this one is
                    // pending; the timer's thread ends with its one task
                    synchronized (SystemStatusManager.this) {
                        broadcastTimer.cancel();
                        String currentStatus = getStatus();
                        if (currentStatus.equals(lastBroadcast)) {
                            broadcastTimer = null;
                            return;
                        }
                        lastBroadcast = currentStatus;
                        SystemStatusBroadcastEvent event = new SystemStatusBroadcastEvent(currentStatus);
                        LogUtil.d(TAG, "SSM: Broadcasting Message: " + currentStatus);
                        EventBus.getDefault().post(event);
                        broadcastTimer = null;
                    }
                }

            }, BROADCAST_INTERVAL);
        }
    }
}
