/*
 * Inflates label elements into TextView objects and maps text attributes such as color, size,
 * font, gravity, line count and spacing onto them. Most attributes are set one at a time through
 * applyAttribute while the base applyAttributes walks them. The four shadow values are the
 * exception: applyAttribute only accepts them, and the overriding applyAttributes gathers them in
 * a second pass after the base pass and sets them with one setShadowLayer call, which takes all
 * four together.
 */
package com.ralraria.ad.view.inflater;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralraria.ad.inflate.xml.InflateException;
import com.ralraria.ad.inflate.xml.ResourceOpener;
import com.tormerio.commons.utils.HSLogger;

public class TextViewInflater extends BaseViewInflater
{

    /**
     * Combines |-separated tokens with bitwise OR after trimming each, e.g. center_vertical | left
     * gives Gravity.CENTER_VERTICAL | Gravity.LEFT; one unknown token, including an empty value,
     * aborts with that token in the error.
     */
    private boolean applyGravity(TextView textView, String name, String value) throws InflateException
    {
        int parsedGravity = 0;
        String[] gravityType = value.split("\\|");
        for (String type : gravityType)
        {
            type = type.trim();
            if (TextUtils.equals(type, "top"))
            {
                parsedGravity |= Gravity.TOP;
            }
            else if (TextUtils.equals(type, "bottom"))
            {
                parsedGravity |= Gravity.BOTTOM;
            }
            else if (TextUtils.equals(type, "left"))
            {
                parsedGravity |= Gravity.LEFT;
            }
            else if (TextUtils.equals(type, "right"))
            {
                parsedGravity |= Gravity.RIGHT;
            }
            else if (TextUtils.equals(type, "center_vertical"))
            {
                parsedGravity |= Gravity.CENTER_VERTICAL;
            }
            else if (TextUtils.equals(type, "fill_vertical"))
            {
                parsedGravity |= Gravity.FILL_VERTICAL;
            }
            else if (TextUtils.equals(type, "center_horizontal"))
            {
                parsedGravity |= Gravity.CENTER_HORIZONTAL;
            }
            else if (TextUtils.equals(type, "fill_horizontal"))
            {
                parsedGravity |= Gravity.FILL_HORIZONTAL;
            }
            else if (TextUtils.equals(type, "center"))
            {
                parsedGravity |= Gravity.CENTER;
            }
            else if (TextUtils.equals(type, "fill"))
            {
                parsedGravity |= Gravity.FILL;
            }
            else if (TextUtils.equals(type, "clip_vertical"))
            {
                parsedGravity |= Gravity.CLIP_VERTICAL;
            }
            else if (TextUtils.equals(type, "clip_horizontal"))
            {
                parsedGravity |= Gravity.CLIP_HORIZONTAL;
            }
            else if (TextUtils.equals(type, "start"))
            {
                parsedGravity |= Gravity.START;
            }
            else if (TextUtils.equals(type, "end"))
            {
                parsedGravity |= Gravity.END;
            }
            else
            {
                throw InflateException.invalidAttributeWithReason("Invalid gravity", getTagName(), name, type);
            }
        }
        textView.setGravity(parsedGravity);
        return true;
    }

    private boolean applyFont(TextView textView, String rootPath, String name, String value) throws InflateException
    {
        // Starts from the view's current typeface so fontFamily and textStyle, applied in document
        // order, build on each other.
        Typeface typeface = textView.getTypeface();
        if (typeface == null)
        {
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        }

        if (TextUtils.equals(name, "fontFamily"))
        {
            if (value.startsWith("asset://"))
            {
                // If loading fails the exception is only logged when debugging and the previous
                // typeface is kept.
                try
                {
                    typeface = Typeface.createFromAsset(textView.getContext().getAssets(), value.substring("asset://".length()));
                }
                catch (RuntimeException e)
                {
                    if (HSLogger.isDebugging())
                    {
                        HSLogger.log("HSViewInflater", e.toString());
                    }
                }
            }
            else if (value.startsWith("file://"))
            {
                try
                {
                    typeface = Typeface.createFromFile(ResourceOpener.resolvePath(rootPath, value));
                }
                catch (RuntimeException e)
                {
                    if (HSLogger.isDebugging())
                    {
                        HSLogger.log("HSViewInflater", e.toString());
                    }
                }
            }
            else
            {
                // Any other value is taken as a system font family name and keeps the current
                // style.
                typeface = Typeface.create(value, typeface.getStyle());
            }

            // A null result is only logged; the check below then leaves the view's typeface
            // unchanged.
            if (typeface == null)
            {
                HSLogger.log("HSViewInflater", String.format("Create typeface failed from value : %s", value));
            }
        }
        else if (TextUtils.equals(name, "textStyle"))
        {
            // Only bold, italic and bolditalic are accepted; any other value, normal included,
            // aborts inflation.
            int style;
            if (TextUtils.equals(value, "bold"))
            {
                style = Typeface.BOLD;
            }
            else if (TextUtils.equals(value, "italic"))
            {
                style = Typeface.ITALIC;
            }
            else if (TextUtils.equals(value, "bolditalic"))
            {
                style = Typeface.BOLD_ITALIC;
            }
            else
            {
                throw InflateException.invalidAttributeWithReason("Unknown text type", getTagName(), name, value);
            }

            // Typeface.create keeps the family and applies the style, so textStyle after
            // fontFamily keeps that font, while an asset or file font loaded after textStyle
            // brings its own style instead.
            typeface = Typeface.create(typeface, style);
        }

        if (typeface != null)
        {
            textView.setTypeface(typeface);
        }

        return true;
    }

    private boolean applyTextColor(TextView textView, String name, String value) throws InflateException
    {
        try
        {
            // A value Color.parseColor rejects becomes an invalid color error for this attribute.
            textView.setTextColor(Color.parseColor(value));
        }
        catch (IllegalArgumentException e)
        {
            throw InflateException.invalidAttributeWithReason("Invalid color", getTagName(), name, value);
        }

        return true;
    }

    private boolean applyTextSize(TextView textView, String name, String value) throws InflateException
    {
        try
        {
            // The single-argument setTextSize reads the number as scaled pixels, e.g. 14 gives 14
            // sp.
            textView.setTextSize(Float.valueOf(value));
        }
        catch (NumberFormatException e)
        {
            throw InflateException.badFloatFormat(getTagName(), name, value);
        }

        return true;
    }

    private boolean applyMaxLines(TextView textView, String name, String value) throws InflateException
    {
        try
        {
            textView.setMaxLines(Integer.valueOf(value));
        }
        catch (NumberFormatException e)
        {
            throw InflateException.badIntegerFormat(getTagName(), name, value);
        }

        return true;
    }

    private boolean applyLineSpacing(TextView textView, String name, String value) throws InflateException
    {
        try
        {
            // The value is extra spacing in pixels added to each line, with the multiplier left at
            // 1.
            textView.setLineSpacing(Float.valueOf(value), 1f);
        }
        catch (NumberFormatException e)
        {
            throw InflateException.badFloatFormat(getTagName(), name, value);
        }

        return true;
    }

    @Override
    protected View createView(Context context)
    {
        TextView textView = new TextView(context);
        // Text cut off by maxLines or width ends with an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    @Override
    protected String getTagName()
    {
        return "label";
    }

    @Override
    protected void applyAttributes(String rootPath, View view, AttributeSet attrs) throws InflateException
    {
        // The base pass runs first and throws on any unknown attribute, so the loop below only
        // sees names already accepted.
        super.applyAttributes(rootPath, view, attrs);

        // Defaults of 0 mean a missing value adds no offset, radius or color; with no shadow
        // attributes at all the radius is 0, which Android treats as no shadow.
        float shadowDx = 0.0f;
        float shadowDy = 0.0f;
        float shadowRadius = 0.0f;
        int shadowColor = 0;

        for (int index = 0; index < attrs.getAttributeCount(); index++)
        {
            String name = attrs.getAttributeName(index);
            String value = attrs.getAttributeValue(index);
            // NumberFormatException extends IllegalArgumentException, so it is caught first to
            // report bad numbers as a float format error, and parseColor failures fall through to
            // the color catch.
            try
            {
                if (TextUtils.equals(name, "shadowDx"))
                {
                    shadowDx = Float.valueOf(value);
                }
                else if (TextUtils.equals(name, "shadowDy"))
                {
                    shadowDy = Float.valueOf(value);
                }
                else if (TextUtils.equals(name, "shadowRadius"))
                {
                    shadowRadius = Float.valueOf(value);
                }
                else if (TextUtils.equals(name, "shadowColor"))
                {
                    shadowColor = Color.parseColor(value);
                }
            }
            catch (NumberFormatException e)
            {
                throw InflateException.badFloatFormat(getTagName(), name, value);
            }
            catch (IllegalArgumentException e)
            {
                throw InflateException.invalidAttributeWithReason("Invalid color", getTagName(), name, value);
            }
        }

        ((TextView) view).setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    protected boolean applyAttribute(String rootPath, View v, String name, String value) throws InflateException
    {
        TextView textView = ((TextView) v);
        // Shared attributes are tried first and take precedence over the label attributes below.
        if (super.applyAttribute(rootPath, v, name, value))
        {
            return true;
        }
        else if (TextUtils.equals(name, "textColor"))
        {
            return applyTextColor(textView, name, value);
        }
        else if (TextUtils.equals(name, "textSize"))
        {
            return applyTextSize(textView, name, value);
        }
        else if (TextUtils.equals(name, "fontFamily") || TextUtils.equals(name, "textStyle"))
        {
            return applyFont(textView, rootPath, name, value);
        }
        else if (name != null && name.startsWith("shadow"))
        {
            // Shadow attributes are applied together in applyAttributes.
            return true;
        }
        else if (TextUtils.equals(name, "gravity"))
        {
            return applyGravity(textView, name, value);
        }
        else if (TextUtils.equals(name, "maxLines"))
        {
            return applyMaxLines(textView, name, value);
        }
        else if (TextUtils.equals(name, "lineSpacingExtra"))
        {
            return applyLineSpacing(textView, name, value);
        }

        return false;
    }
}
