package com.norbera.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.Utils.SettingsHelper;

public class SplashHandler extends Handler {

    private static final String TAG = "SplashHandler";

    private static final int MSG_SPLASH_START = 10;
    private static final int MSG_LOGO_START = 11;
    private static final int MSG_LOGO_BUSY = 12;
    private static final int MSG_LOGO_COMPLETE = 13;
    private static final int MSG_NEXT_ACTIVITY = 14;

    private static final int MSG_SHUT_DOWN = 104;

    // default time of the splash screen
    private static final long TIME_SPLASH = 5500;

    // default time of the logo screen before next activity
    // 3000 = 3 seconds
    private static final long TIME_LOGO = 3000;

    // default delay before retrying the logo step while it is held back
    private static final long TIME_LOGO_DELAY = 1000;

    protected String appConfidReset = "";

    // handles communication from authentication display of a cancel work flow
    private boolean appAuthenticationCanceled = false;
    // whether permissions must be acquired before moving on
    private boolean appPermissionsRequired = true;

    private Interface mSplashHandlerInterface;
    
    public SplashHandler(Interface splashHandlerInterface) {
        super();
        LogUtil.i(TAG, "Creating SplashHandler " + SettingsHelper.getConfid() + ".");
        mSplashHandlerInterface = splashHandlerInterface;
    }

    public void startSplash() {
        // handle for splash screen
        Message.obtain(SplashHandler.this, MSG_SPLASH_START, 0, 0).sendToTarget();
    }

    public void startLogo(long minimumDelay) {
        Message msg = new Message();
        msg.what = MSG_LOGO_START;
        if (minimumDelay <= 0) {
            SplashHandler.this.sendMessage(msg);
        } else {
            SplashHandler.this.sendMessageDelayed(msg, minimumDelay);
        }
    }
    
    public void delayNextActivity() {
    	startNextActivity(TIME_LOGO_DELAY);
    }

    public void gotoRepeatComplete() {
        Message msg = new Message();
        msg.what = MSG_LOGO_COMPLETE;
        SplashHandler.this.sendMessageDelayed(msg, 500);
    }

    /**
     * Sets whether permissions must be acquired before continuing.
     * 
     * @param permRequired - true = requires permissions
     */
    public void setAcquirePermissions(boolean permRequired) {
    	appPermissionsRequired = permRequired;
    }
    
    // Starts the next step as per whether or not permissions are required
    public void startNextActivity(long delayTime) {
        // Check whether we need to gather permissions first
    	if(appPermissionsRequired) {
    		LogUtil.d(TAG, "••••• send to get permissions •••••");
    		mSplashHandlerInterface.acquirePermissions(MSG_LOGO_START, delayTime);
    	} else {
    		// Don't need permissions, just go ahead and handle the next starting activity	
            Message msg = new Message();
            msg.what = MSG_LOGO_START;
            if (delayTime <= 0) {
                SplashHandler.this.sendMessage(msg);
            } else {
                SplashHandler.this.sendMessageDelayed(msg, delayTime);
            }
    	}
    }

    // Skips the logo step and goes straight to the next activity
    public void goDirectToNextActivity(long delayTime) {
    	LogUtil.d(TAG, "••••• goDirectToNextActivity(" + delayTime + ") •••••");
        // Check whether we need to gather permissions first
    	if(appPermissionsRequired) {
    		LogUtil.d(TAG, "••••• send to get permissions •••••");
    		mSplashHandlerInterface.acquirePermissions(MSG_NEXT_ACTIVITY, delayTime);
    	} else {
    		// Don't need permissions, just go ahead and handle the next starting activity	
            Message msg = new Message();
            msg.what = MSG_NEXT_ACTIVITY;
            SplashHandler.this.sendMessageDelayed(msg, delayTime);
    	}
    }

    public void checkAuthOrContinue() {
    	LogUtil.v(TAG, "checkAuthOrContinue " + SettingsHelper.getConfid() + ".");
        // option to cancel appAuthentication process and return to confid
        // display cancel message - then restart without confid or shut down
        if (!appAuthenticationCanceled) {
        	if (App.data().defines().userMustLogin()) {
                mSplashHandlerInterface.displayLogin();
            } else if (App.data().defines().userMustAuthenticate()) {
            	if (mSplashHandlerInterface.displayAuthenticate()) {
                    gotoRepeatComplete();
                }
            } else {
                // if no login then go directly to the Event
            	goDirectToNextActivity(50);
            }
        } else {
        	appAuthenticationCanceled = false;
        	if (App.data().getDefine("EP_PROJECT_TYPE").equals("Event")) {
        		Toast.makeText(App.getAppContext(), EPLocal.getString(342), Toast.LENGTH_SHORT).show();
                SettingsHelper.setMainSettingString("confid", "");  
                NorbeRaLaunchFactory.LaunchSoftRestart(mSplashHandlerInterface.interfaceActivity(), null, false);
         	} else {
         		Toast.makeText(App.getAppContext(), EPLocal.getString(219), Toast.LENGTH_SHORT).show();
         		// need to add a timed message to shutdown App (in 1000 ms)
                Message msg = new Message();
                msg.what = MSG_SHUT_DOWN;
                SplashHandler.this.sendMessageDelayed(msg, 1000);
         	}
        }
    }

    @Override
    public void handleMessage(Message msg) {
    	// Clear all messages sent prior
    	removeCallbacksAndMessages(null);
    	
        super.handleMessage(msg);

        switch(msg.what) {
        case MSG_SPLASH_START: {
        	LogUtil.v(TAG, "••••• MSG_SPLASH_START" + SettingsHelper.getConfid() + ".");

			mSplashHandlerInterface.displaySplash();
			
        	startLogo(TIME_SPLASH);
        	break;
        }
        case MSG_LOGO_START: {
        	LogUtil.v(TAG, "••••• MSG_LOGO_START" + SettingsHelper.getConfid() + ".");

        	if (mSplashHandlerInterface.delayLogo()) {
                LogUtil.v(TAG, "Splash stop delayed");
                startLogo(TIME_LOGO_DELAY);
        	} else {
                // Init App data for given confid
                if (!setupData()) {
                	// fatal data load error
                    LogUtil.v(TAG, "••••• Error initializing app data. App must quit.");
                	mSplashHandlerInterface.errorLoadingDatabase();
                } else {
                	mSplashHandlerInterface.startSyncUserProfile();
                	mSplashHandlerInterface.displayLogo();
                    Message logoCompleteMsg = new Message();
                    logoCompleteMsg.what = MSG_LOGO_COMPLETE;
                    sendMessageDelayed(logoCompleteMsg, TIME_LOGO);
                }
            }
            break;
        }
         case MSG_LOGO_COMPLETE: {
            LogUtil.v(TAG, "••••• MSG_LOGO_COMPLETE" + SettingsHelper.getConfid() + ".");
            checkAuthOrContinue();
            break;
        }
        case MSG_NEXT_ACTIVITY: {
            LogUtil.v(TAG, "••••• MSG_NEXT_ACTIVITY" + SettingsHelper.getConfid() + ".");
            mSplashHandlerInterface.continueToNextActivity();
        	break;
        	
        }
        case MSG_SHUT_DOWN: {
        	mSplashHandlerInterface.interfaceActivity().finish();
        }
        }
    }

    private boolean setupData() {
    	// first see if App data was previously initialized for this confid to prevent double initialize
    	if(appConfidReset.equals(SettingsHelper.getMainSettingString("confid"))  && !appConfidReset.isEmpty()) {
    		return true;
    	}
    	appConfidReset = SettingsHelper.getMainSettingString("confid"); 
    	long ts = System.nanoTime();  //start time
        App.resetData();
        long te = System.nanoTime();  // end time
        long tse = (te - ts)/1000000;
        LogUtil.i(TAG, " resetData("+tse+"ms): ");

        ts = System.nanoTime();  //start time
        boolean initStatus = App.data().init();
        te = System.nanoTime();  // end time
        tse = (te - ts)/1000000;
        LogUtil.i(TAG, " App.data().init("+tse+"ms): ");
        return initStatus;
    }

    public void appAuthenticationCanceled() {
        appAuthenticationCanceled = true;
    }

    public interface Interface {
        Activity interfaceActivity();
        void continueToNextActivity();
        void errorLoadingDatabase();
        void displaySplash();
        void displayLogo();
        boolean displayAuthenticate();
        void displayLogin();
    	void acquirePermissions(int nextMessage, long timeOrDelay);
    	void alertNoWifiOnStart();
        void startSyncUserProfile();
        boolean delayLogo();
    }
}
