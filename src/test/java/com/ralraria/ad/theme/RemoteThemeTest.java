/*
 * Tests remote native ad themes. A banner config with remoteThemeUrl makes NativeAdThemeManager
 * download a zip and unpack it into the cache under NativeAdTheme/, in a folder named by the hex
 * MD5 of the URL. The manager records that folder in shared preferences under adType and id1
 * joined by an underscore. Later banners for that key are inflated from the theme's root.xml and
 * filled with the ad's texts. A failed download leaves no folder and is retried at session start,
 * and a zip with an entry that climbs out of its folder is refused.
 */
package com.ralraria.ad.theme;

import static com.ralraria.ad.adapter.BannerAdaptersTest.item;
import static com.ralraria.ad.adapter.BannerAdaptersTest.load;
import static com.tormerio.testing.LocalServer.idleUntil;
import static com.tormerio.testing.LocalServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralraria.ad.adapter.BannerAdaptersTest;
import com.ralraria.ad.adapter.NativeBannerTest;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.utils.HSMessage;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;
import com.tormerio.testing.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdSource;

@RunWith(RobolectricTestRunner.class)
public class RemoteThemeTest {
    static final Application app = RuntimeEnvironment.getApplication();
    /**
     * Four tagged slots for the ad's parts. The title and subtitle sit 60 from the left, leaving
     * room for the 48-wide icon.
     */
    static final String ROOT = "<view layout_width='match_parent' layout_height='70'><subviews>"
            + "<imageview tag='icon' layout_width='48' layout_height='48'/>"
            + "<label tag='title' layout_marginLeft='60' layout_width='wrap_content' layout_height='20'/>"
            + "<label tag='subtitle' layout_marginLeft='60' layout_marginTop='24' layout_width='wrap_content' layout_height='20'/>"
            + "<label tag='action' layout_alignParentRight='true' layout_width='80' layout_height='30'/>"
            + "</subviews></view>";

    /**
     * Arguments alternate between entry name and text, so zip("root.xml", ROOT) makes one entry.
     * An odd count fails on the missing text.
     */
    static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    static File themeDir(String url) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
        // The hash is read as a positive BigInteger, and %032x pads it to 32 hex digits, keeping
        // leading zeros so the name matches the manager's folder.
        return new File(app.getCacheDir(), "NativeAdTheme/" + String.format("%032x", new BigInteger(1, digest)));
    }

    /** The theme folder kept in preferences for the key. */
    static String savedPath(String key) throws Exception {
        // Reads the manager's preference file directly. A missing map reads as "{}", and optString
        // gives "" for a missing key.
        return new JSONObject(app.getSharedPreferences("com.ralraria.ad.theme.NativeAdThemeManager", 0)
                .getString("kPreferenceKey_ThemeStorePathMap", "{}")).optString(key);
    }

    @Test
    public void downloadedThemeShapesTheNextBanners() throws Exception {
        try (LocalServer server = NativeBannerTest.serve()) {
            String url = server.url("/theme.zip");
            server.answer("/theme.zip", 200, zip("root.xml", ROOT));
            AdSource.put("facebook", new AdSource.Ad("Title", "Subtitle", "Body", "Get it", null, null));
            Map<String, Object> item = item("adType", "FacebookNative", "id1", "t1", "remoteThemeUrl", url);
            BannerAdaptersTest.Calls calls = new BannerAdaptersTest.Calls();
            // The first load schedules the download; whether its own banner is themed depends on which answer comes first.
            load(calls, item);

            File dir = themeDir(url);
            // The download runs asynchronously, so the test waits until the preference points at
            // the unpacked folder.
            idleUntil(() -> savedPath("FacebookNative_t1").equals(dir.getPath()));
            assertEquals(dir.getPath(), savedPath("FacebookNative_t1"));
            assertTrue(new File(dir, "root.xml").isFile());
            // A manager made after a restart reads the folder back from preferences.
            Constructor<NativeAdThemeManager> restarted = NativeAdThemeManager.class.getDeclaredConstructor();
            restarted.setAccessible(true);
            assertEquals(new File(dir, "root.xml"), restarted.newInstance().getThemeFile(item));

            // Two loads after the download show the theme shapes every later banner, not just one.
            for (int banner = 0; banner < 2; banner++) {
                View theme = ((HSNativeAdContainerView) load(calls, item).getBannerView()).getContainerView();
                TextView title = (TextView) theme.findViewWithTag("title");
                assertEquals("Title", title.getText().toString());
                assertEquals("Subtitle", ((TextView) theme.findViewWithTag("subtitle")).getText().toString());
                assertEquals("Get it", ((TextView) theme.findViewWithTag("action")).getText().toString());
                // The theme has no choice slot, so the FrameLayout with that tag is added when the
                // banner is built.
                assertTrue(theme.findViewWithTag("choice") instanceof FrameLayout);
                // No icon URL: title and subtitle move left by the icon's 48, from the theme's 60.
                assertEquals(12, ((RelativeLayout.LayoutParams) title.getLayoutParams()).leftMargin);
            }
        }
    }

    @Test
    public void failedDownloadIsRetriedAtSessionStartAndEscapingEntriesRefused() throws Exception {
        try (LocalServer server = new LocalServer()) {
            String url = server.url("/late.zip");
            Map<String, Object> item = item("adType", "FacebookNative", "id1", "t2");
            // The download is scheduled directly, without remoteThemeUrl in the item. The server
            // has no answer for this path yet, so it fails.
            NativeAdThemeManager.getInstance().scheduleDownload(item, url);
            // The downloader drops its zip once the failed answer is handled.
            File zip = new File(themeDir(url).getPath() + ".tmp.zip");
            // Waits for the single request and for the temporary zip to disappear before checking
            // that no folder was made.
            idleUntil(() -> server.requests.size() == 1 && !zip.exists());
            settle();
            assertFalse(themeDir(url).exists());

            server.answer("/late.zip", 200, zip("root.xml", ROOT));
            // The session start retries the pending download, which now succeeds.
            NotificationCenter.sendNotification("hs.app.session.SESSION_START", new HSMessage());
            idleUntil(() -> savedPath("FacebookNative_t2").equals(themeDir(url).getPath()));
            // A non-null view shows the retried theme is in use for the key.
            assertNotNull(NativeAdThemeManager.getInstance().createView(app, item));

            String evil = server.url("/evil.zip");
            // The ../ entry would land outside the folder, so the whole theme is refused: neither
            // the folder nor the escaped file exists.
            server.answer("/evil.zip", 200, zip("root.xml", ROOT, "../escaped.xml", ROOT));
            NativeAdThemeManager.getInstance().scheduleDownload(item("adType", "FacebookNative", "id1", "t3"), evil);
            // Three requests in all: the failed one, the retry and this one.
            idleUntil(() -> server.requests.size() == 3);
            settle();
            assertFalse(themeDir(evil).exists());
            assertFalse(new File(themeDir(evil).getParentFile(), "escaped.xml").exists());
            // No theme is recorded for the refused key.
            assertSame(null, NativeAdThemeManager.getInstance().getThemeFile(item("adType", "FacebookNative", "id1", "t3")));
        }
    }
}
