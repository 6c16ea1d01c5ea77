/*
 * Builds a bar with a bold title on the left and Done and Cancel buttons on the right, over the
 * banner colour. The buttons are tagged "results:done" and "results:cancel" and report clicks to
 * the listener given to the constructor. SetText can be called before BuildView, which picks up
 * the stored title, or after it, which updates the shown title.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.Manifest.Defines;
import com.norbera.common.R;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;

public class DefinesTitleDoneCancelHeaderView extends DefinesView
{
	ImageButton iv2 = null;
	
	int height = 0;
	
	String title = "";
	String tagName = "results:filter";
	String buttonImg = "button_filterxml";
	
	View.OnClickListener handler = null;
	TextView tv = null;
	
	public DefinesTitleDoneCancelHeaderView(Context ctx, View.OnClickListener onClickListener)
	{
		handler = onClickListener;
	}
	
	/**
	 * Stores the title for BuildView and updates the shown text once the title view exists.
	 */
	public void SetText(String txt)
	{
		title = txt;
		if(tv != null)
			tv.setText(txt);
	}
	
	@Override
	public View BuildView(Context ctx)
	{
		// The row height is 60dp; padding is the 10dp horizontal margin around each button.
		height = EPUtility.DP(60);
		int padding = EPUtility.DP(10);
		
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		RelativeLayout bar = new RelativeLayout(ctx);
		// Both children are added to this bar at its top-left. The button row spans the full width
		// with right gravity, so the buttons land on the right while the title stays on the left.
		bar.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		
		LinearLayout buttonLayout = new LinearLayout(ctx);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height));
		buttonLayout.setGravity(Gravity.RIGHT);
		buttonLayout.setHorizontalFadingEdgeEnabled(true);
		Defines defines = App.data().defines();
		int barColor = defines.BANNER_COLOR;
		bar.setBackgroundColor(barColor);
		
		ImageView dropShadowImg = new ImageView(ctx);
		dropShadowImg.setBackgroundColor(Color.TRANSPARENT);
		
		Button btnDone = new Button(ctx);
		btnDone.setTag("results:done");
		
		// Both labels come from localised strings looked up by index.
		btnDone.setText(EPLocal.getString(26));
		btnDone.setBackgroundResource(R.layout.shape_button);
		btnDone.setGravity(Gravity.CENTER);
		btnDone.setOnClickListener(handler);
		
		LinearLayout doneLayout = new LinearLayout(ctx);
		doneLayout.setPadding(padding, 0, padding, 0);
		doneLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		doneLayout.setGravity(Gravity.CENTER_VERTICAL);
		doneLayout.addView(btnDone);
		
		Button btnCancel = new Button(ctx);
		btnCancel.setTag("results:cancel");
		btnCancel.setText(EPLocal.getString(13));
		// The same shape_button background, here looked up by name at run time.
		btnCancel.setBackgroundResource(FilesUtil.getLayoutResource("shape_button", ctx));
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setOnClickListener(handler);
		
		LinearLayout cancelLayout = new LinearLayout(ctx);
		cancelLayout.setPadding(padding, 0, padding, 0);
		cancelLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		cancelLayout.setGravity(Gravity.CENTER_VERTICAL);
		cancelLayout.addView(btnCancel);
		
		LinearLayout textLayout = new LinearLayout(ctx);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		
		textLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, height));
		
		// With the non-empty default image name, the title block is left-aligned.
		if(!buttonImg.equals(""))
			textLayout.setGravity(Gravity.LEFT);
		else
			textLayout.setGravity(Gravity.CENTER);
		
		tv = new TextView(ctx);
		// Keeps long titles on one line with an ellipsis, within the screen width less 60dp.
		tv.setMaxWidth(width - EPUtility.DP(60));
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setText(title);
		tv.setLines(1);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setBackgroundColor(Color.TRANSPARENT);
		
		// Picks black or white text for contrast with the banner colour.
		if(EPUtility.ColorIsLight(barColor))
		{
			tv.setTextColor(Color.BLACK);
		}
		else
		{
			tv.setTextColor(Color.WHITE);
		}
		
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		
		//scale left side for button
		tv.setPadding(EPUtility.DP(20), EPUtility.DP(2), EPUtility.DP(5), EPUtility.DP(2));
		
		textLayout.addView(tv);
		
		// Done is added before Cancel, so with right gravity Cancel ends up at the right edge.
		buttonLayout.addView(doneLayout);
		buttonLayout.addView(cancelLayout);
		
		bar.addView(textLayout);
		bar.addView(buttonLayout);
		
		return bar;
	}
}
