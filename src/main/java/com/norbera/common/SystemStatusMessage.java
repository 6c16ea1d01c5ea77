package com.norbera.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemStatusMessage {


    // Common message strings
    public static final String MESSAGE_NO_NETWORK = "Network unavailable - cannot update";
    public static final String MESSAGE_AIRPLANE_MODE = "Airplane mode - cannot update";
    public static final String MESSAGE_CONNECT_TO_WIFI = "Connect to WiFi for updates";
    public static final String MESSAGE_DOWNLOADING = "Downloading data update";
    public static final String MESSAGE_DOWNLOAD_FAILED = "Data update failed - bad connection?";
    public static final String MESSAGE_UPDATE_AVAILABLE = "Data update available - tap here";
    public static final String MESSAGE_LOW_MEMORY = "Insufficient memory - learn more";
    public static final String MESSAGE_LOW_STORAGE = "Insufficient storage - learn more";


    // Common URN strings
    public static final String URN_HELP_PAGE = "urn:norbera:all:custom:id:statushelp";
    public static final String URN_HELP_PAGE_CONNECT_TO_WIFI = URN_HELP_PAGE + "#connecttowifi";
    public static final String URN_HELP_PAGE_DOWNLOAD_FAILED = URN_HELP_PAGE + "#downloadfailed";
    public static final String URN_HELP_PAGE_INTERNET_OFFLINE = URN_HELP_PAGE + "#internetoffline";
    public static final String URN_HELP_PAGE_INSUFFICIENT_MEMORY = URN_HELP_PAGE + "#insufficientmemory";
    public static final String URN_HELP_PAGE_INSUFFICIENT_STORAGE = URN_HELP_PAGE + "#insufficientstorage";
    public static final String URN_SOFTBOOT = "urn:norbera:all:system:softboot:";
    public static final String URN_APPSETTINGS = "urn:norbera:all:system:appsettings:";
    public static final String URN_WIFISETTINGS = "urn:norbera:all:system:wifisettings:";


    // Priority for sorting (higher number = higher priority)
    public static final int PRIORITY_LOW = 2;
    public static final int PRIORITY_DEFAULT = 5;
    public static final int PRIORITY_HIGH = 7;


    // Icons
    public static final String ICON_EMPTY = "";
    public static final String ICON_ALERT = "alert";
    public static final String ICON_AIRPLANE = "airplane";
    public static final String ICON_DOWNLOAD = "download";
    public static final String ICON_REBOOT = "reboot";
    public static final String ICON_WIFI = "wifi";
    public static final String ICON_NO_WIFI = "nowifi";

    // Colors
    public static final String COLOR_GREEN = "#0b8e2c";
    public static final String COLOR_RED = "#de1623";

    private String mSource;     // unique identifier for source of message
    private String mMessage;    // simple text string
    private int mPriority;
    private String mColor;
    private String mIcon;
    private String mActionURN;
    private String mJSONString;
    private boolean mBlackText;


    /**
     * Constructors with various levels of specifications
     *
     * @param source A unique identifier string that tracks a status source
     * @param message Message text to be displayed, etc.
     * @param priority Priority # for sorting
     * @param color Background color of message bar
     * @param icon Icon to use during display
     * @param actionURN URN to execute if message is clicked
     * @param blackText Whether or not the text color is black
     */
    public SystemStatusMessage(String source, String message) {
        this(source, message, PRIORITY_DEFAULT);
    }

    public SystemStatusMessage(String source, String message, int priority) {
        this(source, message, priority, COLOR_GREEN);
    }

    public SystemStatusMessage(String source, String message, int priority, String color) {
        this(source, message, priority, color, ICON_EMPTY);
    }

    public SystemStatusMessage(String source, String message, int priority, String color, @StatusIcon String icon) {
        this(source, message, priority, color, icon, "");
    }

    public SystemStatusMessage(String source, String message, int priority, String color, @StatusIcon String icon, String actionURN) {
        this(source, message, priority, color, icon, actionURN, true);
    }

    public SystemStatusMessage(String source, String message, int priority, String color, @StatusIcon String icon, String actionURN, boolean blackText) {
        mSource = source;
        mMessage = message;
        mPriority = priority;
        mIcon = icon;
        mColor = color;
        mActionURN = actionURN;
        mBlackText = blackText;
        createJSON();
    }

    /**
     * Create a JSON string for transmitting, etc.
     */
    private void createJSON() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("message", mMessage);
            obj.put("icon", mIcon);
            obj.put("color", mColor);
            obj.put("urn", mActionURN);
            obj.put("blacktext", mBlackText);

        } catch (JSONException e) {
            // ignore
        }
        JSONArray array = new JSONArray();
        array.put(obj);
        mJSONString = array.toString();
    }

    /**
     * getSource()
     * @return name of class source
     */
    public String getSource() {
        return mSource;
    }


    /**
     * getPriority()
     * @return priority of system status message
     */
    public int getPriority() {
        return mPriority;
    }


    /**
     * getJSONString()
     * @return string containing information about a status message
     */
    public String getJSONString() {
        return mJSONString;
    }


    /**
     * emptyJSONString()
     * @return JSON string fragment for an empty message
     */
    public static String emptyJSONString() {
        return "[{\"message\":\"\",\"icon\":\"\",\"color\":\"\",\"urn\":\"\",\"blacktext\":\"\"}]";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusIcon { }
}
