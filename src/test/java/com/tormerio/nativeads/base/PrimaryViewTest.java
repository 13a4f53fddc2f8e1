/*
 * Checks how HSNativeAdPrimaryView fills itself: a normal image from a local file first and a URL
 * second, a video that hides itself and sends an impression GET when it ends, and a MediaView
 * child for the ad library's native ad. Image loads report through ImageLoadCallback into heard,
 * and fill waits for the first result.
 */
package com.tormerio.nativeads.base;

import static com.tormerio.testing.LocalServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.tormerio.nativeads.base.api.HSNativeAdPrimaryView;
import com.tormerio.testing.LocalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrimaryViewTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> heard = new ArrayList<>();
    final HSNativeAdPrimaryView.ImageLoadCallback callback = new HSNativeAdPrimaryView.ImageLoadCallback() {
        @Override
        public void onLoadComplete() {
            heard.add("complete");
        }

        @Override
        public void onLoadFailed() {
            heard.add("failed");
        }

        @Override
        public void onLoadCancelled() {
            heard.add("cancelled");
        }
    };

    /**
     * Clears heard and waits for one callback, since the view reports complete, failed or
     * cancelled asynchronously.
     */
    void fill(HSNativeAdPrimaryView view, String fileUri, String url) throws Exception {
        heard.clear();
        view.fillNormalImageView(app, fileUri, url, callback);
        idleUntil(() -> !heard.isEmpty());
    }

    @Test
    public void normalImageFromFileElseUrl() throws Exception {
        // Only creates the shared factory instance before any view is built.
        DefaultNativeAdFactory.getInstance();
        File file = new File(app.getCacheDir(), "local.png");
        Files.write(file.toPath(), LocalServer.png());
        String missing = Uri.fromFile(new File(app.getCacheDir(), "none.png")).toString();
        try (LocalServer server = new LocalServer()) {
            server.answer("/image.png", 200, LocalServer.png());
            HSNativeAdPrimaryView view = new HSNativeAdPrimaryView(app);
            // An existing file is used even when the URL is empty, and the normal image view
            // becomes child 0.
            fill(view, Uri.fromFile(file).toString(), "");
            assertEquals(List.of("complete"), heard);
            assertEquals(view.getNormalImageView(), view.getChildAt(0));
            // A missing file falls back to the URL, which shows up as a GET; an unanswered URL
            // ends in failed.
            fill(view, missing, server.url("/image.png"));
            assertEquals(List.of("complete"), heard);
            assertTrue(server.requests.contains("GET /image.png "));
            fill(view, missing, server.url("/gone.png"));
            assertEquals(List.of("failed"), heard);

            HSNativeAdPrimaryView empty = new HSNativeAdPrimaryView(app);
            // An empty file URI with a null URL adds no child, and since no callback is awaited
            // the check runs at once.
            empty.fillNormalImageView(app, "", null, callback);
            assertEquals(0, empty.getChildCount());
        }
    }

    @Test
    public void videoEndsThenHidesAndSendsImpression() throws Exception {
        DefaultNativeAdFactory.getInstance();
        try (LocalServer server = new LocalServer()) {
            server.answer("/impression", "{}");
            HSNativeAdPrimaryView view = new HSNativeAdPrimaryView(app);
            // Playback starts at once from the path, and the impression URL stays unrequested
            // until the video completes.
            view.fillVideoView(app, "/sdcard/ad.mp4", "", server.url("/image.png"), server.url("/impression"));
            VideoView video = (VideoView) view.getChildAt(view.getChildCount() - 1);
            assertEquals("/sdcard/ad.mp4", shadowOf(video).getVideoPath());
            assertTrue(video.isPlaying());
            assertFalse(server.requests.contains("GET /impression "));

            // Calling the completion listener directly hides the video and sends the impression
            // GET.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            assertEquals(View.GONE, video.getVisibility());
            idleUntil(() -> server.requests.contains("GET /impression "));
            assertTrue(server.requests.contains("GET /impression "));
        }
    }

    @Test
    public void facebookMediaViewIsShown() {
        HSNativeAdPrimaryView view = new HSNativeAdPrimaryView(app);
        view.fillFacebookMediaView(app, "", new NativeAd(app, "placement"));
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof MediaView);
    }
}
