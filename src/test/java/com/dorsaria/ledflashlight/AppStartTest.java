/*
 * Robolectric tests that start the app the way the launcher does. They check that the flashlight
 * panel is sized and placed for the screen, that exactly one session start is announced, that
 * analytics logs reach the log, and that a banner built from the ad AdSource holds shows up in the
 * banner slot. launch looks up the launcher activity class through the package manager instead of
 * naming it.
 */
package com.dorsaria.ledflashlight;

import static com.tormerio.testing.LocalServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Super.Bright.LEDFlashlight.R;
import com.ralraria.ad.adapter.NativeBannerTest;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.testing.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.AdSource;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches the app as the launcher does. */
    @SuppressWarnings("unchecked")
    static ActivityController<FlashlightActivity> launch() throws Exception {
        // setup drives the activity through create, start and resume, so the layout is ready when
        // it returns.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<FlashlightActivity> activity = (Class<FlashlightActivity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /**
     * The pixel height of the panel background bitmap, which tells which panel skin was picked for
     * the screen.
     */
    static int shownHeight(FlashlightActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.panel_background)).getDrawable()).getBitmap().getHeight();
    }

    /**
     * Width, height, left margin and top margin are compared as one list, so a failure shows all
     * four values.
     */
    static void assertPlaced(FlashlightActivity activity, int id, int size, int left, int top) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
        assertEquals(List.of(size, size, left, top), List.of(params.width, params.height, params.leftMargin, params.topMargin));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void launchShowsPanelLaidOutForScreen() throws Exception {
        List<String> sessions = new ArrayList<>();
        // Collects every session start notification; exactly one is expected after launch, and it
        // stays one after destroy.
        NotificationCenter.addObserver("hs.app.session.SESSION_START", (name, message) -> sessions.add(name));
        ActivityController<FlashlightActivity> controller = launch();
        FlashlightActivity activity = controller.get();

        assertSame(activity, FlashlightActivity.getInstance());
        // 360 x 640 dp at xhdpi is 720 x 1280 px, and that screen shows the panel that is 767 px
        // high.
        assertEquals(767, shownHeight(activity));
        assertPlaced(activity, R.id.panel_switch, 104, 580, 1019);
        assertPlaced(activity, R.id.panel_knob, 109, 36, 1019);
        assertEquals(1, sessions.size());
        Analytics.logEvent("Tracked", null);
        // The single line shows that logEvent writes under the HSAnalytics tag.
        assertEquals(1, ShadowLog.getLogsForTag("HSAnalytics").size());

        controller.pause().stop().destroy();
        // After destroy the activity no longer reports itself as the current instance.
        assertNull(FlashlightActivity.getInstance());
        assertEquals(1, sessions.size());
    }

    @Test
    public void launchShowsBannerOfConfiguredItem() throws Exception {
        // The server opened by NativeBannerTest.serve is closed when the block ends.
        try (LocalServer server = NativeBannerTest.serve()) {
            AdSource.put("facebook", new AdSource.Ad("Brighter", "Subtitle", "Body", "Install", null, null));
            FlashlightActivity activity = launch().get();
            FrameLayout slot = (FrameLayout) activity.findViewById(R.id.banner_slot);
            // The banner arrives asynchronously, so the test waits until the slot has exactly one
            // child.
            idleUntil(() -> slot.getChildCount() == 1);
            assertEquals("Brighter", ((TextView) slot.findViewById(com.ralraria.ad.R.id.ad_title)).getText().toString());
        }
    }

    @Test
    public void screenSizePicksPanel() throws Exception {
        String[] qualifiers = {"w320dp-h480dp-mdpi", "w480dp-h640dp-mdpi", "w480dp-h800dp-mdpi", "w480dp-h854dp-mdpi",
                "w360dp-h600dp-xhdpi", "w360dp-h640dp-xxhdpi"};
        // Each height matches a panel: 320 x 480 mdpi gives 249, 720 x 1200 xhdpi gives 699, and
        // 1080 x 1920 xxhdpi gives 1152.
        int[] heights = {249, 318, 436, 469, 699, 1152};
        for (int i = 0; i < qualifiers.length; i++) {
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            ActivityController<FlashlightActivity> controller = launch();
            // The qualifier string is the assertion message, so a failure names its screen.
            assertEquals(qualifiers[i], heights[i], shownHeight(controller.get()));
            // Each activity is destroyed before the next qualifiers are applied.
            controller.destroy();
        }
    }
}
