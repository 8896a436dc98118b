package com.garneno.logistics.qsy.manager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * Load the specify url image and setup it in the ImageView.
 */
public class ImageLoadingManager {

    /**
     * Built during class initialization, so the first use of this class configures the ImageLoader
     * singleton; the static block then registers the instance.
     */
    private static final ImageLoadingManager instance = new ImageLoadingManager();

    static {
        QsyApplication.getInstance().addManager(instance);
    }

    public static ImageLoadingManager getInstance() {
        return instance;
    }


    private static final String mainImageCache = "main_image";

    /**
     * Field initializers run before the constructor body, so this is set when the constructor
     * picks a configuration. It is null when external storage is unavailable, and the load methods
     * check it.
     */
    private File cache = QsyApplication.getInstance().getExternalFilesDir(mainImageCache);

    private DisplayImageOptions options;
    private DisplayImageOptions mainOptions;
    private DisplayImageOptions otherOptions;
    private DisplayImageOptions bannerOptions;
    private DisplayImageOptions flashSaleBannerOptions;
    private Drawable white;

    public ImageLoadingManager() {
        // Both branches use two loader threads, serve the newest queued request first (LIFO) and
        // set a memory size of 5 * 1024 * 1024 = 5,242,880 bytes.
        ImageLoaderConfiguration config;
        // With a cache directory, images are also written to disk under main_image; disk size is
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        if (cache != null) {
            config = new ImageLoaderConfiguration.Builder(QsyApplication.getInstance())
                    // Allows you to specify
                    // the maximum number of
                    // loading threads for your
                    // image
                    .threadPoolSize(2)
                    // Set the priority of the
                    // load thread
                    .threadPriority(3)
                    // Disable the cache of this
                    // configuration file in memory
                    // multi-size image

                    .denyCacheImageMultipleSizesInMemory()
                    // set memory cache
                    .memoryCache(new WeakMemoryCache())

                    // Set the maximum memory e
                    // specified limit = 5M
                    .memoryCacheSize(5 * 1024 * 1024)
                    .memoryCacheSizePercentage(13)
                    // Disk cache naming method
                    // Use MD5 algorithm uniqueness
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    // Set disk cache directory
                    .diskCache(
                            new UnlimitedDiscCache(QsyApplication
                                    .getInstance().getExternalFilesDir(
                                            mainImageCache))).
                            // Set disk cache file size = 50M
                            diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        } else {
            // Without external storage no disk cache directory is set here. The other settings
            // match the branch above.
            config = new ImageLoaderConfiguration.Builder(QsyApplication.getInstance())
                    // Allows you to specify
                    // the maximum number of
                    // loading threads for your
                    // image
                    .threadPoolSize(2)
                    // Set the priority of the
                    // load thread
                    .threadPriority(3)
                    // Disable the cache of this
                    // configuration file in memory
                    // multi-size image
                    .denyCacheImageMultipleSizesInMemory()

                    // set memory cache
                    .memoryCache(new WeakMemoryCache())

                    // Set the maximum memory e
                    // specified limit = 5M
                    .memoryCacheSize(5 * 1024 * 1024)
                    .memoryCacheSizePercentage(13)
                    // Disk cache naming method
                    // Use MD5 algorithm uniqueness
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())

                    // Set disk cache file size = 50M
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        }

        // Initialized in accordance with the configuration in the ImageLoader
        // file
        ImageLoader.getInstance().init(config);

        // Options configuration option load pictures on the
        // Pictures resources via resId display
        // for not empty URIs to display on the page
        // URIs, pictures or load display during failure
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.list_item_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // Set to download the picture cache
                // memory true 
                .cacheInMemory(true)
                // Do not cache the downloaded picture on disk
                .cacheOnDisk(false)
                // Respect the EXIF orientation of the picture
                .considerExifParams(true)
                .build();
        // A transparent 450x450 bitmap shown while main images load, instead of the
        // list_item_loading drawable that options uses.
        white = new BitmapDrawable(creatBackground());
        mainOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(white)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // Set to download the picture cache
                // memory true
                .cacheInMemory(true)
                        // Set the picture downloaded to the cache on SD卡 true
                .cacheOnDisk(true)
                        // Respect the EXIF orientation of the picture
                .considerExifParams(true)
                .build();

        // No placeholder images are set for loading, empty URIs or failures.
        otherOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // Set to download the picture cache
                // memory true
                .cacheInMemory(true)
                        // Set the picture downloaded to the cache on SD卡 true
                .cacheOnDisk(true)
                        // Respect the EXIF orientation of the picture
                .considerExifParams(true)
                .build();
    }

    /**
     * Paths are relative to Urls.IMAGE_DOMAIN. A null path or the bare domain gets the static
     * placeholder without a request. Uses options, which never caches on disk.
     */
    public void loadImg(String url, ImageView image) {
        if (url == null
                || url.trim().equalsIgnoreCase(Urls.IMAGE_DOMAIN)) {
            image.setImageResource(R.drawable.img_loading);
        } else {
            ImageLoader.getInstance()
                    .displayImage(Urls.IMAGE_DOMAIN + url, image, options);
        }
    }

    /**
     * Takes a full URL, unlike loadImg, which prefixes the domain. Disk caching through
     * mainOptions applies only when the external cache directory exists.
     */
    public void loadmainImg(String url, ImageView image) {
        if (url == null
                || url.trim().equalsIgnoreCase(Urls.IMAGE_DOMAIN)) {
            image.setImageResource(R.drawable.img_loading);
        } else if (cache != null) {
            ImageLoader.getInstance().displayImage(url, image, mainOptions);
        } else {
            ImageLoader.getInstance().displayImage(url, image, options);
        }

    }

    public void loadBanner(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, bannerOptions);
    }

    public void loadFlashSaleBanner(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView,
                flashSaleBannerOptions);
    }

    public void loadOther(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView,
                otherOptions);
    }

    /**
     * ARGB_4444 uses 2 bytes per pixel: 450 * 450 * 2 = 405,000 bytes, held by the white drawable
     * for the life of this manager.
     */
    private Bitmap creatBackground() {
        int width = 450;
        int height = 450;
        Bitmap b = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_4444);
        b.eraseColor(Color.TRANSPARENT);
        return b;
    }
}
