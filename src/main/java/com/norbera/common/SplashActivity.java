package com.norbera.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

import com.norbera.common.Data.LayoutData;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.Manifest.ManifestUpdateHandler;
import com.norbera.common.Utils.LogUtil;

/**
 * The launcher: shows the splash and the logo while SplashHandler loads the event, then opens the
 * event's first layout item.
 */
public class SplashActivity extends Activity implements SplashHandler.Interface, ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "SplashActivity";
    private static final String URN_LOGIN = "urn:norbera:all:webview:link:login_login.html";

    private SplashHandler mHandler;
    // the splash's step after the permission request
    private int mNextMessage;
    private TextView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = new TextView(this);
        mView.setGravity(Gravity.CENTER);
        mView.setTextSize(28);
        setContentView(mView);
        mHandler = new SplashHandler(this);
        mHandler.setAcquirePermissions(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        mHandler.startSplash();
    }

    @Override
    public Activity interfaceActivity() {
        return this;
    }

    // Opens the first layout item that matches the user's type and names a screen
    @Override
    public void continueToNextActivity() {
        UserProfileItem type = App.data().getUserProfile().GetItem("user", "profile", "type");
        for (LayoutData item : App.getManifest().getLayoutXml().GetItems()) {
            if (item.MatchesUserType(type == null ? "" : type.GetVal()) && NorbeRaLaunchFactory.LaunchURN(this, item.Get("url"))) {
                LogUtil.i(TAG, "Opened " + item.Get("url"));
                finish();
                return;
            }
        }
    }

    @Override
    public void errorLoadingDatabase() {
        mView.setBackgroundColor(Color.WHITE);
        mView.setTextColor(Color.RED);
        mView.setText(R.string.error_loading_data);
    }

    @Override
    public void displaySplash() {
        mView.setBackgroundColor(Color.rgb(0x1f, 0x4e, 0x8c));
        mView.setTextColor(Color.WHITE);
        mView.setText(R.string.app_name);
    }

    @Override
    public void displayLogo() {
        mView.setBackgroundColor(Color.WHITE);
        mView.setTextColor(Color.rgb(0x1f, 0x4e, 0x8c));
        mView.setText(App.data().getDefine("EP_PROJECT_NAME"));
    }

    // Sign-in is the login page's; the start does not wait for it
    @Override
    public boolean displayAuthenticate() {
        displayLogin();
        return false;
    }

    @Override
    public void displayLogin() {
        NorbeRaLaunchFactory.LaunchURN(this, URN_LOGIN);
    }

    // Asks for the location that location-bound alerts need; the next step follows the answer
    @Override
    public void acquirePermissions(int nextMessage, long timeOrDelay) {
        mNextMessage = nextMessage;
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }

    // The user answered, either way: go on with the next step
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mHandler.sendMessage(Message.obtain(mHandler, mNextMessage));
    }

    @Override
    public void alertNoWifiOnStart() {
    }

    // Runs once the data is loaded: syncs the user's profile with the event server in the
    // background, drops the message of an update that is now in use, and starts again the process's
    // one watch of the server for newer builds of the event
    @Override
    public void startSyncUserProfile() {
        new Thread(() -> App.data().getUserProfile().Sync()).start();
        App.getSystemStatusManager().clearMessageFromSource("manifest");
        String confid = App.data().getCurrentConfid();
        if (App.getManifestManager().updateHandler == null) {
            App.getManifestManager().updateHandler = ManifestUpdateHandler.create(confid, App.data().getDefine("ROOT_DOMAIN") + confid + "/manifest.xml");
        }
        App.getManifestManager().updateHandler.start();
    }

    @Override
    public boolean delayLogo() {
        return false;
    }
}
