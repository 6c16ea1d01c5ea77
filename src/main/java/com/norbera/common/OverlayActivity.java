package com.norbera.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.norbera.common.Utils.FilesUtil;

/**
 * An informational overlay: the drawable that the extra "image" names, closed by a tap.
 */
public class OverlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageResource(FilesUtil.getDrawableResource(getIntent().getStringExtra("image")));
        image.setOnClickListener(v -> finish());
        setContentView(image);
    }
}
