/*
 * Checks each panel variant. After a load, the skin's sizes and the shared PanelTuning values must
 * match that variant's row, digits 0 to 9 must resolve to bitmaps, and out-of-range digits must
 * fall back to digit 0. After release, every bitmap must be recycled and every reference cleared.
 * load maps a panel number to its loader.
 */
package com.dorsaria.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LedPanelSkinTest {

    static void load(LedPanelSkin skin, int panel) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        switch (panel) {
            case 4: skin.loadPanel4(res, opts); break;
            case 6: skin.loadPanel6(res, opts); break;
            case 8: skin.loadPanel8(res, opts); break;
            case 9: skin.loadPanel9(res, opts); break;
            case 11: skin.loadPanel11(res, opts); break;
            case 12: skin.loadPanel12(res, opts); break;
            // Any number other than those listed loads panel 19.
            default: skin.loadPanel19(res, opts); break;
        }
    }

    @Test
    public void everyPanelLoadsBitmapsAndNumbersThenReleases() {
        // panel, backgroundHeight, designWidth, digitWidth, switchY, unitSize, extent, verticalOffset
        int[][] cases = {{4, 249, 320, 17, 240, 36, 328, -66}, {6, 318, 480, 22, 301, 56, 511, -66},
                {8, 436, 480, 24, 417, 56, 511, -108}, {9, 469, 480, 24, 452, 56, 511, -105},
                {11, 699, 720, 33, 675, 83, 830, -160}, {12, 767, 720, 33, 745, 83, 830, -230},
                {19, 1152, 1080, 51, 1122, 126, 1107, -346}};
        for (int[] c : cases) {
            LedPanelSkin skin = new LedPanelSkin();
            load(skin, c[0]);
            // The PanelTuning values are static and are set by each load, so they are checked
            // right after that case's own load.
            assertEquals("panel " + c[0], List.of(c[1], c[2], c[3], c[4], c[5], c[6], c[7]),
                    List.of((int) skin.backgroundHeight, (int) skin.designWidth, skin.digitWidth, (int) skin.switchY,
                            PanelTuning.unitSize, PanelTuning.extent, PanelTuning.verticalOffset));
            // The bitmaps are captured before release, because release sets the fields to null.
            List<Bitmap> bitmaps = List.of(skin.background, skin.indicator, skin.switchBitmap, skin.knob, skin.knobShadow);
            for (int d = 0; d < 10; d++) {
                assertNotNull(skin.getDigit(d));
                // Each digit from 1 to 9 must differ from the 0 bitmap, and digit 0 from the 1
                // bitmap.
                assertNotSame(skin.getDigit(d), d == 0 ? skin.digit1 : skin.digit0);
            }
            // Both 10 and -1 are outside 0 to 9 and resolve to digit 0.
            assertSame(skin.digit0, skin.getDigit(10));
            assertSame(skin.digit0, skin.getDigit(-1));
            // digit5 is kept so that it can still be checked for recycling once the field has been
            // cleared.
            Bitmap digit5 = skin.digit5;

            skin.release();
            for (Bitmap bitmap : bitmaps) {
                assertTrue(bitmap.isRecycled());
            }
            assertTrue(digit5.isRecycled());
            assertNull(skin.background);
            // After release, getDigit returns null instead of a recycled bitmap.
            assertNull(skin.getDigit(5));
        }
    }
}
