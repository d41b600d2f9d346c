/*
 * Wraps Universal Image Loader. initLoader configures the shared ImageLoader, and each show method
 * displays a URL into an ImageView with one of three option presets that differ in placeholder
 * drawable and memory caching. initLoader has to run before any show call, and exceptions from
 * displayImage are caught and printed.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.global.GlobalKey;

import java.io.File;
import java.io.IOException;

public class ImageLoaderHelper {


    /**
     * 宽带移动一填购地址图片
     *
     * @param url       图片url
     * @param imageView ImageView
     */
    public static void showBroadBandImg(String url, ImageView imageView) {
        try {
            // Broadband-net preset: disk cache only, with the same drawable for loading, an empty
            // URI and failure.
            ImageLoader.getInstance().displayImage(url, imageView, getBroadBandOption());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统默认设置资源下载图片
     *
     * @param url
     * @param imageView
     */
    public static void showBroadBandAdImg(String url, ImageView imageView) {
        try {
            // Only this preset keeps bitmaps in memory, and it sets no loading placeholder, so the
            // view keeps its previous content until the image arrives.
            ImageLoader.getInstance().displayImage(url, imageView, getBroadBandAdOption());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认用户头像
     *
     * @param url
     * @param imageView
     */
    public static void showDefaultUserAdminAvatar(String url, ImageView imageView) {
        try {
            ImageLoader.getInstance().displayImage(url, imageView, getUserAvatarOption());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DisplayImageOptions getBroadBandAdOption() {
        // A new options object is built on every call, so the presets share no state.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.icon_broad_band_start)
                .showImageOnFail(R.drawable.icon_broad_band_start)
                .build();
        return options;
    }

    public static DisplayImageOptions getBroadBandOption() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.icon_broad_band_net)
                .showImageOnFail(R.drawable.icon_broad_band_net)
                .showImageOnLoading(R.drawable.icon_broad_band_net)
                .build();
        return options;
    }

    public static DisplayImageOptions getUserAvatarOption() {
        // Avatar preset: default_user_avatar is shown while loading, for an empty URI and on
        // failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .showImageOnLoading(R.drawable.default_user_avatar)
                .build();
        return options;
    }

    /**
     * 初始化图片缓存
     *
     * @param context
     */
    public static void initLoader(Context context) {

        // Named cache folder in the app's own storage, resolved with the application context so no
        // activity is retained.
        File cachefolder = StorageUtils.getOwnCacheDirectory(context.getApplicationContext(),
                GlobalKey.EXTRA_STRING_CACHE_IMAGE_PATH);

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY - 2 is 5 - 2 = 3, so loader threads run below normal priority and leave
        // room for the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 500 * 1024 * 1024 = 524,288,000 bytes, which fits in an int; the LruDiskCache below sets
        // the same limit as a long.
        config.diskCacheSize(500 * 1024 * 1024); // 500 MiB
        try {
            // If the cache folder cannot be opened, the IOException is printed and the builder
            // keeps its own disk cache settings.
            config.diskCache(new LruDiskCache(cachefolder, new Md5FileNameGenerator(), 500L * 1024 * 1024));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // LIFO loads the most recently requested image first, which favours rows currently on
        // screen during fast scrolling.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Weak references let the garbage collector reclaim cached bitmaps under memory pressure.
        config.memoryCache(new WeakMemoryCache());
        // ImageLoader ignores a second init while it is already initialized, so repeated calls do
        // not change the configuration.
        ImageLoader.getInstance().init(config.build());
    }


}
