/*
 * Shows a member's profile screen built in code. onCreate looks up the member of the intent's
 * "userid" extra in the members table, then stacks the picture above the name in a white vertical
 * layout centered horizontally.
 */
package com.norbera.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.Data.UserData;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;

/**
 * A member's profile: the picture (the drawable that the member's image names, else the profile
 * placeholder) and the name of the member of the extra "userid".
 */
public class UserProfileActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserData user = new UserData();
        App.data().getUserProfile().GetUserDataFromId(getIntent().getStringExtra("userid"), user);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(0, EPUtility.DP(40), 0, 0);
        ImageView picture = new ImageView(this);
        // A null image skips the lookup, and a lookup that gives 0 (no such drawable) falls back
        // to the menu_profile placeholder.
        int image = user.GetImage() == null ? 0 : FilesUtil.getDrawableResource(user.GetImage());
        picture.setImageResource(image != 0 ? image : R.drawable.menu_profile);
        layout.addView(picture, new LinearLayout.LayoutParams(EPUtility.DP(96), EPUtility.DP(96)));
        TextView name = new TextView(this);
        name.setText(user.GetName());
        // Size 22 is in scaled pixels, the unit setTextSize(float) uses.
        name.setTextSize(22);
        name.setTextColor(Color.BLACK);
        layout.addView(name);
        setContentView(layout);
    }
}
