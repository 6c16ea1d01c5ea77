package com.norbera.common.Adapter;

import android.content.Context;

import com.norbera.common.DataSources.SpeakerDataSource;

/**
 * Shows the speakers or members of a data source.
 */
public class SpeakerAdapter extends EPExpListAdapter {
    public SpeakerAdapter(Context context, SpeakerDataSource dataSource) {
        super(context, dataSource);
    }
}
