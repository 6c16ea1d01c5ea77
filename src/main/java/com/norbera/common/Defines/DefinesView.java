package com.norbera.common.Defines;

import android.content.Context;
import android.view.View;

/**
 * A bar of a screen, built from the event's defines.
 */
public abstract class DefinesView {
    // the view built last, where the subclass keeps it
    protected View mView;

    public abstract View BuildView(Context ctx);

    public View GetView() {
        return mView;
    }
}
