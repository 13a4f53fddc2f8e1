/*
 * Turns a vendor native ad into a banner view for the ad framework. loadAd gathers up to three
 * placement ids from the ad item. It then creates the native ad for the subclass's vendor, sets
 * this object as its listener and starts the load. The vendor calls back, and only callbacks for
 * the current nativeAd are acted on. On success the banner is built from a remotely themed view or
 * a bundled layout, bound into a container view and stored as bannerView, wrapped in a
 * tap-catching overlay when the item asks for a prompt page.
 */
package com.ralraria.ad.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralraria.ad.AdReporter;
import com.ralraria.ad.NativeStyle;
import com.ralraria.ad.R;
import com.ralraria.ad.promptPage.AdsNativePromptActivity;
import com.ralraria.ad.theme.NativeAdThemeManager;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.utils.MapUtils;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;
import com.tormerio.nativeads.base.api.HSNativeAdFactory;
import com.tormerio.nativeads.base.api.NativeAdListener;
import com.tormerio.nativeads.base.api.NativeAdOptions;
import com.tormerio.nativeads.base.image.loader.AdLoaderManager;
import com.tormerio.nativeads.base.image.loader.ImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class HSNativeAdapter extends HSAdAdapter implements NativeAdListener {
    /**
     * The ad created by the latest loadAd; callbacks whose ad is not this same instance are
     * ignored, and unloadAd destroys it.
     */
    HSNativeAd nativeAd;
    /**
     * Container built in onNativeAdLoadSucceed that binds the title, subtitle or body, action,
     * choice and icon views to the ad.
     */
    HSNativeAdContainerView nativeAdContainerView;

    protected HSNativeAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    /**
     * Builds the prompt-page banner. It fills the container's views straight from the ad's fields,
     * then stacks an empty full-size layout over the ad view, so taps land on it and open the
     * prompt activity. The ad is not registered with the container on this path.
     */
    private View createPromptPageBanner(final HSNativeAd nativeAd, HSNativeAdContainerView nativeAdContainerView) {
        if (nativeAdContainerView.getAdTitleView() != null) {
            ((TextView) nativeAdContainerView.getAdTitleView()).setText(nativeAd.getTitle());
        }
        if (nativeAdContainerView.getAdSubTitleView() != null) {
            ((TextView) nativeAdContainerView.getAdSubTitleView()).setText(nativeAd.getSubtitle());
        }
        if (nativeAdContainerView.getAdBodyView() != null) {
            ((TextView) nativeAdContainerView.getAdBodyView()).setText(nativeAd.getBody());
        }

        View actionView = nativeAdContainerView.getAdActionView();
        if (actionView != null) {
            if (actionView instanceof Button) {
                ((Button) actionView).setText(nativeAd.getCallToAction());
            } else if (actionView instanceof TextView) {
                ((TextView) actionView).setText(nativeAd.getCallToAction());
            }
        }

        ImageView iconView = nativeAdContainerView.getAdIconView();
        if (iconView != null) {
            // Clearing first keeps an earlier icon from showing while the new one loads, or when
            // neither source is available.
            iconView.setImageDrawable(null);

            // Icons are cached in memory only; nothing is written to disk.
            ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().cacheInMemory(true).cacheOnDisk(false).build();
            Bitmap bitmap = null;

            // The cached icon file is tried first as a synchronous image load on this thread. The
            // icon URL is loaded asynchronously only when that gives no bitmap.
            if (!TextUtils.isEmpty(nativeAd.getIconFileUri())) {
                bitmap = AdLoaderManager.getInstance().loadImageSync(nativeAd.getIconFileUri(), imageOptions);
            }
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            } else if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
                AdLoaderManager.getInstance().displayImage(nativeAd.getIconUrl(), iconView, imageOptions);
            }
        }

        // Added after the ad view, so it is drawn on top and takes touches across the whole
        // banner.
        RelativeLayout promptPageLayout = new RelativeLayout(getContext());
        promptPageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        promptPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad and item reach the activity through static setters called before it
                // starts; the intent itself carries no extras.
                final Intent intent = new Intent(HSApplication.getContext(), AdsNativePromptActivity.class);
                AdsNativePromptActivity.setNativeAd(nativeAd);
                AdsNativePromptActivity.setAdItem(adItem);
                getContext().startActivity(intent);

                AdReporter.reportEvent("PromptPage_Banner_Clicked", getAdType(), null);
            }
        });

        View adView = nativeAdContainerView.getContainerView();
        RelativeLayout promptPageAdLayout = new RelativeLayout(getContext());
        // Width always wraps content; height follows the ad view's layout params when it has them
        // (e.g. 60px) and wraps otherwise.
        if (adView.getLayoutParams() != null) {
            promptPageAdLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, adView.getLayoutParams().height));
        } else {
            promptPageAdLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        promptPageAdLayout.addView(adView);
        promptPageAdLayout.addView(promptPageLayout);

        return promptPageAdLayout;
    }

    /**
     * Collects the non-empty values under id1, id2 and id3 in that order, skipping gaps. For
     * example, id1 "a", id2 absent and id3 "c" gives {"a", "c"}, and none gives an empty array.
     * Each value is cast to String, so a non-string value throws ClassCastException.
     */
    private String[] getIds() {
        List<String> ids = new ArrayList<String>();

        String id = (String) adItem.get("id1");
        if (!TextUtils.isEmpty(id)) {
            ids.add(id);
        }
        id = (String) adItem.get("id2");
        if (!TextUtils.isEmpty(id)) {
            ids.add(id);
        }
        id = (String) adItem.get("id3");
        if (!TextUtils.isEmpty(id)) {
            ids.add(id);
        }

        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Adds to the view's left margin, so a negative value moves it left; views whose params are
     * not RelativeLayout params are left unchanged.
     */
    private void moveViewHorizontal(View view, int horizontal) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).leftMargin += horizontal;
            view.setLayoutParams(layoutParams);
        }
    }

    protected abstract HSNativeAd.AdVendor getVendor();

    @Override
    public void loadAd() {
        // A remote theme is fetched for a later banner of this item.
        Object remoteThemeUrl = adItem.get("remoteThemeUrl");
        // Only scheduled here; onNativeAdLoadSucceed later asks the theme manager for a view and
        // uses the bundled layout when it gets none.
        if (remoteThemeUrl instanceof String) {
            NativeAdThemeManager.getInstance().scheduleDownload(adItem, (String) remoteThemeUrl);
        }
        NativeAdOptions options = new NativeAdOptions(true, false);
        try {
            // A factory exception and a null result both end in adapterDidFail with the same
            // message.
            nativeAd = HSNativeAdFactory.getInstance().createNativeAd(getContext(), getVendor(), 0.0f, "NativeBanner", options, getIds());
        } catch (HSNativeAdFactory.HSNativeAdException e) {
            e.printStackTrace();
            adapterDidFail(new Exception("create native ad failed."));
            return;
        }

        if (nativeAd != null) {
            // The listener is set before loadAd so callbacks from this load reach this adapter.
            nativeAd.setListener(this);
            final boolean success = nativeAd.loadAd();

            // A false return from loadAd is reported as a failure at once.
            if (!success) {
                adapterDidFail(new Exception("start load failed."));
            }
        } else {
            adapterDidFail(new Exception("create native ad failed."));
        }
    }

    @Override
    public void unloadAd() {
        // The field keeps its reference after destroy; it is not cleared.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.unloadAd();
    }

    @Override
    public void onNativeAdLoadSucceed(final HSNativeAd ad) {
        // Results for any ad other than the current one are ignored.
        if (ad == nativeAd) {
            View adView = null;
            TextView titleView = null;
            TextView subtitleView = null;
            View actionView = null;
            ViewGroup choiceView = null;
            ImageView iconView = null;

            Object remoteThemeUrl = adItem.get("remoteThemeUrl");
            if (remoteThemeUrl != null && remoteThemeUrl instanceof String) {
                adView = NativeAdThemeManager.getInstance().createView(context, adItem);
            }

            if (adView != null) {
                // A themed view that has layout params is made full width and keeps its own
                // height.
                if (adView.getLayoutParams() != null) {
                    adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adView.getLayoutParams().height));
                }

                // Themed parts are found by tag, and each cast assumes the tagged view has the
                // matching type.
                titleView = (TextView) adView.findViewWithTag("title");
                subtitleView = (TextView) adView.findViewWithTag("subtitle");
                actionView = adView.findViewWithTag("action");
                choiceView = (FrameLayout) adView.findViewWithTag("choice");
                iconView = (ImageView) adView.findViewWithTag("icon");

                // Without an icon URL the themed icon keeps its space, so title and subtitle are
                // pulled left by its width. For example, a 48px icon lowers their left margins by
                // 48.
                if (TextUtils.isEmpty(ad.getIconUrl())) {
                    moveViewHorizontal(titleView, -iconView.getLayoutParams().width);
                    moveViewHorizontal(subtitleView, -iconView.getLayoutParams().width);
                }
            } else {
                NativeStyle style = NativeStyle.parse(adItem.get("adStyle"));
                adView = LayoutInflater.from(getContext()).inflate(style.getLayoutId(), null);

                titleView = (TextView) adView.findViewById(R.id.ad_title);
                subtitleView = (TextView) adView.findViewById(R.id.ad_subtitle);
                actionView = adView.findViewById(R.id.ad_action);
                choiceView = (ViewGroup) adView.findViewById(R.id.ad_choice);
                iconView = (ImageView) adView.findViewById(R.id.ad_icon);

                // In the bundled layout the icon is collapsed to zero width instead of moving the
                // text.
                if (TextUtils.isEmpty(ad.getIconUrl())) {
                    iconView.setLayoutParams(new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            }

            nativeAdContainerView = HSNativeAdFactory.getInstance().createContainerView(getContext(), adView);
            {
                nativeAdContainerView.setAdTitleView(titleView);
                // The one subtitle view shows the subtitle when there is one, or when there is no
                // body either. Only a body with no subtitle takes its place: an empty subtitle
                // with body "Fast app" binds the view as the body view.
                if (!TextUtils.isEmpty(ad.getSubtitle()) || TextUtils.isEmpty(ad.getBody())) {
                    nativeAdContainerView.setAdSubTitleView(subtitleView);
                } else {
                    nativeAdContainerView.setAdBodyView(subtitleView);
                }
                nativeAdContainerView.setAdActionView(actionView);
                nativeAdContainerView.setAdChoiceView(choiceView);
                nativeAdContainerView.setAdIconView(iconView);
            }

            // Read with false passed as the fallback; when true, the overlay banner replaces the
            // normal click registration.
            boolean startPromptPage = MapUtils.getBoolean(adItem, false, new String[]{"startPromptPage"});
            if (startPromptPage) {
                bannerView = createPromptPageBanner(ad, nativeAdContainerView);
            } else {
                List clickableViews = MapUtils.getList(adItem, "clickableViews");
                List<View> clickableViewsResolved = new ArrayList<>();
                // Without a configured list the whole container is clickable; with one, only "all" makes it so.
                boolean clickAll = clickableViews == null;

                // Keys match case-insensitively, and "all" ends the scan. Non-string keys, unknown
                // keys and keys whose view was not found are skipped. For example, ["Title",
                // "action"] registers only the title and action views, while an empty list
                // registers the container with no clickable children.
                if (clickableViews != null) {
                    for (final Object key : clickableViews) {
                        if (key instanceof String) {
                            if (((String) key).equalsIgnoreCase("all")) {
                                clickAll = true;
                                break;
                            } else if (((String) key).equalsIgnoreCase("title")) {
                                if (titleView != null) {
                                    clickableViewsResolved.add(titleView);
                                }
                            } else if (((String) key).equalsIgnoreCase("subtitle")) {
                                if (subtitleView != null) {
                                    clickableViewsResolved.add(subtitleView);
                                }
                            } else if (((String) key).equalsIgnoreCase("action")) {
                                if (actionView != null) {
                                    clickableViewsResolved.add(actionView);
                                }
                            } else if (((String) key).equalsIgnoreCase("icon")) {
                                if (iconView != null) {
                                    clickableViewsResolved.add(iconView);
                                }
                            }
                        }
                    }
                }

                if (clickAll) {
                    ad.registerView(getContext(), nativeAdContainerView);
                } else {
                    ad.registerViewWithChildren(getContext(), nativeAdContainerView, clickableViewsResolved);
                }

                // Here the container itself is the banner; the prompt-page path wraps it instead.
                bannerView = nativeAdContainerView;
            }

            adapterDidFinishLoading();
        }
    }

    @Override
    public void onNativeAdLoadFailed(HSNativeAd ad, int code, String message) {
        if (ad == nativeAd) {
            adapterDidFail(new Exception(message));
        }
    }

    @Override
    public void onNativeAdExpired(HSNativeAd ad) {
    }

    @Override
    public void onNativeAdWillExpire(HSNativeAd ad) {
    }

    @Override
    public void onNativeAdClicked(HSNativeAd ad) {
        if (ad == nativeAd) {
            adapterDidClickBannerAd();
        }
    }
}
