/*
 * Inflates an <alpha> tag into an AlphaAnimation, fading from fromAlpha to toAlpha.
 */
package com.ralraria.ad.inflate.xml.animation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ralraria.ad.inflate.xml.InflateException;

public class AlphaAnimationInflater extends AnimationInflater {
    @Override
    protected String getTagName() {
        return "alpha";
    }

    @Override
    protected Animation buildAnimation(Context context, AttributeSet attrs) throws InflateException {
        // An attribute that is absent keeps 0. For example, fromAlpha="1" with no toAlpha gives
        // AlphaAnimation(1, 0), a fade to fully transparent.
        float fromAlpha = 0.f;
        float toAlpha = 0.f;

        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String key = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);

            // Keys other than the two alphas are ignored in this pass. applyAttributes handles
            // them later, and it rejects any it does not know.
            try {
                if (TextUtils.equals(key, "fromAlpha")) {
                    fromAlpha = Float.valueOf(value);
                } else if (TextUtils.equals(key, "toAlpha")) {
                    toAlpha = Float.valueOf(value);
                }
            } catch (NumberFormatException e) {
                throw InflateException.badFloatFormat(getTagName(), key, value);
            }
        }

        return new AlphaAnimation(fromAlpha, toAlpha);
    }

    /**
     * Accepting the two alpha keys here keeps applyAttributes from reporting them as unknown.
     * Their values already took effect in buildAnimation.
     */
    @Override
    protected boolean applyAttribute(Animation animation, String key, String value) throws InflateException {
        return super.applyAttribute(animation, key, value)
                || TextUtils.equals(key, "fromAlpha")
                || TextUtils.equals(key, "toAlpha");
    }
}
