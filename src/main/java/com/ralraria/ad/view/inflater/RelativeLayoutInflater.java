/*
 * Inflates view elements into RelativeLayout containers whose subviews element lists the child
 * views. Each child start tag goes back through BaseViewInflater.inflate, so nested elements
 * recurse through the same registry and return with the parser on the child's end tag.
 */
package com.ralraria.ad.view.inflater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.ralraria.ad.inflate.xml.InflateException;

public class RelativeLayoutInflater extends BaseViewInflater
{
    @Override
    protected View createView(Context context)
    {
        return new RelativeLayout(context);
    }

    @Override
    protected String getTagName()
    {
        return "view";
    }

    @Override
    protected boolean applyChildElement(String rootPath, View view, XmlPullParser xmlPullParser) throws InflateException, IOException, XmlPullParserException
    {
        RelativeLayout relativeLayout = (RelativeLayout) view;
        // An animations element is still handled by the base class.
        if (super.applyChildElement(rootPath, view, xmlPullParser))
        {
            return true;
        }
        else if (TextUtils.equals(xmlPullParser.getName(), "subviews"))
        {
            int event;
            while ((event = xmlPullParser.next()) != XmlPullParser.END_TAG)
            {
                if (event == XmlPullParser.START_TAG)
                {
                    View child = inflate(view.getContext(), rootPath, xmlPullParser);
                    if (child != null)
                    {
                        // addView uses the layout params that the child's layout attributes stored
                        // on it.
                        relativeLayout.addView(child);
                    }
                }
            }
            return true;
        }

        return false;
    }
}
