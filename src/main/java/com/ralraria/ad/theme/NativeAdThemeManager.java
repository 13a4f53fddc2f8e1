/*
 * Keeps one downloaded UI theme per native ad and inflates views from it. Each ad is identified by
 * a key built from its network name and ids, and the key-to-directory map is persisted as JSON in
 * preferences. scheduleDownload posts downloadTheme to a private handler thread. A download is
 * skipped if its directory already exists, its URL is waiting for retry, or it is already queued;
 * otherwise a RemoteUIAd is queued whose success records the path and whose failure puts the URL
 * on the retry list. Each session start replays that list on the same thread. createView inflates
 * root.xml from the recorded directory and caches one view per key, resetting title and subtitle
 * margins when the view is reused.
 */
package com.ralraria.ad.theme;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralraria.ad.AdNetwork;
import com.ralraria.ad.inflate.ViewInflater;
import com.ralraria.ad.task.AdRequest;
import com.ralraria.ad.task.DownloadQueue;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.notification.NotificationObserver;
import com.tormerio.commons.utils.HSError;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.commons.utils.HSMessage;
import com.tormerio.common.util.HSPreferenceHelper;
import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdThemeManager implements NotificationObserver{
    /**
     * Created when the class loads, so the constructor's HSApplication.getContext() call must
     * already return a context at that point.
     */
    private static NativeAdThemeManager instance = new NativeAdThemeManager();
    private HSPreferenceHelper prefs;
    /**
     * Maps ad key to theme directory path. Reads and writes happen under synchronized(this), and
     * saveThemePath writes every change back to preferences.
     */
    private JSONObject themeStorePathMap;
    private File themeStoreDir;
    private DownloadQueue downloadQueue = new DownloadQueue(5);
    /**
     * Ad key to the URL whose last download failed; onReceive replays these on session start.
     */
    private Map<String, String> retryUrls = new HashMap<>();
    /**
     * Per ad key, the inflated view plus the theme path it came from.
     */
    private Map<String, CachedTheme> cachedViews = new HashMap<>();
    private Handler handler;
    /**
     * Margins are recorded at inflation so that a reused view can be put back to its original
     * layout.
     */
    private class CachedTheme{
        View view;
        String path;
        int titleLeftMargin;
        int subtitleLeftMargin;
    }
    public static NativeAdThemeManager getInstance() {
        return instance;
    }
    private NativeAdThemeManager() {
        // Downloads and retries are posted to this single thread, so downloadTheme calls from this
        // class run one after another.
        HandlerThread ht = new HandlerThread("com.ralraria.ad.theme.NativeAdThemeManager");
        ht.start();
        final Context context = HSApplication.getContext();
        handler = new Handler(ht.getLooper());
        prefs = HSPreferenceHelper.create(context, "com.ralraria.ad.theme.NativeAdThemeManager");
        try {
            themeStorePathMap = new JSONObject(prefs.getString(
                    "kPreferenceKey_ThemeStorePathMap", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A corrupt stored map is replaced by an empty one, so every theme is looked up or
            // downloaded again.
            themeStorePathMap = new JSONObject();
        }
        themeStoreDir = new File(context.getCacheDir(), "NativeAdTheme");
        // Subscribing here lets each new session retry failed downloads.
        NotificationCenter.addObserver("hs.app.session.SESSION_START", this);
    }


    private File getThemeDir(String key){
        File dir = null;
        if (!TextUtils.isEmpty(key)) {
            synchronized (this){
                // Passing null as the fallback makes an unknown key give null rather than an empty
                // path.
                String path = themeStorePathMap.optString(key, null);
                if (path != null) {
                    dir = new File(path);
                }
            }
        }
        return dir;
    }

    /**
     * Writes each byte as two lowercase hex digits: 0x0a becomes "0a" and -1 becomes "ff", so a
     * 16-byte MD5 digest yields a 32-character name.
     */
    private String toHex(byte[] data) {
        Formatter formatter = new Formatter();
        for (byte b : data) {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    private void setLeftMargin(View view, int leftMargin){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only RelativeLayout parameters carry the margin; other parameter types are set back
        // unchanged.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).leftMargin = leftMargin;
        }
        view.setLayoutParams(layoutParams);
    }

    private void downloadTheme(final String key, final String url){
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return;
        }
        File themeDir = getThemeDirForUrl(url);
        if (themeDir == null) {
            HSLogger.debug("HSAd", "getDirFromRemoteThemeUrl fail");
            return;
        }
        // The directory name comes from the URL hash, so an existing one means this URL was
        // already fetched. Its path is recorded under this key without downloading again.
        if (themeDir.exists()){
            saveThemePath(key, themeDir.getPath());
            HSLogger.debug("HSAd",
                    String.format("NativeAd(%s)'s remoteThemeUrl(%s) has already been downloaded", key, url));
            return;
        }
        // A URL that failed waits for the next session start. onReceive clears the list before
        // calling back in, so replayed URLs get past this check.
        if (TextUtils.equals(retryUrls.get(key), url)){
            HSLogger.debug("HSAd",
                    String.format("NativeAd(%s)'a remoteThemeUrl(%s) is in retry list.", key, url));
            return;
        }

        List<AdRequest> requests = downloadQueue.getRequests(key);
        // at most one pending download per ad key
        if (requests.size() > 1 && HSLogger.isDebugging()) {
            throw new AssertionError();
        }
        // Queued requests are cast to RemoteUIAd because this class only queues RemoteUIAd
        // instances. The same URL already in flight is left alone.
        if (requests.size() > 0 && TextUtils.equals(((RemoteUIAd) requests.get(0)).getRemoteUrl(), url)){
            HSLogger.debug("HSAd",
                        String.format("NativeAd(%s)'a remoteThemeUrl(%s) is being downloading.", key, url));
            return;
        }
        if (!themeStoreDir.exists() && !themeStoreDir.mkdirs()){
            HSLogger.debug("HSAd", "Create themeStoreParentDir fail");
            return;
        }
        // Reaching here with a different URL for the key replaces both its queued download and its
        // retry entry.
        retryUrls.remove(key);
        downloadQueue.remove(key);
        RemoteUIAd ad  = new RemoteUIAd(url, themeDir.getPath());
        ad.setAdKey(key);
        ad.setListener(new RemoteUIAd.Listener() {
            @Override
            public void onSuccess(RemoteUIAd requester, String path) {
                HSLogger.debug("HSAd",
                        String.format("NativeAd(%s)'a remoteThemeUrl(%s) finish downloading.", key, url));
                // The path reported by the download is saved, not necessarily themeDir, and it
                // becomes visible to getThemeFile right away.
                saveThemePath(key, path);
            }

            @Override
            public void onError(RemoteUIAd requester, HSError error) {
                HSLogger.debug("HSAd",
                        String.format("NativeAd(%s)'a remoteThemeUrl(%s) download failed.", key, url));
                // Only the latest failed URL per key is kept for retry.
                retryUrls.put(key, url);
            }
        });
        downloadQueue.add(ad);
    }

    // the theme directory is named after the MD5 hex of its remote URL
    private File getThemeDirForUrl(String url) {

        String id = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset to encode the URL.
            messageDigest.update(url.getBytes());
            id = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (HSLogger.isDebugging()) {
                throw new AssertionError();
            }
            return null;
        }
        if (id == null) {
            return null;
        }
        return new File(themeStoreDir, id);
    }

    /**
     * Joins the parsed network name with each non-null id in the order id1, id2, id3. For example,
     * network X with id1 "123" and id3 "9" gives "X_123_9". Returns null when adType does not
     * parse.
     */
    private String buildKey(Map<String, Object> adItem) {
        AdNetwork network = AdNetwork.parse(adItem.get("adType"));
        if (network == null){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(network.name());
        String idKeys[] = new String[] {"id1", "id2", "id3"};
        for (String key : idKeys){
            Object id = adItem.get(key);
            if (id != null) {
                builder.append("_");
                builder.append(id.toString());
            }
        }
        return builder.toString();
    }

    private void saveThemePath(String key, String path){
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path)) {
            return;
        }
        synchronized (this) {
            try {
                // The map is updated under the lock and then serialized whole into preferences.
                themeStorePathMap.put(key, path);
            } catch (JSONException e) {
                if (HSLogger.isDebugging()) {
                    throw new AssertionError();
                }
            }
        }
        prefs.putString("kPreferenceKey_ThemeStorePathMap", themeStorePathMap.toString());
    }
    public View createView(Context context, Map<String, Object> adItem) {
        View v = null;
        String key = buildKey(adItem);
        CachedTheme cachedTheme = cachedViews.get(key);
        File themeFile = getThemeFile(adItem);
        // A cached view is dropped when the key now points to a different theme path, for example
        // after a newer download was saved.
        if (cachedTheme != null && !TextUtils.equals(themeFile.getPath(), cachedTheme.path)){
            cachedViews.remove(key);
            cachedTheme = null;
        }
        if (cachedTheme == null){
            if (themeFile != null){
                // Returns null when no path is recorded or inflation fails, and nothing is cached
                // in that case.
                v = ViewInflater.inflate(context, themeFile);
            }
            if (v != null){
                cachedTheme = new CachedTheme();
                cachedTheme.view = v;
                cachedTheme.path = themeFile.getPath();

                View subtitle = v.findViewWithTag("subtitle");
                View title = v.findViewWithTag("title");
                if (subtitle != null) {
                    // Assumes the theme lays out title and subtitle in a RelativeLayout, as the
                    // cast to RelativeLayout below also requires.
                    cachedTheme.subtitleLeftMargin
                            = ((RelativeLayout.LayoutParams)subtitle.getLayoutParams()).leftMargin;
                }
                if (title != null) {
                    cachedTheme.titleLeftMargin
                            = ((RelativeLayout.LayoutParams)title.getLayoutParams()).leftMargin;
                }

                // container for the ad choice icon, pinned to the top right corner
                FrameLayout choiceView = new FrameLayout(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                choiceView.setLayoutParams(layoutParams);
                choiceView.setTag("choice");
                ((RelativeLayout)v).addView(choiceView);

                cachedViews.put(key, cachedTheme);
            }
        } else {
            // The cached view is detached from its previous parent so the caller can attach it
            // again. Its margins are restored to the values recorded at inflation.
            v = cachedTheme.view;
            if (v != null) {
                if (v.getParent() != null){
                    ((ViewGroup)v.getParent()).removeView(v);
                }
                View subtitle = v.findViewWithTag("subtitle");
                View title = v.findViewWithTag("title");
                if (subtitle != null) {
                    setLeftMargin(subtitle, cachedTheme.subtitleLeftMargin);
                }
                if (title != null) {
                    setLeftMargin(title, cachedTheme.titleLeftMargin);
                }
            }
        }
        return v;
    }
    /**
     * Returns null for a null item, an unparseable key or no recorded directory. It does not check
     * that root.xml exists.
     */
    public File getThemeFile(Map<String, Object> adItem){
        if (adItem == null){
            return null;
        }
        String key = buildKey(adItem);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File themeDir = getThemeDir(key);
        if (themeDir == null) {
            return null;
        }
        return new File(themeDir, "root.xml");
    }

    @Override
    public void onReceive(String s, HSMessage hsMessage) {
        if (TextUtils.equals(s, "hs.app.session.SESSION_START")){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The copy is taken and the list cleared first, so downloadTheme does not skip
                    // these URLs; any that fail again are added back by onError.
                    Map<String, String> requestMap = new HashMap<>(retryUrls);
                    retryUrls.clear();
                    for (String key : requestMap.keySet()){
                        downloadTheme(key, requestMap.get(key));
                    }
                }
            });
        }
    }

    public void scheduleDownload(final Map<String, Object> adItem, final String url) {
        // The key is built on the caller's thread, and an item without a parseable network
        // schedules nothing.
        final String key = buildKey(adItem);
        if (!TextUtils.isEmpty(key)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadTheme(key, url);
                }
            });
        }
    }
}
