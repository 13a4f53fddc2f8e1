package com.ralraria.ad.promptPage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralraria.ad.ResourceIds;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;
import com.tormerio.nativeads.base.api.HSNativeAdFactory;

import java.util.Map;

/**
 * The prompt page a native banner opens: it shows the banner's ad across the screen, registered so
 * that its clicks count. The banner hands the ad and its item in before starting the page.
 */
public class AdsNativePromptActivity extends Activity {

    private static HSNativeAd nativeAd;
    private static Map<String, Object> adItem;

    public static void setNativeAd(HSNativeAd ad) {
        nativeAd = ad;
    }

    /**
     * The item the ad was loaded for.
     */
    public static void setAdItem(Map<String, Object> item) {
        adItem = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View page = LayoutInflater.from(this).inflate(ResourceIds.Layouts.activity_ads_prompt_page, null);
        HSNativeAdContainerView container = HSNativeAdFactory.getInstance().createContainerView(this, page);
        container.setAdTitleView(page.findViewById(ResourceIds.Ids.ad_title));
        container.setAdSubTitleView(page.findViewById(ResourceIds.Ids.ad_subtitle));
        container.setAdActionView(page.findViewById(ResourceIds.Ids.ad_action));
        container.setAdIconView((ImageView) page.findViewById(ResourceIds.Ids.ad_icon));
        container.setAdChoiceView((ViewGroup) page.findViewById(ResourceIds.Ids.ad_choice));
        nativeAd.registerView(this, container);
        setContentView(container);
    }
}
