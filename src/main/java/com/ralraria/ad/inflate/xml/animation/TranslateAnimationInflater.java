/*
 * Inflates a <translate> tag into a TranslateAnimation. It moves the view from one X/Y offset to
 * another, using the constructor that takes absolute deltas.
 */
package com.ralraria.ad.inflate.xml.animation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralraria.ad.inflate.xml.InflateException;

public class TranslateAnimationInflater extends AnimationInflater {
    @Override
    protected String getTagName() {
        return "translate";
    }

    @Override
    protected Animation buildAnimation(Context context, AttributeSet attrs) throws InflateException {
        // Each delta defaults to 0. For example, only toXDelta="100" slides the view 100 pixels to
        // the right and leaves Y unchanged.
        float fromXDelta = 0.f;
        float toXDelta = 0.f;
        float fromYDelta = 0.f;
        float toYDelta = 0.f;

        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String key = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);

            // The four delta keys are the only attributes read while building. applyAttributes
            // handles every other key later.
            try {
                if (TextUtils.equals(key, "fromXDelta")) {
                    fromXDelta = Float.valueOf(value);
                } else if (TextUtils.equals(key, "fromYDelta")) {
                    fromYDelta = Float.valueOf(value);
                } else if (TextUtils.equals(key, "toXDelta")) {
                    toXDelta = Float.valueOf(value);
                } else if (TextUtils.equals(key, "toYDelta")) {
                    toYDelta = Float.valueOf(value);
                }
            } catch (NumberFormatException e) {
                // The error names the offending key and its raw text. For example, toYDelta="1O"
                // is reported as a bad float format.
                throw InflateException.badFloatFormat(getTagName(), key, value);
            }
        }

        return new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    /**
     * Keys accepted here only pass the unknown-attribute check in applyAttributes. This method
     * applies nothing to the animation. The delta values already took effect in the constructor.
     */
    @Override
    protected boolean applyAttribute(Animation animation, String key, String value) throws InflateException {
        return super.applyAttribute(animation, key, value)
                || TextUtils.equals(key, "fromXDelta")
                || TextUtils.equals(key, "fromYDelta")
                || TextUtils.equals(key, "toXDelta")
                || TextUtils.equals(key, "toYDelta")
                || TextUtils.equals(key, "pivotXType")
                || TextUtils.equals(key, "pivotYType");
    }
}
