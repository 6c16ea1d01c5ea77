/*
 * Builds a horizontal bar holding an icon, a title text and a centred text, all read from the
 * handler. BuildView creates the views and fills them at once; later, UpdateActionBar reads the
 * handler again, and SetHidden only changes the visibility. A tap anywhere on the bar goes to
 * handler.onActionBarClick.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;

/**
 * A bar that names the active filters, or prompts, and tells its handler of a tap.
 */
public class DefinesActionBarView extends DefinesView {
    public interface DefinesActionBarViewHandler {
        void onActionBarClick();
        boolean isActionBarHidden();
        // the name of the bar's icon drawable
        String getActionBarIcon();
        // in dp
        int getActionBarHeight();
        String getActionBarTitleText();
        String getActionBarText();
        String getActionBarCenterText();
    }

    private final DefinesActionBarViewHandler handler;
    private ImageView icon;
    private TextView text;
    private TextView centerText;

    public DefinesActionBarView(DefinesActionBarViewHandler handler) {
        this.handler = handler;
    }

    @Override
    public View BuildView(Context ctx) {
        LinearLayout bar = new LinearLayout(ctx);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(0xff, 0xf3, 0xc4));
        // The handler gives the height in dp, which DP converts to pixels; it is a minimum, so
        // larger text can still grow the bar.
        bar.setMinimumHeight(EPUtility.DP(handler.getActionBarHeight()));
        bar.setPadding(EPUtility.DP(8), 0, EPUtility.DP(8), 0);
        icon = new ImageView(ctx);
        bar.addView(icon, new LinearLayout.LayoutParams(EPUtility.DP(24), EPUtility.DP(24)));
        text = new TextView(ctx);
        text.setTextColor(Color.BLACK);
        text.setPadding(EPUtility.DP(8), 0, 0, 0);
        bar.addView(text);
        centerText = new TextView(ctx);
        centerText.setTextColor(Color.BLACK);
        centerText.setGravity(Gravity.CENTER);
        // A weight of 1 with zero width lets the centred text take all the width left after the
        // icon and title.
        bar.addView(centerText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.setOnClickListener(v -> handler.onActionBarClick());
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mView = bar;
        UpdateActionBar();
        return bar;
    }

    // Reads the handler again: shown or hidden, icon and texts
    public void UpdateActionBar() {
        // Before BuildView has run there are no views, so an update does nothing.
        if (mView == null) {
            return;
        }
        mView.setVisibility(handler.isActionBarHidden() ? View.GONE : View.VISIBLE);
        icon.setImageResource(FilesUtil.getDrawableResource(handler.getActionBarIcon()));
        // The title and the text are joined with no separator, so any space between them must come
        // from the handler's strings.
        text.setText(handler.getActionBarTitleText() + handler.getActionBarText());
        centerText.setText(handler.getActionBarCenterText());
    }

    // Hides or shows the bar until the next update reads the handler again
    public void SetHidden(boolean hidden) {
        if (mView != null) {
            mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
