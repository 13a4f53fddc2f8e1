package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad networks' servers, shared by every ad SDK stand-in in stubs/. A test, or the
 * app's start run, puts an ad for a network; an SDK's load answers on the main looper, after the
 * latency set here, with that ad, or with nothing when none is put. The stand-ins count the
 * impressions and clicks their SDK reports on the ad.
 */
public final class AdSource {

    public static final class Ad {
        public final String title;
        public final String subtitle;
        public final String body;
        public final String callToAction;
        public final String iconUrl;
        public final String imageUrl;
        public int impressions;
        public int clicks;

        public Ad(String title, String subtitle, String body, String callToAction, String iconUrl, String imageUrl) {
            this.title = title;
            this.subtitle = subtitle;
            this.body = body;
            this.callToAction = callToAction;
            this.iconUrl = iconUrl;
            this.imageUrl = imageUrl;
        }
    }

    public interface Answer {
        /** The network's ad, or null when it has none. */
        void onAnswer(Ad ad);
    }

    private static final Map<String, Ad> ads = new HashMap<>();
    private static long latencyMillis;

    public static synchronized void put(String network, Ad ad) {
        ads.put(network, ad);
    }

    public static synchronized void clear() {
        ads.clear();
        latencyMillis = 0;
    }

    public static synchronized void setLatency(long millis) {
        latencyMillis = millis;
    }

    public static synchronized void load(String network, final Answer answer) {
        final Ad ad = ads.get(network);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                answer.onAnswer(ad);
            }
        }, latencyMillis);
    }
}
