/*
 * Holds a native ad's layout view together with references to the views inside it that show the
 * title, subtitle, body, action, ad-choice group and icon. The setters only store references and
 * never add, remove or lay out any view. The primary view is not stored; each call finds it again
 * by searching the layout.
 */
package com.tormerio.nativeads.base.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The view that shows a native ad: a layout, and the views in it that show each part of the ad.
 * The layout becomes this container's child when an ad is registered on it.
 */
public class HSNativeAdContainerView extends FrameLayout {

    /**
     * Set once by the constructor and never replaced. The constructor does not add it as a child.
     */
    private final View containerView;
    /**
     * Each part view stays null until its setter is called, and a setter accepts null to clear it.
     */
    private View adTitleView;
    private View adSubTitleView;
    private View adBodyView;
    private View adActionView;
    private ViewGroup adChoiceView;
    private ImageView adIconView;

    public HSNativeAdContainerView(Context context, View containerView) {
        super(context);
        this.containerView = containerView;
    }

    public View getContainerView() {
        return containerView;
    }

    /**
     * The first primary view in the layout, or null when it has none.
     */
    public HSNativeAdPrimaryView getAdPrimaryView() {
        return findPrimaryView(containerView);
    }

    /**
     * Depth-first search in pre-order: a view is tested before its children, and each child's
     * whole subtree is searched before its next sibling. For example, in a layout whose children
     * are [TextView, FrameLayout containing primary A, primary B], the search returns A, not B.
     */
    private static HSNativeAdPrimaryView findPrimaryView(View view) {
        if (view instanceof HSNativeAdPrimaryView) {
            return (HSNativeAdPrimaryView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            HSNativeAdPrimaryView found = findPrimaryView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public View getAdTitleView() {
        return adTitleView;
    }

    public void setAdTitleView(View adTitleView) {
        this.adTitleView = adTitleView;
    }

    public View getAdSubTitleView() {
        return adSubTitleView;
    }

    public void setAdSubTitleView(View adSubTitleView) {
        this.adSubTitleView = adSubTitleView;
    }

    public View getAdBodyView() {
        return adBodyView;
    }

    public void setAdBodyView(View adBodyView) {
        this.adBodyView = adBodyView;
    }

    public View getAdActionView() {
        return adActionView;
    }

    public void setAdActionView(View adActionView) {
        this.adActionView = adActionView;
    }

    public ViewGroup getAdChoiceView() {
        return adChoiceView;
    }

    public void setAdChoiceView(ViewGroup adChoiceView) {
        this.adChoiceView = adChoiceView;
    }

    public ImageView getAdIconView() {
        return adIconView;
    }

    public void setAdIconView(ImageView adIconView) {
        this.adIconView = adIconView;
    }
}
