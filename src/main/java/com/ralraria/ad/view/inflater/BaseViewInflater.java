/*
 * Builds an Android view tree from an XML pull parser positioned on a start tag, choosing one of
 * three registered inflaters whose tag name equals the element name. For that inflater, inflate
 * calls createView, then applyAttributes, then applyChildren, in that order, so attributes are set
 * on a fresh view before any child element is read. applyAttributes hands each attribute to
 * applyAttribute and fails on any it rejects, while applyChildren hands each nested start tag to
 * applyChildElement. Subclasses extend both hooks by calling the base version first and handling
 * only what it returns false for.
 */
package com.ralraria.ad.view.inflater;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.ralraria.ad.inflate.xml.InflateException;
import com.ralraria.ad.inflate.xml.animation.AnimationInflater;
import com.tormerio.commons.utils.HSLogger;

public abstract class BaseViewInflater
{
    /**
     * Registry shared by all calls, built on the first inflate call; the entries have no fields,
     * so one instance serves every element with its tag.
     */
    private static ArrayList<BaseViewInflater> inflaters = null;

    public static View inflate(Context context, String rootPath, XmlPullParser xmlPullParser) throws InflateException, IOException, XmlPullParserException
    {
        // The lock only guards building the list; the loop below reads it unlocked, and the list
        // is not changed after being filled here.
        synchronized (BaseViewInflater.class)
        {
            if (inflaters == null)
            {
                inflaters = new ArrayList<BaseViewInflater>();
                inflaters.add(new TextViewInflater());
                inflaters.add(new RelativeLayoutInflater());
                inflaters.add(new ImageViewInflater());
            }
        }

        // The element name picks the inflater: label goes to TextViewInflater, view to
        // RelativeLayoutInflater and imageview to ImageViewInflater.
        String viewType = xmlPullParser.getName();
        for (BaseViewInflater inflater : inflaters)
        {
            if (TextUtils.equals(viewType, inflater.getTagName()))
            {
                View view = inflater.createView(context);
                // The attribute set is read while the parser still sits on the start tag, so this
                // must run before applyChildren advances it.
                inflater.applyAttributes(rootPath, view, Xml.asAttributeSet(xmlPullParser));
                // Returns with the parser on this element's end tag, which lets a parent's loop
                // carry on after it.
                inflater.applyChildren(rootPath, view, xmlPullParser);
                return view;
            }
        }

        throw new InflateException(String.format("Invaoid view type : %s", viewType));
    }

    protected abstract View createView(Context context);

    protected abstract String getTagName();

    /**
     * Any attribute that applyAttribute reports as unhandled stops inflation with an exception
     * naming this inflater's tag and the attribute.
     */
    protected void applyAttributes(String rootPath, View view, AttributeSet attrs) throws InflateException
    {
        for (int attrIndex = 0; attrIndex < attrs.getAttributeCount(); attrIndex++)
        {
            if (!applyAttribute(rootPath, view, attrs.getAttributeName(attrIndex), attrs.getAttributeValue(attrIndex)))
            {
                throw InflateException.unknownAttribute(getTagName(), attrs.getAttributeName(attrIndex));
            }
        }
    }

    protected void applyChildren(String rootPath, View view, XmlPullParser xmlPullParser) throws InflateException, IOException, XmlPullParserException
    {
        int event;
        // Stops at the first end tag seen at this level and skips text events, so each child
        // handler must leave the parser on the child's own end tag, or this loop would stop early.
        while ((event = xmlPullParser.next()) != XmlPullParser.END_TAG)
        {
            if (event == XmlPullParser.START_TAG)
            {
                String elementName = xmlPullParser.getName();
                if (!applyChildElement(rootPath, view, xmlPullParser))
                {
                    throw InflateException.unknownAttribute(getTagName(), elementName);
                }
            }
        }
    }

    /**
     * Handles attributes common to all views and returns false for the rest so subclasses can try
     * them.
     */
    protected boolean applyAttribute(String rootPath, View view, String name, String value) throws InflateException
    {
        if (TextUtils.equals(name, "tag"))
        {
            return applyTag(view, value);
        }
        else if (name != null && name.startsWith("layout"))
        {
            return applyLayoutParam(view, name, value);
        }
        else if (TextUtils.equals(name, "background"))
        {
            return applyBackground(view, name, value);
        }

        return false;
    }

    protected boolean applyChildElement(String rootPath, View view, XmlPullParser xmlPullParser) throws InflateException, IOException, XmlPullParserException
    {
        if (TextUtils.equals(xmlPullParser.getName(), "animations"))
        {
            // The true argument makes the animations in the set share one interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            int event;
            // Ends on the animations end tag, which is where applyChildren expects the parser to
            // be.
            while ((event = xmlPullParser.next()) != XmlPullParser.END_TAG)
            {
                if (event == XmlPullParser.START_TAG)
                {
                    Animation animation = AnimationInflater.createAnimation(view.getContext(), xmlPullParser);
                    animationSet.addAnimation(animation);
                }
            }
            view.setAnimation(animationSet);
            return true;
        }

        return false;
    }

    private boolean applyTag(View v, String tag)
    {
        v.setTag(tag);
        return true;
    }

    private boolean applyLayoutParam(View view, String name, String value) throws InflateException
    {
        RelativeLayout.LayoutParams layoutParams;
        // Attributes run before the view has a parent, so the first layout attribute usually finds
        // no params and creates them; later ones reuse that object, so width, height, margins and
        // rules accumulate.
        ViewGroup.LayoutParams originalParam = view.getLayoutParams();
        if (originalParam == null || !(originalParam instanceof RelativeLayout.LayoutParams))
        {
            // When debugging, existing params of another type raise an AssertionError; otherwise
            // they are replaced.
            if (HSLogger.isDebugging() && originalParam != null)
            {
                throw new AssertionError();
            }
            layoutParams = new RelativeLayout.LayoutParams(0, 0);
        }
        else
        {
            layoutParams = (RelativeLayout.LayoutParams) originalParam;
        }

        if (TextUtils.equals(name, "layout_alignParentRight"))
        {
            // Boolean.valueOf is true only for true in any letter case; other values add no rule
            // and remove none.
            if (Boolean.valueOf(value))
            {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
        else
        {
            int dimension, left, top, right, bottom;
            // The value is parsed before the name is checked, so an unsupported layout name with a
            // non-numeric value throws badIntegerFormat instead of returning false.
            if (TextUtils.equals(value, "match_parent"))
            {
                dimension = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            else if (TextUtils.equals(value, "wrap_content"))
            {
                dimension = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else
            {
                try
                {
                    // Plain numbers are dp, e.g. 8 at density 2.0 becomes 16 px.
                    dimension = dpToPx(view.getContext(), Integer.valueOf(value));
                }
                catch (NumberFormatException e)
                {
                    throw InflateException.badIntegerFormat(getTagName(), name, value);
                }
            }

            left = layoutParams.leftMargin;
            right = layoutParams.rightMargin;
            top = layoutParams.topMargin;
            bottom = 0;
            if (TextUtils.equals(name, "layout_width"))
            {
                layoutParams.width = dimension;
            }
            else if (TextUtils.equals(name, "layout_height"))
            {
                layoutParams.height = dimension;
            }
            else if (TextUtils.equals(name, "layout_marginLeft"))
            {
                left = dimension;
            }
            else if (TextUtils.equals(name, "layout_marginRight"))
            {
                right = dimension;
            }
            else if (TextUtils.equals(name, "layout_marginTop"))
            {
                top = dimension;
            }
            else
            {
                // Unsupported layout names leave the params untouched and make applyAttributes
                // throw.
                return false;
            }

            layoutParams.setMargins(left, top, right, bottom);
        }

        // Storing the params on the view lets RelativeLayout.addView use them when the parent adds
        // this view later.
        view.setLayoutParams(layoutParams);
        return true;
    }

    private boolean applyBackground(View view, String name, String value) throws InflateException
    {
        try
        {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException otherwise, reported here as an invalid color.
            view.setBackgroundColor(Color.parseColor(value));
        }
        catch (IllegalArgumentException e)
        {
            throw InflateException.invalidAttributeWithReason("Invalid color", getTagName(), name, value);
        }

        return true;
    }

    protected int dpToPx(Context context, int dp)
    {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
