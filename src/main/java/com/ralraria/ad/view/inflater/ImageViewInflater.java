/*
 * Inflates imageview elements into ImageView objects, handling src and scaleType on top of the
 * shared attributes. For src, loadBitmap derives candidate file names tagged with screen size
 * classes, opens each through ResourceOpener relative to rootPath and returns the first that
 * decodes. A missing or undecodable image is logged and leaves the view without a bitmap rather
 * than failing inflation; only a path that ResourceOpener rejects with UnknownSchemeException
 * aborts it.
 */
package com.ralraria.ad.view.inflater;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ralraria.ad.inflate.xml.InflateException;
import com.ralraria.ad.inflate.xml.ResourceOpener;
import com.ralraria.ad.inflate.xml.ResourceOpener.UnknownSchemeException;
import com.tormerio.commons.utils.HSLogger;

public class ImageViewInflater extends BaseViewInflater
{
    /**
     * Returns null when no candidate can be opened and decoded; IOExceptions other than
     * FileNotFoundException, and UnknownSchemeException, pass up to the caller.
     */
    private Bitmap loadBitmap(Context context, String rootPath, String src) throws UnknownSchemeException, IOException
    {
        File file = new File(src);
        String name = file.getName();
        int extensionTokenIndex = name.lastIndexOf('.');
        // lastIndexOf gives the dot's position within the bare file name, so the length of the
        // directory prefix is added to make it an index into src, e.g. img/logo.png: 4 + (12 - 8)
        // = 8.
        extensionTokenIndex = extensionTokenIndex + src.length() - name.length();
        String extension = "";
        if (extensionTokenIndex > 0)
        {
            extension = src.substring(extensionTokenIndex);
        }

        // With that index 8, coreName becomes img/logo and extension becomes .png.
        String coreName = src;
        if (extensionTokenIndex > 0)
        {
            coreName = src.substring(0, extensionTokenIndex);
        }

        String preferredScreenLayout;
        // Only the size bits of screenLayout are kept; an undefined size falls back to normal
        // below.
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL)
        {
            preferredScreenLayout = "small";
        }
        else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            preferredScreenLayout = "normal";
        }
        else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            preferredScreenLayout = "large";
        }
        else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            preferredScreenLayout = "xlarge";
        }
        else
        {
            preferredScreenLayout = "normal";
        }

        // Try the device's screen size first, then larger sizes, then smaller ones, then the plain file name.
        List<String> screenLayoutTypes = Arrays.asList("small", "normal", "large", "xlarge");
        // For a large screen the resulting order is large, xlarge, normal, small.
        int indexOfPreferredScreenLayout = screenLayoutTypes.indexOf(preferredScreenLayout);
        List<String> validScreenLayoutTypes = new ArrayList<String>();
        validScreenLayoutTypes.add(preferredScreenLayout);
        for (int index = indexOfPreferredScreenLayout + 1; index < screenLayoutTypes.size(); index++)
        {
            validScreenLayoutTypes.add(screenLayoutTypes.get(index));
        }
        for (int index = indexOfPreferredScreenLayout - 1; index >= 0; index--)
        {
            validScreenLayoutTypes.add(screenLayoutTypes.get(index));
        }

        List<String> decodeFileNames = new ArrayList<String>();
        for (String screenLayoutType : validScreenLayoutTypes)
        {
            decodeFileNames.add(String.format("%s@%s%s", coreName, screenLayoutType, extension));
        }
        decodeFileNames.add(src);

        Bitmap bitmap = null;
        for (String decodeFileName : decodeFileNames)
        {
            InputStream inputStream;
            try
            {
                inputStream = ResourceOpener.openStream(context, rootPath, decodeFileName);
            }
            catch (FileNotFoundException e)
            {
                // A missing candidate is expected, so the next one is tried.
                continue;
            }

            if (inputStream != null)
            {
                bitmap = BitmapFactory.decodeStream(inputStream);
                // The stream is closed after each decode attempt; a null bitmap means the data did
                // not decode, and the search goes on.
                inputStream.close();

                if (bitmap != null)
                {
                    break;
                }
                else
                {
                    HSLogger.log("HSViewInflater", String.format("Decode image file (%s) failed.", decodeFileName));
                }
            }
            else if (HSLogger.isDebugging())
            {
                throw new AssertionError();
            }
        }

        if (bitmap == null)
        {
            HSLogger.log("HSViewInflater", String.format("Decode image file (%s) failed.", src));
        }

        return bitmap;
    }

    @Override
    protected View createView(Context context)
    {
        return new ImageView(context);
    }

    @Override
    protected String getTagName()
    {
        return "imageview";
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected boolean applyAttribute(String rootPath, View v, String name, String value) throws InflateException
    {
        ImageView imageView = ((ImageView) v);
        // Shared attributes such as tag, layout and background are tried first, so they take
        // precedence over the names handled here.
        if (super.applyAttribute(rootPath, v, name, value))
        {
            return true;
        }
        else if (TextUtils.equals(name, "src"))
        {
            Bitmap bitmap = null;
            try
            {
                bitmap = loadBitmap(v.getContext(), rootPath, value);
            }
            catch (IOException e)
            {
                // Read errors are only logged when debugging; the attribute still counts as
                // handled and the image stays empty.
                if (HSLogger.isDebugging())
                {
                    HSLogger.log("HSViewInflater", e.toString());
                }
            }
            catch (ResourceOpener.UnknownSchemeException e)
            {
                throw InflateException.badFilePathFormat(getTagName(), name, value);
            }

            if (bitmap != null)
            {
                imageView.setImageBitmap(bitmap);
            }
            else
            {
                HSLogger.log(String.format("decode bitmap (%s) fail", value));
            }

            return true;
        }
        else if (TextUtils.equals(name, "scaleType"))
        {
            // Values are the ImageView.ScaleType names in camel case; any other value aborts
            // inflation.
            if (TextUtils.equals(value, "fitXY"))
            {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else if (TextUtils.equals(value, "matrix"))
            {
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
            else if (TextUtils.equals(value, "fitStart"))
            {
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
            }
            else if (TextUtils.equals(value, "fitCenter"))
            {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            else if (TextUtils.equals(value, "fitEnd"))
            {
                imageView.setScaleType(ImageView.ScaleType.FIT_END);
            }
            else if (TextUtils.equals(value, "center"))
            {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            else if (TextUtils.equals(value, "centerCrop"))
            {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            else if (TextUtils.equals(value, "centerInside"))
            {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            else
            {
                throw InflateException.invalidAttribute(getTagName(), name, value);
            }

            return true;
        }

        return false;
    }
}
