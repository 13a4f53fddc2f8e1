/*
 * Holds the bitmaps and hard-coded layout numbers for one LED panel skin. One of the loadPanelN
 * methods decodes a resource set and fills the public fields, and also writes three static values
 * on PanelTuning that are shared by every instance. computeLayout reads the live display metrics
 * through the FlashlightActivity singleton and places the panel independently of which skin is
 * loaded. getDigit maps a single digit to its bitmap, and release recycles every bitmap, so it
 * needs a completed load before it runs.
 */
package com.dorsaria.panel;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.DisplayMetrics;
import android.util.Log;

import com.Super.Bright.LEDFlashlight.R;
import com.dorsaria.ledflashlight.FlashlightActivity;

/**
 * All fields are public and mutable; in this class they are written only by the load methods and
 * computeLayout, so a load must run before any bitmap field is non-null.
 */
public class LedPanelSkin {

	public Bitmap background;
	/**
	 * backgroundHeight below is a per-skin constant assigned by each load, not read from the
	 * decoded background bitmap, so the two can differ.
	 */
	public int indicatorWidth, indicatorHeight;
	public float indicatorX;
	public float backgroundHeight;
	public Bitmap indicator;

	public Bitmap switchBitmap;
	public float switchX, switchY;
	/**
	 * In every load switchMin is below switchMax, for example 155 and 254 for the 8 and 9 skins,
	 * or 92 and 151 for the 4 skin.
	 */
	public int switchMin, switchMax;

	public Bitmap digit0, digit1, digit2, digit3, digit4, digit5, digit6,
			digit7, digit8, digit9;
	/**
	 * Several loads derive these by scaling a larger size by 0.75 and truncating, e.g. 47 * 0.75f
	 * = 35.25 gives 35.
	 */
	public int digitWidth, digitHeight;
	public float digitX, digitY;

	public Bitmap knob, knobShadow;
	public float knobMinX, knobMinY;
	/**
	 * knobMinY is negative in every load, from -667 in the 4 skin down to -2130 in the 19 skin.
	 */
	public float knobRange;
	public float knobOffsetY;
	/**
	 * Every load sets designWidth equal to designHeight: 480, 320, 720 or 1080.
	 */
	public float designWidth, designHeight;
	/**
	 * Every load resets both origins to 0.
	 */
	public float originX, originY;

	public final int digitCount = 8;
	public final int defaultDigit = 0;

	/**
	 * Any value outside 0..9, including negatives, reaches the default branch and yields digit0,
	 * so getDigit(12) returns the zero bitmap. Callers must split a number into single digits
	 * first. It returns null before any load or after release.
	 */
	public Bitmap getDigit(int d) {
		switch (d) {
		case 0:
			return digit0;
		case 1:
			return digit1;
		case 2:
			return digit2;
		case 3:
			return digit3;
		case 4:
			return digit4;
		case 5:
			return digit5;
		case 6:
			return digit6;
		case 7:
			return digit7;
		case 8:
			return digit8;
		case 9:
			return digit9;
		default:
			break;
		}
		return digit0;
	}

	/**
	 * computeLayout casts marginLeft to int before storing, so it always holds a whole number
	 * despite the float type.
	 */
	public float marginLeft, marginTop;
	public float panelX, panelY;
	/**
	 * Pixel sizes derived from screen density in computeLayout, not from the decoded bitmap sizes.
	 */
	public int switchSize;
	public int knobSize;

	/**
	 * Recycles each bitmap and then nulls its field, so getDigit returns null afterwards. Every
	 * bitmap must be non-null, meaning a load has run since the last release. A second call in a
	 * row throws NullPointerException at background.recycle() because the field is already null.
	 */
	public void release() {
		background.recycle();
		background = null;
		indicator.recycle();
		indicator = null;
		digit0.recycle();
		digit1.recycle();
		digit2.recycle();
		digit3.recycle();
		digit4.recycle();
		digit5.recycle();
		digit6.recycle();
		digit7.recycle();
		digit8.recycle();
		digit9.recycle();
		digit0 = null;
		digit1 = null;
		digit2 = null;
		digit3 = null;
		digit4 = null;
		digit5 = null;
		digit6 = null;
		digit7 = null;
		digit8 = null;
		digit9 = null;

		knob.recycle();
		knob = null;
		knobShadow.recycle();
		knobShadow = null;

		switchBitmap.recycle();
		switchBitmap = null;
	}

	/**
	 * Decodes the 9 background but reuses the 8 indicator, digit, switch and knob assets. It
	 * differs from loadPanel8 only in backgroundHeight (469 vs 436), switchX (162 vs 163), switchY
	 * (452 vs 417) and PanelTuning.verticalOffset (-105 vs -108).
	 */
	public void loadPanel9(Resources res, Options opts) {
		background = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_bg_9, opts);
		// BitmapFactory.decodeResource returns null when it cannot decode the resource, and this
		// logging call would then throw a NullPointerException before any other field is set.
		Log.d("FlashLightActivity_Test", "background bmps's width is:"
				+ background.getWidth() + ", height is:" + background.getHeight());
		indicator = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_indicator_8, opts);
		indicatorX = 211;
		backgroundHeight = 469;
		indicatorWidth = 61;
		indicatorHeight = 61;

		digit0 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_0_8, opts);
		digit1 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_1_8, opts);
		digit2 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_2_8, opts);
		digit3 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_3_8, opts);
		digit4 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_4_8, opts);
		digit5 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_5_8, opts);
		digit6 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_6_8, opts);
		digit7 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_7_8, opts);
		digit8 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_8_8, opts);
		digit9 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_9_8, opts);

		// Works out to digitX 228, digitWidth (int) 24.0 = 24 and digitHeight (int) 35.25 = 35.
		digitX = 210 + 18;
		digitY = 211;
		digitWidth = (int) (32 * 0.75f);
		digitHeight = (int) (47 * 0.75f);

		switchBitmap = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_switch_8, opts);
		switchX = 162;
		switchY = 452;
		switchMin = 155;
		// Gives a switch span of 155 to 254.
		switchMax = 255 - 1;

		knob = BitmapFactory.decodeResource(res, R.drawable.panel_led_knob_8,
				opts);
		knobShadow = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_knob_shadow_8, opts);
		// knobMinY becomes -1106 and knobOffsetY below becomes 167.
		knobMinY = -1107 + 1;
		knobMinX = 0;
		designWidth = 480;
		knobRange = 151;
		knobOffsetY = 166 + 1;
		designHeight = 480;
		originX = 0;
		originY = 0;

		// PanelTuning fields are static, so the most recent load on any instance sets them for all
		// code that reads them.
		PanelTuning.unitSize = 56;
		PanelTuning.extent = 513 - 2;
		PanelTuning.verticalOffset = -105;
	}

	// Places the panel relative to the screen size and density.
	public void computeLayout() {
		// Requires FlashlightActivity.getInstance() to return an activity with a window. The
		// metrics are taken fresh on each call, so calling it again after a rotation picks up the
		// new width and height.
		DisplayMetrics dm = new DisplayMetrics();
		FlashlightActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;

		// Integer arithmetic scales from 240 dpi: at 240 dpi switchSize is 78 and knobSize 82, at
		// 480 dpi they are 156 and 164. The multiply happens before the divide, so small densities
		// are not rounded down to zero first.
		switchSize = dm.densityDpi * 78 / 240;
		knobSize = dm.densityDpi * 82 / 240;

		marginLeft = (int) (w * 0.05f);
		// densityDpi * 370 / 480 is integer division done before the * 1.0f, so the int cast
		// changes nothing. At 480 dpi and a height of 1920 this gives 1920 - 370 - 15 = 1535.
		marginTop = h - ((int) (dm.densityDpi * 370 / 480 * 1.0f)) - 15;

		// The right edge leaves a 5 percent margin plus one switchSize. At width 1080 and 480 dpi:
		// 1080 - 54 - 156 = 870.
		panelX = w - marginLeft - switchSize;
		panelY = marginTop;
	}

	/**
	 * Uses the 8 resource set throughout and logs the decoded background size like loadPanel9
	 * does.
	 */
	public void loadPanel8(Resources res, Options opts) {
		background = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_bg_8, opts);
		Log.d("FlashLightActivity_Test", "background bmps's width is:"
				+ background.getWidth() + ", height is:" + background.getHeight());
		indicator = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_indicator_8, opts);
		indicatorX = 211;
		backgroundHeight = 436;
		indicatorWidth = 61;
		indicatorHeight = 61;

		digit0 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_0_8, opts);
		digit1 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_1_8, opts);
		digit2 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_2_8, opts);
		digit3 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_3_8, opts);
		digit4 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_4_8, opts);
		digit5 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_5_8, opts);
		digit6 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_6_8, opts);
		digit7 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_7_8, opts);
		digit8 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_8_8, opts);
		digit9 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_9_8, opts);

		digitX = 210 + 18;
		digitY = 211;
		digitWidth = (int) (32 * 0.75f);
		digitHeight = (int) (47 * 0.75f);

		switchBitmap = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_switch_8, opts);
		// switchX becomes 163, one more than in loadPanel9.
		switchX = 162 + 1;
		switchY = 417;
		switchMin = 155;
		switchMax = 255 - 1;

		knob = BitmapFactory.decodeResource(res, R.drawable.panel_led_knob_8,
				opts);
		knobShadow = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_knob_shadow_8, opts);
		knobMinY = -1107 + 1;
		knobMinX = 0;
		designWidth = 480;
		knobRange = 151;
		knobOffsetY = 166 + 1;
		designHeight = 480;
		originX = 0;
		originY = 0;

		PanelTuning.unitSize = 56;
		PanelTuning.extent = 513 - 2;
		// The 8 skin keeps PanelTuning.unitSize 56 and extent 511, sharing them with the 9 and 6
		// skins.
		PanelTuning.verticalOffset = -108;
	}

	/**
	 * Uses the 6 resource set and, unlike the 8, 9, 11, 12 and 19 loads, logs nothing after
	 * decoding.
	 */
	public void loadPanel6(Resources res, Options opts) {
		background = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_bg_6, opts);
		indicator = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_indicator_6, opts);
		indicatorX = 204;
		backgroundHeight = 318;
		indicatorWidth = 55;
		indicatorHeight = 55;

		digit0 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_0_6, opts);
		digit1 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_1_6, opts);
		digit2 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_2_6, opts);
		digit3 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_3_6, opts);
		digit4 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_4_6, opts);
		digit5 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_5_6, opts);
		digit6 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_6_6, opts);
		digit7 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_7_6, opts);
		digit8 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_8_6, opts);
		digit9 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_9_6, opts);

		// Position works out to 218, 176. The digit size is assigned directly here instead of
		// being scaled by 0.75.
		digitX = 203 + 15;
		digitY = 161 + 15;
		digitWidth = 22;
		digitHeight = 31;

		switchBitmap = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_switch_6, opts);
		switchX = 159;
		switchY = 301;
		switchMin = 140;
		switchMax = 196;

		knob = BitmapFactory.decodeResource(res, R.drawable.panel_led_knob_6,
				opts);
		knobShadow = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_knob_shadow_6, opts);
		// knobMinY is -1105 and knobOffsetY becomes 151, with a knobRange of 137.
		knobMinY = -1105;
		knobMinX = 0;
		designWidth = 480;
		knobRange = 137;
		knobOffsetY = 150 + 1;
		designHeight = 480;
		originX = 0;
		originY = 0;

		// Keeps the same PanelTuning unitSize 56 and extent 511 as the 8 and 9 skins, with its own
		// verticalOffset of -66.
		PanelTuning.unitSize = 56;
		PanelTuning.extent = 513 - 2;
		PanelTuning.verticalOffset = -66;
	}

	/**
	 * Uses the 4 resource set and is the only load with a 320 design size. indicatorWidth and
	 * indicatorHeight differ here (38 and 37), while the other loads keep them equal.
	 */
	public void loadPanel4(Resources res, Options opts) {
		background = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_bg_4, opts);
		indicator = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_indicator_4, opts);
		indicatorX = 142;
		backgroundHeight = 249;
		indicatorWidth = 38;
		indicatorHeight = 37;

		digit0 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_0_4, opts);
		digit1 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_1_4, opts);
		digit2 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_2_4, opts);
		digit3 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_3_4, opts);
		digit4 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_4_4, opts);
		digit5 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_5_4, opts);
		digit6 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_6_4, opts);
		digit7 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_7_4, opts);
		digit8 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_8_4, opts);
		digit9 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_9_4, opts);

		// digitX 151, digitY 126, digitWidth (int) 17.25 = 17, digitHeight (int) 24.0 = 24.
		digitX = 142 + 9;
		digitY = 125 + 1;
		digitWidth = (int) (23 * 0.75f);
		digitHeight = (int) (32 * 0.75f);

		switchBitmap = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_switch_4, opts);
		switchX = 113;
		switchY = 240;
		switchMin = 92;
		switchMax = 151;

		knob = BitmapFactory.decodeResource(res, R.drawable.panel_led_knob_4,
				opts);
		knobShadow = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_knob_shadow_4, opts);
		knobMinY = -667;
		knobMinX = 0;
		designWidth = 320;
		// knobRange becomes 90 and knobOffsetY 91.
		knobRange = 91 - 1;
		knobOffsetY = 90 + 1;
		designHeight = 320;
		originX = 0;
		originY = 0;

		// Gives unitSize 36, extent 328 and verticalOffset -66.
		PanelTuning.unitSize = 56 - 20;
		PanelTuning.extent = 513 - 185;
		PanelTuning.verticalOffset = -66;
	}

	/**
	 * Uses the 12 resource set with a 720 design size.
	 */
	public void loadPanel12(Resources res, Options opts) {
		background = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_bg_12, opts);
		Log.d("FlashLightActivity_Test", "background bmps's width is:"
				+ background.getWidth() + ", height is:" + background.getHeight());
		indicator = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_indicator_12, opts);
		indicatorX = 320;
		backgroundHeight = 767;
		indicatorWidth = 82;
		indicatorHeight = 82;

		digit0 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_0_12, opts);
		digit1 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_1_12, opts);
		digit2 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_2_12, opts);
		digit3 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_3_12, opts);
		digit4 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_4_12, opts);
		digit5 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_5_12, opts);
		digit6 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_6_12, opts);
		digit7 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_7_12, opts);
		digit8 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_8_12, opts);
		digit9 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_9_12, opts);

		// digitX 344, digitY 370, digitWidth (int) 33.75 = 33, digitHeight (int) 48.75 = 48.
		digitX = 320 + 24;
		digitY = 371 - 1;
		digitWidth = (int) (45 * 0.75f);
		digitHeight = (int) (65 * 0.75f);

		switchBitmap = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_switch_12, opts);
		switchX = 253;
		switchY = 745;
		switchMin = 211;
		switchMax = 331;

		knob = BitmapFactory.decodeResource(res, R.drawable.panel_led_knob_12,
				opts);
		knobShadow = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_knob_shadow_12, opts);
		knobMinY = -1180;
		knobMinX = 0;
		designWidth = 720;
		knobRange = 223;
		// knobOffsetY becomes 507, which loadPanel11 replaces with 248 while keeping the other
		// knob values.
		knobOffsetY = 506 + 1;
		designHeight = 720;
		originX = 0;
		originY = 0;

		// Gives unitSize 83, extent 830 and verticalOffset -230.
		PanelTuning.unitSize = 56 + 27;
		PanelTuning.extent = 513 + 317;
		PanelTuning.verticalOffset = -66 - 164;
	}

	/**
	 * Decodes the 11 background but every other bitmap comes from the 12 set. It differs from
	 * loadPanel12 only in backgroundHeight (699 vs 767), switchY (675 vs 745), knobOffsetY (248 vs
	 * 507) and verticalOffset (-160 vs -230).
	 */
	public void loadPanel11(Resources res, Options opts) {
		background = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_bg_11, opts);
		Log.d("FlashLightActivity_Test", "background bmps's width is:"
				+ background.getWidth() + ", height is:" + background.getHeight());
		indicator = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_indicator_12, opts);
		indicatorX = 320;
		backgroundHeight = 699;
		indicatorWidth = 82;
		indicatorHeight = 82;

		digit0 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_0_12, opts);
		digit1 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_1_12, opts);
		digit2 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_2_12, opts);
		digit3 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_3_12, opts);
		digit4 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_4_12, opts);
		digit5 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_5_12, opts);
		digit6 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_6_12, opts);
		digit7 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_7_12, opts);
		digit8 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_8_12, opts);
		digit9 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_9_12, opts);

		digitX = 320 + 24;
		digitY = 371 - 1;
		digitWidth = (int) (45 * 0.75f);
		digitHeight = (int) (65 * 0.75f);

		switchBitmap = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_switch_12, opts);
		switchX = 253;
		switchY = 675;
		switchMin = 211;
		switchMax = 331;

		knob = BitmapFactory.decodeResource(res, R.drawable.panel_led_knob_12,
				opts);
		knobShadow = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_knob_shadow_12, opts);
		knobMinY = -1180;
		knobMinX = 0;
		designWidth = 720;
		knobRange = 223;
		knobOffsetY = 248;
		designHeight = 720;
		originX = 0;
		originY = 0;

		PanelTuning.unitSize = 56 + 27;
		PanelTuning.extent = 513 + 317;
		// Works out to -160, with unitSize 83 and extent 830 the same as in loadPanel12.
		PanelTuning.verticalOffset = -66 - 94;
	}

	/**
	 * Uses the 19 resource set with a 1080 design size, the largest of the skins.
	 */
	public void loadPanel19(Resources res, Options opts) {
		background = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_bg_19, opts);
		Log.d("FlashLightActivity_Test", "background bmps's width is:"
				+ background.getWidth() + ", height is:" + background.getHeight());
		indicator = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_indicator_19, opts);
		indicatorX = 481;
		backgroundHeight = 1152;
		indicatorWidth = 124;
		indicatorHeight = 124;

		digit0 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_0_19, opts);
		digit1 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_1_19, opts);
		digit2 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_2_19, opts);
		digit3 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_3_19, opts);
		digit4 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_4_19, opts);
		digit5 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_5_19, opts);
		digit6 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_6_19, opts);
		digit7 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_7_19, opts);
		digit8 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_8_19, opts);
		digit9 = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_num_9_19, opts);

		// digitX 513, digitWidth (int) 51.0 = 51, digitHeight (int) 69.0 = 69.
		digitX = 480 + 33;
		digitY = 557;
		digitWidth = (int) (68 * 0.75f);
		digitHeight = (int) (92 * 0.75f);

		switchBitmap = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_switch_19, opts);
		switchX = 380;
		switchY = 1122;
		switchMin = 316;
		switchMax = 495;

		knob = BitmapFactory.decodeResource(res, R.drawable.panel_led_knob_19,
				opts);
		knobShadow = BitmapFactory.decodeResource(res,
				R.drawable.panel_led_knob_shadow_19, opts);
		knobMinY = -2130;
		knobMinX = 0;
		designWidth = 1080;
		// knobRange becomes 329 and knobOffsetY 761.
		knobRange = 330 - 1;
		knobOffsetY = 760 + 1;
		designHeight = 1080;
		originX = 0;
		originY = 0;

		// Gives unitSize 126, extent 1107 and verticalOffset -346.
		PanelTuning.unitSize = 56 + 70;
		PanelTuning.extent = 513 + 594;
		PanelTuning.verticalOffset = -66 - 280;
	}

}
