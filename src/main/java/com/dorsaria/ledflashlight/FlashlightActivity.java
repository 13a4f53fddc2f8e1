package com.dorsaria.ledflashlight;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.Super.Bright.LEDFlashlight.R;
import com.dorsaria.panel.LedPanelSkin;
import com.ralraria.ad.AdCallback;
import com.ralraria.ad.adapter.HSAdAdapter;
import com.tormerio.commons.config.HSConfig;

import java.util.Map;

/**
 * The launcher activity: it shows the LED panel made for the screen, the knob and the switch
 * where LedPanelSkin.computeLayout places them, and the banner ad of the settings above them.
 */
public class FlashlightActivity extends Activity {

    private static FlashlightActivity instance;
    private LedPanelSkin skin;
    private HSAdAdapter bannerAdapter;

    /**
     * The live activity, or null when there is none.
     */
    public static FlashlightActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_flashlight);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        skin = new LedPanelSkin();
        loadPanel(dm.widthPixels, dm.heightPixels);
        skin.computeLayout();

        ((ImageView) findViewById(R.id.panel_background)).setImageBitmap(skin.background);
        place(R.id.panel_knob, skin.knob, skin.marginLeft, skin.marginTop, skin.knobSize);
        place(R.id.panel_switch, skin.switchBitmap, skin.panelX, skin.panelY, skin.switchSize);
        loadBanner();
    }

    /**
     * Loads the banner of the settings' "bannerAd" item and puts it on the screen once it loads.
     */
    private void loadBanner() {
        Map<String, Object> adItem = HSConfig.optMap("bannerAd");
        bannerAdapter = adItem == null ? null : HSAdAdapter.create(adItem, this, new AdCallback() {
            @Override
            public void onAdLoaded() {
                ((FrameLayout) findViewById(R.id.banner_slot)).addView(bannerAdapter.getBannerView());
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        if (bannerAdapter != null) {
            bannerAdapter.loadAd();
        }
    }

    /**
     * Each panel is made for one screen width, its designWidth; among panels for the same width, a
     * taller screen gets a taller panel.
     */
    private void loadPanel(int width, int height) {
        Resources res = getResources();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        float ratio = (float) height / width;
        if (width < 480) {
            skin.loadPanel4(res, opts);
        } else if (width < 720) {
            if (ratio < 1.5f) {
                skin.loadPanel6(res, opts);
            } else if (ratio < 1.7f) {
                skin.loadPanel8(res, opts);
            } else {
                skin.loadPanel9(res, opts);
            }
        } else if (width < 1080) {
            if (ratio < 1.7f) {
                skin.loadPanel11(res, opts);
            } else {
                skin.loadPanel12(res, opts);
            }
        } else {
            skin.loadPanel19(res, opts);
        }
    }

    private void place(int id, Bitmap bitmap, float x, float y, int size) {
        ImageView view = (ImageView) findViewById(id);
        view.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        view.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAdapter != null) {
            bannerAdapter.unloadAd();
        }
        skin.release();
        if (instance == this) {
            instance = null;
        }
    }
}
