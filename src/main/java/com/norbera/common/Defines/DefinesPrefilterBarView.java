/*
 * Builds a one-line bar from the handler's text, colour and hidden flag, read once when BuildView
 * runs; nothing here refreshes it later.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbera.common.Utils.EPUtility;

/**
 * A coloured bar that names the prefilters of the list, hidden when there are none.
 */
public class DefinesPrefilterBarView extends DefinesView {
    public interface DefinesPrefilterBarViewHandler {
        boolean isPrefilterBarHidden();
        String getPrefilterBarText();
        String getPrefilterBarColor();
    }

    private final DefinesPrefilterBarViewHandler handler;

    public DefinesPrefilterBarView(DefinesPrefilterBarViewHandler handler) {
        this.handler = handler;
    }

    @Override
    public View BuildView(Context ctx) {
        TextView bar = new TextView(ctx);
        bar.setText(handler.getPrefilterBarText());
        // parseColor expects a string such as the "#RRGGBB" that getPreFilterColor formats, and
        // throws IllegalArgumentException on anything it cannot parse.
        int color = Color.parseColor(handler.getPrefilterBarColor());
        bar.setBackgroundColor(color);
        // Black text goes on light colours and white on dark ones, so the text stays readable
        // whatever the banner colour is.
        bar.setTextColor(EPUtility.ColorIsLight(color) ? Color.BLACK : Color.WHITE);
        bar.setPadding(EPUtility.DP(12), EPUtility.DP(4), EPUtility.DP(12), EPUtility.DP(4));
        bar.setVisibility(handler.isPrefilterBarHidden() ? View.GONE : View.VISIBLE);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mView = bar;
        return bar;
    }
}
