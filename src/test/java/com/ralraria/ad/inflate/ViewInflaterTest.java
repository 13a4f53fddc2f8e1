package com.ralraria.ad.inflate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewInflaterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every call writes the same root.xml, so each document overwrites the one before it.
     */
    private View inflate(String xml) throws Exception {
        File file = new File(folder.getRoot(), "root.xml");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return ViewInflater.inflate(RuntimeEnvironment.getApplication(), file);
    }

    @Test
    public void inflatesThemeIntoRelativeLayoutTree() throws Exception {
        // Only the @normal variant exists; the normal screen picks it for "icon.png".
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "icon@normal.png"))) {
            // A 3 x 2 bitmap lets the test prove by its width of 3 that this file was the one
            // loaded.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The children of animations become one AnimationSet on the view. The children of subviews
        // are added with RelativeLayout params.
        View root = inflate("<view tag='root' background='#112233' layout_width='match_parent' layout_height='100'>"
                + "<animations><alpha fromAlpha='0' toAlpha='1' duration='300'/>"
                + "<rotate fromDegrees='0' toDegrees='90' pivotXType='relativeToSelf' pivotX='0.5' repeatCount='infinite'/></animations>"
                + "<subviews>"
                + "<label tag='title' textColor='#ff0000' textSize='14' textStyle='bold' gravity='left|center_vertical'"
                + " maxLines='2' lineSpacingExtra='4' layout_marginLeft='10' layout_marginTop='4' layout_width='wrap_content' layout_height='20'/>"
                + "<imageview tag='icon' src='file://./icon.png' scaleType='fitXY' layout_width='48' layout_height='48'"
                + " layout_alignParentRight='true'/>"
                + "</subviews></view>");

        RelativeLayout layout = (RelativeLayout) root;
        assertEquals("root", layout.getTag());
        // '#112233' has no alpha part and reads back fully opaque as 0xff112233.
        assertEquals(0xff112233, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
        assertEquals(2, ((AnimationSet) layout.getAnimation()).getAnimations().size());

        TextView title = (TextView) layout.findViewWithTag("title");
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(14f, title.getTextSize(), 0.01f);
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        // The gravity names are joined with | and combined as flags.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, title.getGravity());
        assertEquals(2, title.getMaxLines());
        assertEquals(4f, title.getLineSpacingExtra(), 0.01f);
        // lineSpacingExtra sets only the added space, so the multiplier stays at 1.
        assertEquals(1f, title.getLineSpacingMultiplier(), 0.01f);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        assertEquals(10, titleParams.leftMargin);
        assertEquals(4, titleParams.topMargin);
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, titleParams.width);

        ImageView icon = (ImageView) layout.findViewWithTag("icon");
        assertEquals(3, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertEquals(ImageView.ScaleType.FIT_XY, icon.getScaleType());
        // layout_alignParentRight='true' becomes the ALIGN_PARENT_RIGHT rule.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) icon.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    @Test
    public void badDocumentsGiveNull() throws Exception {
        // A label with no attributes is accepted. An unknown child tag, a text attribute, a
        // non-numeric size, an unparsable color, textStyle normal, an unknown animation, an http
        // image source and a missing file each give null.
        assertNotNull(inflate("<view><subviews><label/></subviews></view>"));
        assertNull(inflate("<view><subviews><button/></subviews></view>"));
        assertNull(inflate("<label text='hello'/>"));
        assertNull(inflate("<label textSize='big'/>"));
        assertNull(inflate("<view background='blueish'/>"));
        assertNull(inflate("<label textStyle='normal'/>"));
        assertNull(inflate("<view><animations><fade/></animations></view>"));
        assertNull(inflate("<imageview src='http://example.invalid/a.png'/>"));
        assertNull(ViewInflater.inflate(RuntimeEnvironment.getApplication(), new File(folder.getRoot(), "missing.xml")));
    }

    @Test
    public void imageWithoutAnyVariantLeavesViewEmpty() throws Exception {
        ImageView image = (ImageView) inflate("<imageview src='file://./none.png'/>");
        assertNull(image.getDrawable());
    }
}
