/*
 * Builds vendor-specific native ad objects behind the HSNativeAdFactory interface and owns the
 * shared state they need: one RequestThrottler per vendor, a thread pool, and config-driven expire
 * times and request caps. The single instance is created lazily by getInstance. Its constructor
 * subscribes to config-change notifications, applies caps for every vendor except UNKNOWN, then
 * builds the executor and hands it to the image loader. Callers pass a vendor and one or more ids
 * to createNativeAd, which checks the ids, the Android version and the vendor SDK, then gives the
 * new ad that vendor's throttler and its expire time in milliseconds. Later config changes re-run
 * applyFrequencyCap, so live throttlers pick up new caps.
 */
package com.tormerio.nativeads.base;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.notification.NotificationObserver;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.commons.utils.HSMessage;
import com.tormerio.nativeads.base.admob.AdmobNativeAd;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;
import com.tormerio.nativeads.base.api.HSNativeAdFactory;
import com.tormerio.nativeads.base.api.NativeAdConfig;
import com.tormerio.nativeads.base.api.NativeAdOptions;
import com.tormerio.nativeads.base.applovin.ApplovinNativeAd;
import com.tormerio.nativeads.base.appnext.AppnextNativeAd;
import com.tormerio.nativeads.base.avocarrot.AvocarrotNativeAd;
import com.tormerio.nativeads.base.facebook.FacebookNativeAd;
import com.tormerio.nativeads.base.leadbolt.LeadboltNativeAd;
import com.tormerio.nativeads.base.image.loader.AdLoaderConfig;
import com.tormerio.nativeads.base.image.loader.AdLoaderManager;
import com.tormerio.nativeads.base.mopub.MopubNativeAd;
import com.tormerio.nativeads.base.pubnative.PubnativeNativeAd;
import com.tormerio.nativeads.base.startapp.StartappNativeAd;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The default implement of {@link HSNativeAdFactory}, provide the normal manage of ads.
 */
public class DefaultNativeAdFactory extends HSNativeAdFactory {

    /**
     * Volatile is required by the double-checked locking in getInstance, so no thread sees a
     * half-built factory.
     */
    private static volatile DefaultNativeAdFactory instance;

    /**
     * Caps are re-read on every config change and written into the existing throttlers. Ads
     * already created hold these same throttler objects, so they see the new cap. Expire time is
     * read only in createNativeAd, so it affects new ads only.
     */
    private NotificationObserver configChangeObserver = new NotificationObserver() {

        @Override
        public void onReceive(String s, HSMessage hsMessage) {
            // Any other notification name is ignored. UNKNOWN is skipped because applyFrequencyCap
            // has no throttler case for it.
            if("hs.commons.config.CONFIG_CHANGED".equals(s)){
                for(HSNativeAd.AdVendor vendor : HSNativeAd.AdVendor.values()){
                    if(vendor != HSNativeAd.AdVendor.UNKNOWN){
                        applyFrequencyCap(vendor);
                    }

                }
            }
        }
    };

    /**
     * One throttler per vendor, shared by every ad of that vendor. The 4 equals
     * getDefaultFrequencyCap, and applyFrequencyCap overwrites it in the constructor. A new vendor
     * needs a field here and a case in applyFrequencyCap and createNativeAd.
     */
    private RequestThrottler admobThrottler = new RequestThrottler(4, HSNativeAd.AdVendor.ADMOB);
    private RequestThrottler adxThrottler = new RequestThrottler(4, HSNativeAd.AdVendor.ADX);
    private RequestThrottler facebookThrottler = new RequestThrottler(4, HSNativeAd.AdVendor.FACEBOOK);
    private RequestThrottler pubnativeThrottler = new RequestThrottler(4, HSNativeAd.AdVendor.PUBNATIVE);
    private RequestThrottler leadboltThrottler = new RequestThrottler(4, HSNativeAd.AdVendor.LEADBOLT);
    private RequestThrottler applovinThrottler = new RequestThrottler(4, HSNativeAd.AdVendor.APPLOVIN);
    private RequestThrottler startappThrottler = new RequestThrottler(4, HSNativeAd.AdVendor.STARTAPP);
    private RequestThrottler mopubThrottler = new RequestThrottler(4, HSNativeAd.AdVendor.MOPUB);
    private RequestThrottler appnextThrottler = new RequestThrottler(4, HSNativeAd.AdVendor.APPNEXT);
    private RequestThrottler avocarrotThrottler = new RequestThrottler(4, HSNativeAd.AdVendor.AVOCARROT);
    /**
     * Built once in the constructor and also handed to AdLoaderManager, so image loading and every
     * caller of getExecutor share this one pool.
     */
    private ThreadPoolExecutor executor;

    private DefaultNativeAdFactory(){
        // Registered before the first round of caps is applied, so a config change arriving after
        // construction is not missed.
        NotificationCenter.addObserver("hs.commons.config.CONFIG_CHANGED", configChangeObserver);
        for(HSNativeAd.AdVendor vendor : HSNativeAd.AdVendor.values()){
            if(vendor != HSNativeAd.AdVendor.UNKNOWN){
                applyFrequencyCap(vendor);
            }

        }
        // Core 5, max 10, 10-second keep-alive, unbounded queue. A ThreadPoolExecutor adds threads
        // beyond the core count only when its queue refuses a task, and an unbounded
        // LinkedBlockingQueue does not refuse one. So at most 5 threads run and further tasks wait
        // in the queue.
        executor = new ThreadPoolExecutor(5, 10, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        HSConfig.init(HSApplication.getContext());
        // The loader config takes the executor built just above, so the executor must exist before
        // this line runs.
        AdLoaderManager.getInstance().init(new AdLoaderConfig.AdLoaderConfigBuilder(HSApplication.getContext()).setExecutor(executor).build());
    }

    /**
     * Looks up nativeAdsBase/expireTime/<vendor>, in seconds, trying three spellings of the vendor
     * name in turn: all lower case, capitalised, then upper case; for ADMOB that is admob, Admob,
     * ADMOB. A negative result counts as missing and moves on to the next spelling. Only the last
     * lookup falls back to getDefaultExpireTime. A configured 0 is not negative, so it is returned
     * as is.
     */
    private int getExpireTime(HSNativeAd.AdVendor adVendor){
        int expireTime = HSConfig.optInteger(-1, "nativeAdsBase", "expireTime", adVendor.name().toLowerCase());
        if(expireTime < 0) {
            // The first letter in upper case plus the rest in lower case, e.g. PUBNATIVE becomes
            // Pubnative.
            expireTime = HSConfig.optInteger(-1, "nativeAdsBase", "expireTime", adVendor.name().substring(0, 1).toUpperCase() + adVendor.name().substring(1).toLowerCase());
            if (expireTime < 0) {
                expireTime = HSConfig.optInteger(getDefaultExpireTime(adVendor), "nativeAdsBase", "expireTime", adVendor.name().toUpperCase());
            }
        }

        return expireTime;
    }

    /**
     *
     * Constructed with singleton pattern
     *
     * @return the instance of {@link DefaultNativeAdFactory}
     */
    public static DefaultNativeAdFactory getInstance() {
        // The first check avoids locking once the instance exists. The second, made under the
        // class lock, stops two threads that both saw null from building two factories, which
        // would register two observers and initialise the loader twice.
        if (instance == null){
            synchronized (DefaultNativeAdFactory.class){
                if(instance == null){
                    instance = new DefaultNativeAdFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns seconds, not milliseconds. The switch has only a default branch, so the vendor
     * argument does not change the result.
     */
    private int getDefaultExpireTime(HSNativeAd.AdVendor adVendor){
        // Every vendor currently gets 3600 seconds, which becomes 3600 * 1000 = 3,600,000 ms in
        // createNativeAd.
        int expireTime = 3600;
        switch (adVendor){
            default:
                expireTime = 3600;
                break;
        }
        return expireTime;
    }

    /**
     * Resolves the cap with the same three-spelling lookup as getExpireTime, falling back to the
     * default only on the upper-case lookup.
     */
    private void applyFrequencyCap(HSNativeAd.AdVendor adVendor){
        int frequencyCap = HSConfig.optInteger(-1, "nativeAdsBase", "frequencyCap", adVendor.name().toLowerCase());
        if(frequencyCap < 0){
            frequencyCap = HSConfig.optInteger(-1, "nativeAdsBase", "frequencyCap", adVendor.name().substring(0, 1).toUpperCase() + adVendor.name().substring(1).toLowerCase());
            if(frequencyCap < 0) {
                frequencyCap = HSConfig.optInteger(getDefaultFrequencyCap(adVendor), "nativeAdsBase", "frequencyCap", adVendor.name().toUpperCase());
            }
        }
        // Unlike expire time, a cap of 0 or less is replaced. For example, config facebook=0
        // passes the first lookup because 0 is not below 0, then becomes 4 here.
        if(frequencyCap <= 0) {
            frequencyCap = getDefaultFrequencyCap(adVendor);
        }

        // ADMOB and ADX keep separate throttlers even though both build AdmobNativeAd. A vendor
        // with no case here, such as UNKNOWN, changes nothing.
        switch (adVendor){
            case FACEBOOK:
                facebookThrottler.setMaxRequests(frequencyCap);
                break;
            case ADMOB:
                admobThrottler.setMaxRequests(frequencyCap);
                break;
            case ADX:
                adxThrottler.setMaxRequests(frequencyCap);
                break;
            case PUBNATIVE:
                pubnativeThrottler.setMaxRequests(frequencyCap);
                break;
            case LEADBOLT:
                leadboltThrottler.setMaxRequests(frequencyCap);
                break;
            case APPLOVIN:
                applovinThrottler.setMaxRequests(frequencyCap);
                break;
            case STARTAPP:
                startappThrottler.setMaxRequests(frequencyCap);
                break;
            case MOPUB:
                mopubThrottler.setMaxRequests(frequencyCap);
                break;
            case APPNEXT:
                appnextThrottler.setMaxRequests(frequencyCap);
                break;
            case AVOCARROT:
                avocarrotThrottler.setMaxRequests(frequencyCap);
                break;
        }
    }

    /**
     * The switch has only a default branch, so every vendor gets 4 whatever its name.
     */
    private int getDefaultFrequencyCap(HSNativeAd.AdVendor adVendor){
        int frequencyCap = 4;
        switch (adVendor){
            default:
                frequencyCap = 4;
                break;
        }
        return frequencyCap;
    }


    @Override
    public HSNativeAdContainerView createContainerView(Context context, View nativeAdView) {
        // Each call wraps the given view in a new NativeAdContainerView; nothing is cached.
        return new NativeAdContainerView(context, nativeAdView);
    }

    /**
     * Checks its input and builds one ad for the vendor; allId[0] is the first id argument for
     * every vendor, while the use of allId[1] differs per vendor. Most failures throw
     * HSNativeAdException. A missing vendor SDK instead throws an unchecked RuntimeException when
     * HSLogger is in debug mode. A vendor with no case, such as UNKNOWN, falls through the switch
     * and null is returned. A null adVendor makes the switch throw NullPointerException.
     */
    public HSNativeAd createNativeAd( Context context, HSNativeAd.AdVendor adVendor, float cpm,
                                      String location, NativeAdConfig config, String... allId
                                      ) throws HSNativeAdException {

        HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), adVendor = " + adVendor + " cpm = " + cpm + " ids = " + allId);
        // Checked before the switch so every case can read allId[0]; any need for a second id is
        // checked per vendor.
        if(allId == null || allId.length <= 0){
            HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), ids is null Or the length of ids is 0!" );
            throw new HSNativeAdException("Failed to Create Ad, The Ad's were in the wrong!");
        }

        BaseNativeAd nativeAd = null;
        // Each case checks the minimum Android version, then that the vendor SDK is present, then
        // builds the ad with that vendor's own throttler.
        switch (adVendor) {
            case FACEBOOK:
                /**
                 *  The Facebook's NativeAd require the Android version in ICE_CREAM_SANDWICH_MR1(API-15) or later.
                 */
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), SDK_INT < ICE_CREAM_SANDWICH_MR1");
                    throw new HSNativeAdException( "Failed to Create Ad, The Android version wasn't supported!");
                }
                if(!FacebookNativeAd.isSdkAvailable()){
                    if(HSLogger.isDebugging()){
                        HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), Facebook SDK isn't Found!");
                        throw new RuntimeException("Facebook sdk is not found");
                    }else{
                        throw new HSNativeAdException( "Facebook sdk is not found");
                    }
                }
                String testDeviceId = null;
                // For Facebook the second id is optional and is passed as a test device id, or
                // null when only one id is given.
                if(allId.length > 1) {
                    testDeviceId = allId[1];
                }
                // Expire time goes from seconds to milliseconds in int arithmetic, so a configured
                // value above 2,147,483 seconds overflows when multiplied by 1000.
                nativeAd = new FacebookNativeAd(context, allId[0], testDeviceId, getExpireTime(adVendor)*1000, cpm, location, facebookThrottler, config);
                break;
            case ADMOB:
            case ADX:
                /**
                 * The ADMOB's NativeAd require the Android version in GINGERBREAD(API-9) or later.
                 */
                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), SDK_INT < GINGERBREAD");
                    throw new HSNativeAdException( "Failed to Create Ad, The Android version wasn't supported!");
                }
                if(!AdmobNativeAd.isSdkAvailable()){
                    if(HSLogger.isDebugging()){
                        HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), " + adVendor.name() + " SDK isn't Found!");
                        throw new RuntimeException(adVendor.name() + " sdk is not found");
                    }else{
                        throw new HSNativeAdException( adVendor.name() + " sdk is not found");
                    }
                }
                String appIdForAdmob = null;
                if(allId.length > 1) {
                    appIdForAdmob = allId[1];
                }
                // ADMOB and ADX share the Admob ad class and SDK check, but the throttler is
                // picked by vendor so their request caps stay separate. The second id, if any, is
                // passed as the app id.
                nativeAd = new AdmobNativeAd(context, allId[0], appIdForAdmob, getExpireTime(adVendor)*1000, cpm, location, adVendor == HSNativeAd.AdVendor.ADMOB ? admobThrottler : adxThrottler, config);
                break;
            case PUBNATIVE:
                /**
                 *  The Pubnative's NativeAd require the Android version in GINGERBREAD_MR1(API-10) or later.
                 */
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1){
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), SDK_INT < GINGERBREAD_MR1");
                    throw new HSNativeAdException( "Failed to Create Ad, The Android version wasn't supported!");
                }
                if(!PubnativeNativeAd.isSdkAvailable()){
                    if(HSLogger.isDebugging()){
                        HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), Facebook SDK isn't Found!");
                        throw new RuntimeException("Pubnative sdk is not found");
                    }else{
                        throw new HSNativeAdException( "Pubnative sdk is not found");
                    }
                }
                nativeAd = new PubnativeNativeAd(context, allId[0], getExpireTime(adVendor)*1000, cpm, location, pubnativeThrottler, config);
                break;
            case LEADBOLT:
                /**
                 *  The Leadbolt's NativeAd require the Android version in GINGERBREAD(API-9) or later.
                 */
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), SDK_INT < GINGERBREAD");
                    throw new HSNativeAdException( "Failed to Create Ad, The Android version wasn't supported!");
                }
                if(!LeadboltNativeAd.isSdkAvailable()){
                    if(HSLogger.isDebugging()){
                        HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), Leadbolt SDK isn't Found!");
                        throw new RuntimeException("Leadbolt SDK is not found!");
                    }else{
                        throw new HSNativeAdException( "Leadbolt sdk is not found");
                    }
                }
                nativeAd = new LeadboltNativeAd(context, allId[0], getExpireTime(adVendor)*1000, cpm, location, leadboltThrottler, config);
                break;
            case APPLOVIN:
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), SDK_INT < GINGERBREAD");
                    throw new HSNativeAdException("Failed to Create Ad, The Android version wasn't supported!");
                }
                if(!ApplovinNativeAd.isSdkAvailable()){
                    if(HSLogger.isDebugging()){
                        HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), Applovin SDK isn't Found!");
                        throw new RuntimeException("AppLovin sdk is not found");
                    }else{
                        throw new HSNativeAdException("AppLovin sdk is not found");
                    }
                }
                nativeAd = new ApplovinNativeAd(context, allId[0], getExpireTime(adVendor)*1000, cpm, location, applovinThrottler, config);
                break;
            case STARTAPP:
                /**
                 *  The Startapp's NativeAd require the Android version in GINGERBREAD_MR1(API-10) or later.
                 */
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1){
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), SDK_INT < GINGERBREAD_MR1");
                    throw new HSNativeAdException( "Failed to Create Ad, The Android version wasn't supported!");
                }
                // Startapp needs two ids, and this check runs before the SDK check, so a single id
                // fails here even when the SDK is absent.
                if(allId.length <= 1){
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), The Startapp's NativeAd need two ids, But the ids.length <= 1");
                    throw new HSNativeAdException( "Failed to Create Ad, The Ad's were in the wrong!");
                }
                if(!StartappNativeAd.isSdkAvailable()){
                    if(HSLogger.isDebugging()){
                        HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), Startapp SDK isn't Found!");
                        throw new RuntimeException("Startapp sdk is not found");
                    }else{
                        throw new HSNativeAdException( "Startapp sdk is not found");
                    }
                }
                nativeAd = new StartappNativeAd(context, allId[0], allId[1], getExpireTime(adVendor)*1000, cpm, location, startappThrottler, config);
                break;
            case MOPUB:
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), SDK_INT < GINGERBREAD");
                    throw new HSNativeAdException( "Failed to Create Ad, The Android version wasn't supported!");
                }
                if(!MopubNativeAd.isSdkAvailable()){
                    if(HSLogger.isDebugging()){
                        HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), MopubNativeAD SDK isn't Found!");
                        throw new RuntimeException("Mopub sdk is not found");
                    }else{
                        throw new HSNativeAdException( "Mopub sdk is not found");
                    }
                }
                nativeAd = new MopubNativeAd(context, allId[0], getExpireTime(adVendor)*1000, cpm, location, mopubThrottler, config);
                break;
            case APPNEXT:
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), SDK_INT < GINGERBREAD");
                    throw new HSNativeAdException( "Failed to Create Ad, The Android version wasn't supported!");
                }
                if(!AppnextNativeAd.isSdkAvailable()){
                    if(HSLogger.isDebugging()){
                        HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), AppnextNativeAd SDK isn't Found!");
                        throw new RuntimeException("Appnext sdk is not found");
                    }else{
                        throw new HSNativeAdException( "Appnext sdk is not found");
                    }
                }
                nativeAd = new AppnextNativeAd(context, allId[0], getExpireTime(adVendor)*1000, cpm, location, appnextThrottler, config);
                break;
            case AVOCARROT:
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), SDK_INT < GINGERBREAD");
                    throw new HSNativeAdException( "Failed to Create Ad, The Android version wasn't supported!");
                }
                if(!AvocarrotNativeAd.isSdkAvailable()){
                    if(HSLogger.isDebugging()){
                        HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), AvocarrotNativeAd SDK isn't Found!");
                        throw new RuntimeException("Avocarrot sdk is not found");
                    }else{
                        throw new HSNativeAdException( "Avocarrot sdk is not found");
                    }
                }
                // Unlike Startapp, Avocarrot's two-id check runs after the SDK check, so with one
                // id and no SDK the SDK error is the one thrown.
                if(allId.length < 2){
                    HSLogger.log("HSLog.NativeAdFactory", "createNativeAd(), The Avocarrot's NativeAd need one, But the ids.length < 2");
                    throw new HSNativeAdException( "Failed to Create Ad, The Ad's were in the wrong!");
                }
                nativeAd = new AvocarrotNativeAd(context, allId[0], allId[1], getExpireTime(adVendor)*1000, cpm, location, avocarrotThrottler, config);
                break;
        }

        // Holds a built ad for every vendor with a case above, and null otherwise.
        return nativeAd;
    }

    @Override
    public HSNativeAd createNativeAd( Context context, HSNativeAd.AdVendor adVendor, float cpm,
                                       String location, NativeAdOptions nativeAdOptions,
                                       String... allId)
            throws HSNativeAdException {
        // Wraps the options in a NativeAdConfig and delegates, so both overloads go through the
        // same checks.
        return createNativeAd(context, adVendor, cpm, location, new NativeAdConfig(nativeAdOptions), allId);
    }

    /**
     * Returns the same pool passed to AdLoaderManager, so tasks submitted here compete with image
     * loading for its threads.
     */
    public ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
