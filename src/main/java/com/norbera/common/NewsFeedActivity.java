package com.norbera.common;

import com.norbera.common.XmlData.AlertDbData;
import com.norbera.common.XmlData.TwitterData;

import java.util.Observable;
import java.util.Observer;

/**
 * The news feed: the event's active alert banners and alerts, then the tweets of the feed that
 * the define TWITTER_URL names on the event server. It fetches the newest alerts and tweets when
 * it opens, and shows them again as they arrive.
 */
public class NewsFeedActivity extends EPWebActivity implements TwitterData.TwitterDataHandler, Observer {
    private static final String STYLE = "<style>body{font-family:sans-serif;margin:0}"
            + ".banners>div{display:block;margin:4px;padding:8px;border-radius:4px;color:#fff}"
            + ".banner_img{width:100%}.missing_img{display:none}"
            + ".icon_img{display:inline-block;width:24px;height:24px;background-size:contain;vertical-align:middle}"
            + ".title{font-weight:bold;padding:0 6px}.desc{display:block;font-size:small}"
            + ".alert{margin:4px;padding:8px;border-bottom:1px solid #ccc}.alert_title{font-weight:bold}"
            + ".alert_desc{font-size:small}.time{color:#999;font-size:12px}.author{font-weight:bold;color:#666}"
            + ".text{padding:3px 5px}td{vertical-align:top;border-bottom:thin solid #ccc}</style>";

    private TwitterData twitterData;
    private AlertDbData alertDbData;
    // the alerts' part of the page: built, which counts its alerts as viewed, once on opening and
    // once on each change of the alerts
    private String alertsHtml;

    @Override
    protected boolean BuildActivityAfterViewsCreated() {
        super.BuildActivityAfterViewsCreated();
        mDefinesTitleButtonHeaderView.SetTitle(App.getManifest().getLayoutXml().getLayoutTitle("News"));
        alertDbData = App.data().getBackgroundMgr().getAlertDataManager().getAlertDbData();
        alertDbData.addObserver(this);
        twitterData = new TwitterData(this);
        twitterData.ReadTwitterData();
        String root = App.data().getDefine("ROOT_DOMAIN");
        twitterData.Request(root + App.data().getDefine("TWITTER_URL"));
        alertDbData.Request(root + App.data().getDefine("ALERT_URL").replace("alert.xml", "alert.zip"));
        return true;
    }

    // Shows the alerts and the tweets as they are now
    private void Show() {
        int tweets = twitterData.GetNumTwitterItems();
        if (alertsHtml == null) {
            alertsHtml = alertDbData.GetAlertBannersAsHtmlFragment(null) + alertDbData.GetAlertItemsAsHtmlFragment();
        }
        String html = "<html><head><meta charset=\"utf-8\">" + STYLE + "</head><body>" + alertsHtml
                + (tweets > 0 ? twitterData.GetTwitterItemsAsHtml(false, 0, tweets) : twitterData.GetTwitterNoItemsFoundAsHtml())
                + "</body></html>";
        epWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    @Override
    public void TwitterDataUpdate() {
        Show();
    }

    @Override
    public void TwitterDataUpdateFailed() {
        Show();
    }

    // The alerts changed
    @Override
    public void update(Observable observable, Object data) {
        runOnUiThread(() -> {
            alertsHtml = null;
            Show();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alertDbData.deleteObserver(this);
    }
}
