/*
 * Builds a header bar with a centred bold title, an optional left button, up to two right buttons
 * and a thin grey progress strip along its top edge. The setters store image names, texts, tags
 * and descriptions in fields, and update the matching views too if BuildView has already created
 * them. BuildView reads those fields, so values set before building are applied when the bar is
 * built. Clicks on any button go to the listener given to the constructor, which can tell the
 * buttons apart by their view tags. updateHeaderBar turns a percentage into a strip width and
 * resizes the strip on the UI thread.
 */
package com.norbera.common.Defines;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.Manifest.Defines;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;

public class DefinesTitleButtonHeaderView extends DefinesView
{
	/**
	 * Slot ids that the per-button setters compare against. A value matching none of them makes
	 * those setters do nothing, though SetTag still recomputes the title width.
	 */
	public static int BUTTON_LEFT_1 = 11;
	public static int BUTTON_RIGHT_1 = 1;
	public static int BUTTON_RIGHT_2 = 2;
	
	private static final String TAG = "DefinesTitleButtonHeaderView";
	/**
	 * Remembered so that BuildView can give the right-hand text buttons the active colour chosen
	 * earlier through SetText.
	 */
	private boolean buttonActiveR1 = false;
	private boolean buttonActiveR2 = false;
	
	/**
	 * An empty string means "not set". BuildView creates a slot only when its tag is non-empty and
	 * it has an image or a text.
	 */
	private String		title = "";
	private String		tagNameL1 = "";
	private String		tagNameR1 = "";
	private String		tagNameR2 = "";
	private String		buttonImgL1 = "";
	private String		buttonTxtL1 = "";
	private String		buttonDescL1 = "";
	private String		buttonImgR1 = "";
	private String		buttonTxtR1 = "";
	private String		buttonDescR1 = "";
	private String		buttonImgR2 = "";
	private String		buttonTxtR2 = "";
	private String		buttonDescR2 = "";
	
	/**
	 * These stay null until BuildView creates them. Every setter checks for null, so setters are
	 * safe to call before the bar exists.
	 */
	private ImageView imgButtonL1 = null;
	private TextView txtButtonL1 = null;
	private ImageView imgButtonR1 = null;
	private TextView txtButtonR1 = null;
	private ImageView imgButtonR2 = null;
	private TextView txtButtonR2 = null;
	private LinearLayout overallLayout = null;
	private RelativeLayout relLayout = null;
	/**
	 * Text size in dip for the text buttons.
	 */
	private static int TEXT_SIZE = 18;
	/**
	 * A strip 2 pixels tall whose width in pixels shows progress.
	 */
	private View progressView = null;
	
	private String titleImgName = "";
	private ImageView titleImg = null;
	
	private View.OnClickListener handler = null;
	/**
	 * When this is false, BuildView forces the left slot to be the home button and overrides any
	 * left tag or image set earlier.
	 */
	private boolean bHideHome = false;
	private LinearLayout verLayout = null;
	private TextView tv = null;
	
	public DefinesTitleButtonHeaderView(View.OnClickListener onClickListener, boolean bHideHome)
	{
		this.bHideHome = bHideHome;
		handler = onClickListener;
		
		// The left button's accessibility description defaults to the layout title at index 0.
		// SetDesc can replace it before BuildView applies it.
		buttonDescL1 = App.getManifest().getLayoutXml().getLayoutTitlebyIndex(0);
	}
	
	/**
	 * Stores the image name. If the slot's image view exists, it is shown with the resolved
	 * drawable and any text view is hidden, so a slot shows either an image or a text. If the slot
	 * was built with text only, the new image appears only on a later build.
	 */
	public void SetImg(String imgName, int buttonId)
	{
		if(buttonId == BUTTON_LEFT_1)
		{
			buttonImgL1 = imgName;
			if(imgButtonL1 != null)
			{
				int resId = FilesUtil.getDrawableResource(buttonImgL1);
				imgButtonL1.setVisibility(View.VISIBLE);
				imgButtonL1.setImageResource(resId);
			}
			if(txtButtonL1 != null)
				txtButtonL1.setVisibility(View.GONE);
		}
		else if(buttonId == BUTTON_RIGHT_1)
		{
			buttonImgR1 = imgName;
			if(imgButtonR1 != null)
			{
				int resId = FilesUtil.getDrawableResource(buttonImgR1);
				imgButtonR1.setVisibility(View.VISIBLE);
				imgButtonR1.setImageResource(resId);
			}
			if(txtButtonR1 != null)
				txtButtonR1.setVisibility(View.GONE);
		}
		else if(buttonId == BUTTON_RIGHT_2)
		{
			buttonImgR2 = imgName;
			if(imgButtonR2 != null)
			{
				int resId = FilesUtil.getDrawableResource(buttonImgR2);
				imgButtonR2.setVisibility(View.VISIBLE);
				imgButtonR2.setImageResource(resId);
			}
			if(txtButtonR2 != null)
				txtButtonR2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This works only for the right slots and only on built views. The selected state is not
	 * stored, so a later BuildView does not restore it.
	 */
	public void SetImgSelected(int buttonId, boolean selected) {
		if(buttonId == BUTTON_RIGHT_1) {
			if(imgButtonR1 != null)
				imgButtonR1.setSelected(selected);
		}else if(buttonId == BUTTON_RIGHT_2) {
			if(imgButtonR2 != null)
				imgButtonR2.setSelected(selected);
		}
	}
	
	/**
	 * The colour filter is applied only to existing image views and is not stored, so a later
	 * BuildView will not reapply it.
	 */
	public void SetImgColor(int buttonId, int color)
	{
		if(buttonId == BUTTON_LEFT_1)
		{
			if(imgButtonL1 != null)
				imgButtonL1.setColorFilter(color);
		}
		else if(buttonId == BUTTON_RIGHT_1)
		{
			if(imgButtonR1 != null)
				imgButtonR1.setColorFilter(color);
		}
		else if(buttonId == BUTTON_RIGHT_2)
		{
			if(imgButtonR2 != null)
				imgButtonR2.setColorFilter(color);
		}
	}
	
	/**
	 * Only the right slots can be enabled or disabled. Before BuildView, the call just logs an
	 * error and has no later effect.
	 */
	public void SetImgEnabled(int buttonId, boolean enabled)
	{
		if(buttonId == BUTTON_RIGHT_1)
		{
			if(imgButtonR1 != null)
			{
				imgButtonR1.setEnabled(enabled);
			}
			else
			{
				LogUtil.e(TAG, "imgButtonR1 is null, cannot be enabled");
			}
		}
		else if(buttonId == BUTTON_RIGHT_2)
		{
			if(imgButtonR2 != null)
			{
				imgButtonR2.setEnabled(enabled);
			}
			else
			{
				LogUtil.e(TAG, "imgButtonR2 is null, cannot be enabled");
			}
		}
	}
	
	/**
	 * Mirrors SetImg for text: the image view is hidden and the text view is shown. The active
	 * flag counts only for the right slots, where it picks the highlight colour now and is kept
	 * for BuildView. SetTextColor ignores a null view.
	 */
	public void SetText(String txt, int buttonId, boolean active)
	{
		if(buttonId == BUTTON_LEFT_1)
		{
			if(imgButtonL1 != null)
				imgButtonL1.setVisibility(View.GONE);
			if(txtButtonL1 != null)
			{
				txtButtonL1.setVisibility(View.VISIBLE);
				txtButtonL1.setText(txt);
			}
			buttonTxtL1 = txt;
		}
		else if(buttonId == BUTTON_RIGHT_1)
		{
			if(imgButtonR1 != null)
				imgButtonR1.setVisibility(View.GONE);
			if(txtButtonR1 != null)
			{
				txtButtonR1.setVisibility(View.VISIBLE);
				txtButtonR1.setText(txt);
			}
			SetTextColor(txtButtonR1, active);
			buttonActiveR1 = active;
			buttonTxtR1 = txt;
		}
		else if(buttonId == BUTTON_RIGHT_2)
		{
			if(imgButtonR2 != null)
				imgButtonR2.setVisibility(View.GONE);
			if(txtButtonR2 != null)
			{
				txtButtonR2.setVisibility(View.VISIBLE);
				txtButtonR2.setText(txt);
			}
			SetTextColor(txtButtonR2, active);
			buttonActiveR2 = active;
			buttonTxtR2 = txt;
		}
	}
	
	/**
	 * The description is stored for BuildView, but it is applied only to image views. Text buttons
	 * never receive it.
	 */
	public void SetDesc(String desc, int buttonId)
	{
		if(buttonId == BUTTON_LEFT_1)
		{
			if(imgButtonL1 != null)
				imgButtonL1.setContentDescription(desc);
			buttonDescL1 = desc;
		}
		else if(buttonId == BUTTON_RIGHT_1)
		{
			if(imgButtonR1 != null)
				imgButtonR1.setContentDescription(desc);
			buttonDescR1 = desc;
		}
		else if(buttonId == BUTTON_RIGHT_2)
		{
			if(imgButtonR2 != null)
				imgButtonR2.setContentDescription(desc);
			buttonDescR2 = desc;
		}
	}
	
	/**
	 * A non-empty tag is what marks a slot as present. The title width is recomputed afterwards
	 * because the number of slots may have changed.
	 */
	public void SetTag(String tag, int buttonId)
	{
		if(buttonId == BUTTON_LEFT_1)
		{
			tagNameL1 = tag;
			if(imgButtonL1 != null)
				imgButtonL1.setTag(tagNameL1);
		}
		else if(buttonId == BUTTON_RIGHT_1)
		{
			tagNameR1 = tag;
			if(imgButtonR1 != null)
				imgButtonR1.setTag(tagNameR1);
		}
		else if(buttonId == BUTTON_RIGHT_2)
		{
			tagNameR2 = tag;
			if(imgButtonR2 != null)
				imgButtonR2.setTag(tagNameR2);
		}
		
		SetTitleWidth();
	}
	
	/**
	 * The bitmap is loaded at once only when the title image view exists and the name is
	 * non-empty. Otherwise CreateTitleImage loads it during BuildView. An empty name leaves any
	 * bitmap already shown in place.
	 */
	public void SetTitleImage(String titleImgName)
	{
		this.titleImgName = titleImgName;
		if(this.titleImg != null && !this.titleImgName.equals(""))
		{
			Bitmap contentImage = FilesUtil.getBitmap(this.titleImgName);
			titleImg.setImageBitmap(contentImage);
		}
	}
	
	/**
	 * Always returns a new ImageView. With no name set, it is empty and has no layout params or
	 * padding applied.
	 */
	public ImageView CreateTitleImage(final Context ctx)
	{
		ImageView titleImg = new ImageView(ctx);
		
		if(!titleImgName.equals(""))
		{
			Bitmap contentImage = FilesUtil.getBitmap(this.titleImgName);
			titleImg.setImageBitmap(contentImage);
			LinearLayout.LayoutParams llm = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			titleImg.setLayoutParams(llm);
			titleImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			int imgPadding = EPUtility.DP(10);
			titleImg.setPadding(imgPadding, 0, 0, 0);
		}
		return (titleImg);
	}
	
	/**
	 * The image is set first and then the tag, so the title width is recomputed with the final
	 * slot count.
	 */
	public void SetButtonImg(String tag, String imgName, int buttonId)
	{
		SetImg(imgName, buttonId);
		SetTag(tag, buttonId);
	}
	
	public void SetButtonTxt(String tag, String txt, int buttonId, boolean active)
	{
		SetText(txt, buttonId, active);
		SetTag(tag, buttonId);
	}
	
	/**
	 * Stores the title so BuildView can apply it, and applies it directly once the title view
	 * exists.
	 */
	public void SetTitle(String txt)
	{
		title = txt;
		if(tv != null)
		{
			tv.setText(txt);
			SetTitleWidth();
		}
	}
	
	/**
	 * Reserves 48dp per button on both sides, based on the busier side, so the title stays
	 * centred. Example: a home button on the left and two right buttons give bestCnt 2. On a
	 * screen 1080 pixels wide where DP(48) is 144, the width is 1080 - (10 + 2*144*2) = 494.
	 */
	private void SetTitleWidth()
	{
		if(tv == null)
			return;
		
		int leftCnt = tagNameL1.equals("") ? 0 : 1;
		int rightCnt = tagNameR1.equals("") ? 0 : 1;
		rightCnt = tagNameR2.equals("") ? rightCnt : rightCnt + 1;
		int bestCnt = Math.max(leftCnt, rightCnt);
		
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int width = metrics.widthPixels - (10 + (bestCnt * EPUtility.DP(48) * 2)); //48dp is button width, reserved on both sides
		tv.setMaxWidth(width);
	}
	
	/**
	 * Height of the button row, title row and button layouts.
	 */
	public int GetHeight()
	{
		return(EPUtility.DP(50));
	}
	
	/**
	 * Returns the inner relative layout, not the outer layout that BuildView returns. It is null
	 * before BuildView.
	 */
	@Override
	public View GetView()
	{
		return(relLayout);
	}

	/**
	 * Stacks four layers inside relLayout: a full-width coloured strip holding the title, the left
	 * and right button rows drawn over it, and the progress strip. The outer vertical layout is
	 * what callers add to their screens.
	 */
	@Override
	public View BuildView(Context ctx)
	{
		int height = GetHeight();
			
		Defines defines = App.data().defines();
		// Color.parseColor throws IllegalArgumentException if HEADER_COLOR is not a colour string
		// it recognises.
		int bgColor = Color.parseColor(defines.HEADER_COLOR);
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		overallLayout = new LinearLayout(ctx);
		overallLayout.setOrientation(LinearLayout.VERTICAL);
		overallLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		overallLayout.setGravity(Gravity.BOTTOM);
		
		relLayout = new RelativeLayout(ctx);
		relLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		overallLayout.addView(relLayout);
		
		verLayout = new LinearLayout(ctx);
		verLayout.setOrientation(LinearLayout.VERTICAL);
		// Added first, so the button rows added later are drawn on top of its background and
		// title.
		verLayout.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height));
		verLayout.setGravity(Gravity.CENTER);
		verLayout.setHorizontalFadingEdgeEnabled(true);
		verLayout.setBackgroundColor(bgColor);
		relLayout.addView(verLayout);
		
		LinearLayout leftLayout = new LinearLayout(ctx);
		leftLayout.setOrientation(LinearLayout.HORIZONTAL);
		leftLayout.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, height));
		leftLayout.setGravity(Gravity.LEFT);
		
		relLayout.addView(leftLayout);
		
		LinearLayout rightLayout = new LinearLayout(ctx);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		// This row spans the full width and uses right gravity so its buttons pack against the
		// right edge. The right-hand slot 1 is added before slot 2, so slot 2 sits furthest right.
		rightLayout.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height));
		rightLayout.setGravity(Gravity.RIGHT);
		relLayout.addView(rightLayout);
		
		// Runs on every build, so the home button replaces any left slot configured through the
		// setters.
		if(bHideHome == false) {
			tagNameL1 = "HomeButton";
			buttonImgL1 = "menuab_home_b_xml";
		}
		
		// If both an image and a text were set, both views are created and placed side by side in
		// the same slot.
		if(!tagNameL1.equals("") && (!buttonImgL1.equals("") || !buttonTxtL1.equals("")))
		{
			LinearLayout buttonLayout = ButtonLayout(ctx, 60, 48, Gravity.LEFT);
			leftLayout.addView(buttonLayout);
			
			if(!buttonImgL1.equals(""))
			{
				imgButtonL1 = CreateImgButton(ctx, buttonImgL1, tagNameL1);
				if(buttonDescL1.length() > 0)
					imgButtonL1.setContentDescription(buttonDescL1);
				buttonLayout.addView(imgButtonL1);
			}
			
			if(!buttonTxtL1.equals(""))
			{
				txtButtonL1 = CreateTextButton(ctx, buttonTxtL1, tagNameL1, false);
				buttonLayout.addView(txtButtonL1);
			}
		}
		
		if(!tagNameR1.equals("") && (!buttonImgR1.equals("") || !buttonTxtR1.equals("")))
		{
			LinearLayout buttonLayout = ButtonLayout(ctx, 60, 48, Gravity.RIGHT);
			rightLayout.addView(buttonLayout);
			
			if(!buttonImgR1.equals(""))
			{
				imgButtonR1 = CreateImgButton(ctx, buttonImgR1, tagNameR1);
				if(buttonDescR1.length() > 0)
					imgButtonR1.setContentDescription(buttonDescR1);
				buttonLayout.addView(imgButtonR1);
			}
			if(!buttonTxtR1.equals(""))
			{
				txtButtonR1 = CreateTextButton(ctx, buttonTxtR1, tagNameR1, buttonActiveR1);
				buttonLayout.addView(txtButtonR1);
			}
		}
		
		if(!tagNameR2.equals("") && (!buttonImgR2.equals("") || !buttonTxtR2.equals("")))
		{
			LinearLayout buttonLayout = ButtonLayout(ctx, 60, 48, Gravity.RIGHT);
			rightLayout.addView(buttonLayout);
			
			if(!buttonImgR2.equals(""))
			{
				imgButtonR2 = CreateImgButton(ctx, buttonImgR2, tagNameR2);
				if(buttonDescR2.length() > 0)
					imgButtonR2.setContentDescription(buttonDescR2);
				buttonLayout.addView(imgButtonR2);
			}
			
			if(!buttonTxtR2.equals(""))
			{
				txtButtonR2 = CreateTextButton(ctx, buttonTxtR2, tagNameR2, buttonActiveR2);
				buttonLayout.addView(txtButtonR2);
			}
		}
		
		// The strip starts at zero width, and updateHeaderBar widens it later.
		progressView = new View(ctx);
		progressView.setBackgroundColor(Color.GRAY);
		progressView.setLayoutParams(new RelativeLayout.LayoutParams(0, 2));
		relLayout.addView(progressView);
		
		// The title image sits in the left row after the left button.
		titleImg = CreateTitleImage(ctx);
		leftLayout.addView(titleImg);
			//title
		tv = new TextView(ctx);
		// This is only an initial limit. SetTitle below calls SetTitleWidth now that tv exists,
		// and that call replaces it.
		tv.setMaxWidth(width - EPUtility.DP(60));
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setPadding(5, 2, 5, 2);
		tv.setLines(1);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		
		// Applies the stored title and recomputes the width from the current tags.
		SetTitle(title);
		
		// Picks black or white text for contrast with the header colour.
		if(EPUtility.ColorIsLight(bgColor))
		{
			tv.setTextColor(Color.BLACK);
		}
		else
		{
			tv.setTextColor(Color.WHITE);
		}
		
		verLayout.addView(tv);
		
		return overallLayout;
	}
	
	/**
	 * A wrap-content horizontal container that fills the row height and centres its children
	 * vertically.
	 */
	private LinearLayout ButtonLayout(Context ctx, int size, int maxHeight, int gravity)
	{
		LinearLayout buttonLayout = new LinearLayout(ctx);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		buttonLayout.setGravity(gravity);
		buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
		return buttonLayout;
	}
	
	/**
	 * A resource id of 0 means the name did not resolve. The view is still created, 48 by 60 dp,
	 * but with no drawable. It is tagged and wired to the shared click listener either way.
	 */
	private ImageView CreateImgButton(final Context ctx, String imgNameIn, String tag)
	{
		int resId = FilesUtil.getDrawableResource(imgNameIn);
		
		Drawable imageDrawable = null;
		Resources res = ctx.getResources();
		if(resId != 0)
		{
			imageDrawable = res.getDrawable(resId);
		}
		
		ImageView imgButton = new ImageView(ctx);
		imgButton.setLayoutParams(new LinearLayout.LayoutParams(EPUtility.DP(48), EPUtility.DP(60)));
		if(imageDrawable != null)
		{
			imgButton.setImageDrawable(imageDrawable);
			imgButton.setMinimumHeight(EPUtility.PixelHeight(imageDrawable));
			imgButton.setMinimumWidth(EPUtility.PixelWidth(imageDrawable));
		}
		imgButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgButton.setBackgroundColor(Color.TRANSPARENT);
		
		imgButton.setTag(tag);
		imgButton.setOnClickListener(handler);
		
		return imgButton;
	}
	
	/**
	 * A padded text view that acts as a button. Its tag and the shared listener let the click
	 * handler identify it.
	 */
	private TextView CreateTextButton(final Context ctx, String txt, String tag, boolean active)
	{
		int padding = EPUtility.DP(6);
		TextView txtButton = new TextView(ctx);
		txtButton.setText(txt);
		txtButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
		txtButton.setTag(tag);
		txtButton.setPadding(padding, padding, padding, padding);
		txtButton.setOnClickListener(handler);
		
		SetTextColor(txtButton, active);
		
		return txtButton;
	}
	
	/**
	 * The normal colour is BANNER_COLOR and the active colour is a fixed orange. The pressed
	 * colour keeps the same RGB at alpha 100 of 255. ColorStateList uses the first state set that
	 * matches, so "not pressed" and "pressed" each get one entry.
	 */
	private void SetTextColor(TextView txtButton, boolean active)
	{
		if(txtButton == null)
			return;
		
		Defines defines = App.data().defines();
		
		int color = defines.BANNER_COLOR;
		if(active)
			color = Color.parseColor("#f4a61c");
		int colorPressed = Color.argb(100, Color.red(color), Color.green(color), Color.blue(color));
		ColorStateList csl = new ColorStateList(
				new int[][] { new int[] { - android.R.attr.state_pressed}, // not pressed
						new int[] {android.R.attr.state_pressed}}, // pressed
						new int[] {color, colorPressed}
				);
		txtButton.setTextColor(csl);
	}
	
	/**
	 * Strip width in pixels, written by updateHeaderBar and read by mRunInUI.
	 */
	int manifestDownloadProg = 0;
    /**
     * Changes layout params, so it has to run on the UI thread, which updateHeaderBar ensures
     * through runOnUiThread.
     */
    final Runnable mRunInUI = new Runnable() {
   	 @Override
           public void run() {
   		 progressView.setLayoutParams(new RelativeLayout.LayoutParams(manifestDownloadProg, 2));
   		progressView.invalidate();
   	 }
    };
	/**
	 * Touches the view directly, so it must be called on the UI thread and after BuildView.
	 */
	public void ClearProgressIndicator() {
		progressView.setLayoutParams(new RelativeLayout.LayoutParams(0, 2));
		progressView.invalidate();
	}
    /**
     * A value of 100 collapses the strip to zero. Any other value scales the screen width, for
     * example 45 on a screen 1080 pixels wide gives 1080 * 0.45 = 486 pixels.
     */
    public void updateHeaderBar(Activity a, int progress) 
    {
    	if(progress == 100)
    	{
    		manifestDownloadProg = 0;
    		a.runOnUiThread(mRunInUI);
    	}
    	else
    	{
			int width = a.getBaseContext().getResources().getDisplayMetrics().widthPixels;
			manifestDownloadProg = (int) (width * (((float) progress) / 100));
			a.runOnUiThread(mRunInUI);
    	}  
    }
}
