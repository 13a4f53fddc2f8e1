/*
 * Inflates a <rotate> tag into a RotateAnimation. The pivot can be given as a pixel position, or
 * as a fraction of the view or its parent.
 */
package com.ralraria.ad.inflate.xml.animation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.ralraria.ad.inflate.xml.InflateException;

public class RotateAnimationInflater extends AnimationInflater {
    @Override
    protected String getTagName() {
        return "rotate";
    }

    @Override
    protected Animation buildAnimation(Context context, AttributeSet attrs) throws InflateException {
        // With no attributes, the pivot defaults to ABSOLUTE 0,0, so the view turns about its
        // top-left corner.
        float fromDegrees = 0.f;
        float toDegrees = 0.f;
        int pivotXType = Animation.ABSOLUTE;
        float pivotX = 0.f;
        int pivotYType = Animation.ABSOLUTE;
        float pivotY = 0.f;

        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String key = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);

            try {
                if (TextUtils.equals(key, "fromDegrees")) {
                    fromDegrees = Float.valueOf(value);
                } else if (TextUtils.equals(key, "toDegrees")) {
                    toDegrees = Float.valueOf(value);
                } else if (TextUtils.equals(key, "pivotXType")) {
                    // For example, pivotXType="relativeToSelf" with pivotX="0.5" puts the pivot at
                    // the view's horizontal centre. Under the default ABSOLUTE type, the same 0.5
                    // means half a pixel.
                    pivotXType = parseAnchorType(key, value);
                } else if (TextUtils.equals(key, "pivotYType")) {
                    pivotYType = parseAnchorType(key, value);
                } else if (TextUtils.equals(key, "pivotX")) {
                    pivotX = Float.valueOf(value);
                } else if (TextUtils.equals(key, "pivotY")) {
                    pivotY = Float.valueOf(value);
                }
            } catch (NumberFormatException e) {
                // Only float parse errors end up here. Bad pivot type names have already thrown
                // from parseAnchorType.
                throw InflateException.badFloatFormat(getTagName(), key, value);
            }
        }

        return new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotX, pivotYType, pivotY);
    }

    /**
     * Claims every rotation key that buildAnimation reads, so applyAttributes does not reject
     * them. Their values were already applied when the RotateAnimation was constructed.
     */
    @Override
    protected boolean applyAttribute(Animation animation, String key, String value) throws InflateException {
        return super.applyAttribute(animation, key, value)
                || TextUtils.equals(key, "fromDegrees")
                || TextUtils.equals(key, "toDegrees")
                || TextUtils.equals(key, "pivotX")
                || TextUtils.equals(key, "pivotY")
                || TextUtils.equals(key, "pivotXType")
                || TextUtils.equals(key, "pivotYType");
    }
}
