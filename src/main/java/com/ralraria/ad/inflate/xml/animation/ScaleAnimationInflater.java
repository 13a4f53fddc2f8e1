/*
 * Inflates a <scale> tag into a ScaleAnimation. The from/to factors are used for each axis, around
 * a pivot whose type is parsed the same way as for rotation.
 */
package com.ralraria.ad.inflate.xml.animation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.ralraria.ad.inflate.xml.InflateException;

public class ScaleAnimationInflater extends AnimationInflater {
    @Override
    protected String getTagName() {
        return "scale";
    }

    @Override
    protected Animation buildAnimation(Context context, AttributeSet attrs) throws InflateException {
        // Scale factors default to 0, not 1. For example, fromXScale="1" alone shrinks the width
        // from full size to nothing, while fromXScale="1" toXScale="2" doubles it.
        float fromXScale = 0.f;
        float toXScale = 0.f;
        float fromYScale = 0.f;
        float toYScale = 0.f;
        // Pivot types default to ABSOLUTE, so pivotX and pivotY count in pixels from the view's
        // top-left unless a type attribute says otherwise.
        int pivotXType = Animation.ABSOLUTE;
        float pivotX = 0.f;
        int pivotYType = Animation.ABSOLUTE;
        float pivotY = 0.f;

        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String key = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);

            try {
                if (TextUtils.equals(key, "fromXScale")) {
                    fromXScale = Float.valueOf(value);
                } else if (TextUtils.equals(key, "fromYScale")) {
                    fromYScale = Float.valueOf(value);
                } else if (TextUtils.equals(key, "toXScale")) {
                    toXScale = Float.valueOf(value);
                } else if (TextUtils.equals(key, "toYScale")) {
                    toYScale = Float.valueOf(value);
                } else if (TextUtils.equals(key, "pivotXType")) {
                    pivotXType = parseAnchorType(key, value);
                } else if (TextUtils.equals(key, "pivotYType")) {
                    pivotYType = parseAnchorType(key, value);
                } else if (TextUtils.equals(key, "pivotX")) {
                    pivotX = Float.valueOf(value);
                } else if (TextUtils.equals(key, "pivotY")) {
                    pivotY = Float.valueOf(value);
                }
            } catch (NumberFormatException e) {
                // An unparsable factor or pivot value is reported with the key and the raw text. A
                // bad pivot type name throws from parseAnchorType instead.
                throw InflateException.badFloatFormat(getTagName(), key, value);
            }
        }

        return new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale, pivotXType, pivotX, pivotYType, pivotY);
    }

    /**
     * Lists all eight keys read in buildAnimation, so none of them counts as unknown in
     * applyAttributes.
     */
    @Override
    protected boolean applyAttribute(Animation animation, String key, String value) throws InflateException {
        return super.applyAttribute(animation, key, value)
                || TextUtils.equals(key, "fromXScale")
                || TextUtils.equals(key, "fromYScale")
                || TextUtils.equals(key, "toXScale")
                || TextUtils.equals(key, "pivotXType")
                || TextUtils.equals(key, "pivotYType")
                || TextUtils.equals(key, "toYScale")
                || TextUtils.equals(key, "pivotX")
                || TextUtils.equals(key, "pivotY");
    }
}
