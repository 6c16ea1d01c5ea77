/*
 * Builds a one-pixel-density-independent, light-grey line as wide as its parent, and keeps it as
 * the bar's view.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.norbera.common.Utils.EPUtility;

/**
 * A thin line between the header and the list.
 */
public class DefinesSeparatorView extends DefinesView {
    @Override
    public View BuildView(Context ctx) {
        mView = new View(ctx);
        mView.setBackgroundColor(Color.LTGRAY);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EPUtility.DP(1)));
        return mView;
    }
}
