/*
 * Turns one animation XML element into an android Animation. The element name selects a registered
 * subclass. Each element's attributes go through two passes. First, buildAnimation reads the
 * values the constructor needs. Then applyAttributes passes every attribute to applyAttribute: the
 * base class sets the shared timing options, and each subclass also accepts its own constructor
 * keys, so only keys neither knows cause an error. The parser must sit on the element's START_TAG,
 * and it is left on that element's END_TAG.
 */
package com.ralraria.ad.inflate.xml.animation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.animation.Animation;

import com.ralraria.ad.inflate.xml.InflateException;
import com.ralraria.ad.view.inflater.BaseViewInflater;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AnimationInflater {
    /**
     * Lazily filled registry of the four tag handlers, shared by all callers. It is scanned in
     * order and the first tag-name match wins.
     */
    private static List<AnimationInflater> parsers = null;

    public static Animation createAnimation(Context context, XmlPullParser parser) throws InflateException, IOException, XmlPullParserException {
        // Initialize parsers.
        synchronized (BaseViewInflater.class) {
            if (parsers == null) {
                parsers = new ArrayList<AnimationInflater>();
                parsers.add(new TranslateAnimationInflater());
                parsers.add(new RotateAnimationInflater());
                parsers.add(new ScaleAnimationInflater());
                parsers.add(new AlphaAnimationInflater());
            }
        }

        String tag = parser.getName();
        for (AnimationInflater item : parsers) {
            if (TextUtils.equals(tag, item.getTagName())) {
                // Each call wraps the parser's current START_TAG attributes, so both passes see
                // the same attributes. Attributes must be read before skipChildren moves the
                // parser forward.
                Animation animation = item.buildAnimation(context, Xml.asAttributeSet(parser));
                item.applyAttributes(animation, Xml.asAttributeSet(parser));
                item.skipChildren(parser);
                return animation;
            }
        }

        throw new InflateException(String.format("Invalid animation : %s", tag));
    }

    protected abstract String getTagName();

    protected abstract Animation buildAnimation(Context context, AttributeSet attrs) throws InflateException;

    /**
     * Reads past text and whitespace until the element closes. For a self-closing <alpha/>, the
     * first next() already returns END_TAG. Any nested element is rejected.
     */
    protected void skipChildren(XmlPullParser parser) throws InflateException, IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                throw new InflateException(String.format("%s should not have sub element", getTagName()));
            }
        }
    }

    /**
     * Stops at the first attribute that no class in the applyAttribute chain accepts.
     */
    private void applyAttributes(Animation animation, AttributeSet attrs) throws InflateException {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!applyAttribute(animation, attrs.getAttributeName(i), attrs.getAttributeValue(i))) {
                throw InflateException.unknownAttribute(getTagName(), attrs.getAttributeName(i));
            }
        }
    }

    /**
     * Returns false for keys it does not handle, so subclasses can chain with || and claim their
     * own keys. For example, repeatCount="infinite" maps to INFINITE, and "3" maps to 3. duration
     * and startOffset are parsed as long milliseconds.
     */
    protected boolean applyAttribute(Animation animation, String key, String value) throws InflateException {
        if (TextUtils.equals(key, "repeatCount")) {
            if (TextUtils.equals(value, "infinite")) {
                animation.setRepeatCount(Animation.INFINITE);
            } else {
                try {
                    animation.setRepeatCount(Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    throw InflateException.badIntegerFormat(getTagName(), key, value);
                }
            }
        } else if (TextUtils.equals(key, "repeatMode")) {
            if (TextUtils.equals(value, "restart")) {
                animation.setRepeatMode(Animation.RESTART);
            } else if (TextUtils.equals(value, "reverse")) {
                animation.setRepeatMode(Animation.REVERSE);
            } else {
                throw InflateException.invalidAttributeWithReason("Unknown reportMode", getTagName(), key, value);
            }
        } else if (TextUtils.equals(key, "duration")) {
            try {
                animation.setDuration(Long.valueOf(value));
            } catch (NumberFormatException e) {
                throw InflateException.badLongFormat(getTagName(), key, value);
            }
        } else if (TextUtils.equals(key, "startOffset")) {
            try {
                animation.setStartOffset(Long.valueOf(value));
            } catch (NumberFormatException e) {
                throw InflateException.badLongFormat(getTagName(), key, value);
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Maps pivot type names onto the Animation constants. Any other value throws invalidAttribute.
     * Because that is not a NumberFormatException, it passes straight through the subclasses'
     * catch blocks.
     */
    protected int parseAnchorType(String key, String value) throws InflateException {
        if (TextUtils.equals(value, "absolute")) {
            return Animation.ABSOLUTE;
        } else if (TextUtils.equals(value, "relativeToSelf")) {
            return Animation.RELATIVE_TO_SELF;
        } else if (TextUtils.equals(value, "relativeToParent")) {
            return Animation.RELATIVE_TO_PARENT;
        }

        throw InflateException.invalidAttribute(getTagName(), key, value);
    }
}
