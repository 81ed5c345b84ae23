/*
 * Sets up process-wide services at start: crash capture, hot-fix patching, file caches, the image
 * loader and an optional server override. It then restores the login session, current trip plan
 * and travel agency config from SharedPrefsHelper into public fields. Other code reads these
 * fields directly and changes them through the setters. Each setter assigns the field and persists
 * it under a fixed key, so the memory and stored copies stay in step. login fills the token and
 * user, and logout clears the default store and returns to LoginActivity.
 */
package com.telbetra.hct_guide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telbetra.hct_guide.activity.LoginActivity;
import com.telbetra.hct_guide.bean.TravelAgencyConfig;
import com.telbetra.hct_guide.bean.TripPlan;
import com.telbetra.hct_guide.bean.User;
import com.telbetra.hct_guide.bean.arrange.ArrangeData;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.flags.AppFlags;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.telbetra.hct_guide.util.SharedPrefsHelper;
import com.telbetra.hct_guide.util.StoreManager;
import com.telbetra.hct_guide.util.TrustingImageDownloader;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.taobao.hotfix.HotFixManager;
import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.R;

public class App extends Application {
    public Context context;
    public SharedPrefsHelper preferences;
    public String token;
    public User user;
    public String lastMobile;
    public TripPlan tripPlan; // 当前使用的行程单
    public int currentIndex = -1;
    public TravelAgencyConfig travelAgencyConfig; // 旅行社配置信息
    public ArrangeData tempArrangeData;
    public String tempJson;
    public int unAdvert;
    public String advertUrl;

    @Override
    public void onCreate() {
        initHotfix();
        // Exception capture is on only when AppFlags.enabled; the same flag, when off, enables
        // hot-fix debug and allows the test server override.
        if (AppFlags.enabled) {
            MobclickAgent.setCatchUncaughtExceptions(true);
        } else {
            MobclickAgent.setCatchUncaughtExceptions(false);
        }

        // context must be set before preferences, the file caches and StoreManager, which all take
        // it.
        this.context = getApplicationContext();
        this.preferences = new SharedPrefsHelper(context);
        // Both directory calls assume external storage is available; the platform returns null for
        // them when it is not.
        String downloadPath = getExternalFilesDir("").getAbsolutePath();
        String cachePath = getExternalCacheDir().getAbsolutePath();
        FileCacheManager.init(this.context, downloadPath, cachePath);
        StoreManager.init(context);

        // The three loads run after preferences is created, because each reads from it.
        loadUserSession();

        loadTripPlan();

        loadTravelAgencyConfig();

        initImageLoader();

        // Runs last and changes ApiConstants only when the flag is off and a test IP was saved.
        initServerAddress();

    }

    private void initHotfix() {
        // The version comes from CommonUtils, and the patch-status callback below has an empty
        // body, so load results are not acted on.
        HotFixManager.getInstance()
                .setContext(this)
                .setAppVersion(CommonUtils.getAppVersionName(this))
                .setAppId("YOUR_HOTFIX_APP_ID")
                .setAesKey(null)
                .setSupportHotpatch(true)
                .setEnableDebug(!AppFlags.enabled)
                .setPatchLoadStatusStub(new com.taobao.hotfix.a_2() {

                    @Override
                    public void a(int mode, int code, String info, int handlePatchVersion) {

                    }
                }).initialize();
    }

    private void initServerAddress() {
        if (!AppFlags.enabled) {
            // Test settings live in the separately named "app_other" store, not the default store
            // held in preferences.
            String ip = new SharedPrefsHelper(this.context, "app_other").getString("test_config_ip");
            String port = new SharedPrefsHelper(this.context, "app_other").getString("test_config_port");
            if (!TextUtils.isEmpty(ip)) {
                String address = "http://" + ip;
                if (!TextUtils.isEmpty(port)) {
                    address += ":" + port;
                }
                ApiConstants.setServerAddress(address);
            }
        }
    }

    private void initImageLoader() {
        L.writeLogs(false);
        // pic_fail stands in while loading, for an empty URI and on failure; images are cached
        // both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_fail)
                .showImageForEmptyUri(R.drawable.pic_fail)
                .showImageOnFail(R.drawable.pic_fail).cacheInMemory(true)
                .cacheOnDisk(true).build();
        // Three download threads; WeakMemoryCache keeps bitmaps through weak references so the
        // garbage collector can reclaim them.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this.getApplicationContext())
                .threadPoolSize(3).defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .imageDownloader(new TrustingImageDownloader(this)).build();

        ImageLoader.getInstance().init(config);
    }

    private void loadTripPlan(){
        tripPlan = (TripPlan) preferences.getObject("current_trip_plan");
    }

    private void loadTravelAgencyConfig() {
        travelAgencyConfig = (TravelAgencyConfig) preferences.getObject("current_travelAgency_config");
        // Only the agency config gets a fallback, an empty TravelAgencyConfig, so callers can read
        // it without a null check; tripPlan and user can still be null.
        if (travelAgencyConfig == null) {
            travelAgencyConfig = new TravelAgencyConfig();
        }
    }

    public void loadUserSession() {
        // Public so the token and user can be reloaded from storage after startup.
        token = preferences.getString("token");
        user = (User) preferences.getObject("user");
    }

    public void logout(Activity activity) {
        MobclickAgent.onProfileSignOff();
        // Clears the default store and then nulls the fields, so isLoggedIn turns false; the
        // "app_other" data such as last_mobile is held in a separate store.
        preferences.clear();
        token = null;
        user = null;
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // Finishing the caller after starting LoginActivity removes it from the back stack.
        activity.finish();
    }

    /**
     * 登陆
     */
    public void login(Activity activity, User user) {
        // The profile id joins the user id and mobile number with "&"; for example, id 42 and
        // mobile "5551234" give "42&5551234".
        MobclickAgent.onProfileSignIn(user.getId() + "&" + user.getMobileNumber());
        saveLastMobile(user.getMobileNumber());
        // The token is set before the user, and both are persisted by their setters.
        setToken(user.getToken());
        setUser(user);
    }

    public void setTravelAgencyConfig(TravelAgencyConfig travelAgencyConfig) {
        this.travelAgencyConfig = travelAgencyConfig;
        preferences.putObject("current_travelAgency_config", this.travelAgencyConfig);
    }

    public void setTripPlan(TripPlan tripPlan){
        this.tripPlan = tripPlan;
        preferences.putObject("current_trip_plan", this.tripPlan);
    }

    public void setUser(User user) {
        this.user = user;
        preferences.putObject("user", this.user);
    }

    public void setArrangeData(ArrangeData data) {
        this.tempArrangeData = data;
        preferences.putObject("temp_arrange_data", this.tempArrangeData);
    }

    public void saveLastMobile(String mobile) {
        new SharedPrefsHelper(this.context, "app_other")
                .putString("last_mobile", mobile);
    }

    public void setToken(String token) {
        this.token = token;
        preferences.putString("token",
                this.token);
    }

    public boolean isLoggedIn(){
        // A null or empty token both count as logged out.
        return !TextUtils.isEmpty(token);
    }

    public void setTempJson(String tempJson) {
        this.tempJson = tempJson;
        preferences.putString("temp_json", this.tempJson);
    }
}
