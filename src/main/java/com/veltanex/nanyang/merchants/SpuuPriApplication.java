package com.veltanex.nanyang.merchants;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veltanex.nanyang.merchants.greendao.DaoMaster;
import com.veltanex.nanyang.merchants.greendao.DaoSession;

/**
 * The app: at start it sets up the image loader and the local database that the screens and
 * caches use. The flags tell which order sub-tab is showing.
 */
public class SpuuPriApplication extends Application {
    /**
     * Static and mutable, shared by every screen, and back to false whenever the process restarts.
     */
    public static boolean isScendShowing, isTab1, isTab2, isTab3, isTab4;

    private static Context context;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, so static callers can reach it without an activity. It is null
        // before onCreate.
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Opens or creates "merchants-db" on the main thread during start-up. getDaoSession
        // returns null before this line runs.
        daoSession = new DaoMaster(new DaoMaster.OpenHelper(this, "merchants-db").getWritableDatabase()).newSession();
    }

    public static Context getContext() {
        return context;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
