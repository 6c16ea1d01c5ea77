/*
 * Builds a vertical block of two single-line, ellipsised texts: a bold black title and a smaller
 * subtitle in a configurable colour. The setters only store values, and BuildView reads them, so
 * they must be called before it for them to take effect.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.Utils.EPUtility;

public class DefinesTitleSubTitleView extends DefinesView
{
	String title = "";
	String subTitle = "";
	int subtitleColor = Color.BLACK;
	int height = 0;
	
	public void SetTitle(String txt)
	{
		title = txt;
	}
	
	public void SetSubTitle(String txt)
	{
		subTitle = txt;
	}
	
	public void SetSubtitleColor(int c)
	{
		subtitleColor = c;
	}
	
	public void SetHeight(int h)
	{
		height = h;
	}
	
	@Override
	public View BuildView(Context ctx)
	{
		int paddingTop = EPUtility.DP(10);
		int paddingMid = EPUtility.DP(5);
		int paddingRight = EPUtility.DP(30);
		
		LinearLayout titleLayout = new LinearLayout(ctx);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setPadding(0,0, EPUtility.DP(10), 0);
		// A height of 0 leaves the layout params unset, so the parent decides the size.
		if(height != 0)
			titleLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height));
		
		//title
		TextView titleTxt = new TextView(ctx);
		titleTxt.setTextColor(Color.BLACK);
		// 10dp on the left and at the outer edge, 5dp between title and subtitle, and 30dp on the
		// right.
		titleTxt.setPadding(paddingTop, paddingTop, paddingRight, paddingMid);
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		titleTxt.setTypeface(Typeface.DEFAULT_BOLD);
		titleTxt.setText(title);
		titleTxt.setSingleLine();
		titleTxt.setEllipsize(TextUtils.TruncateAt.END);
		titleTxt.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		
		//subtitle
		TextView subTitleTxt = new TextView(ctx);
		subTitleTxt.setTextColor(subtitleColor);
		subTitleTxt.setPadding(paddingTop, paddingMid, paddingRight, paddingTop);
		subTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		subTitleTxt.setText(subTitle);
		subTitleTxt.setSingleLine();
		subTitleTxt.setEllipsize(TextUtils.TruncateAt.END);
		// The subtitle fills whatever height remains below the title.
		subTitleTxt.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		titleLayout.addView(titleTxt);
		titleLayout.addView(subTitleTxt);
		
		return titleLayout;
	}
}
