/*
 * Keeps a small file cache of serialized objects and sets up app-wide state at startup. onCreate
 * picks the cache root (external storage when mounted, otherwise the internal cache folder, each
 * with an identity subfolder), creates the data folder, starts the image loader on an image
 * folder, and applies the font and locale settings. Each key maps to two files in the data folder:
 * key.data holds the serialized object and key.info the Date it was saved. isCached needs both
 * files, isExpired reads only the info file, and loadObject deletes both on any read failure.
 */
package com.selletia.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.selletia.core.component.imageloader.cache.disk.impl.FileDiskCache;
import com.selletia.core.component.imageloader.cache.disk.naming.HashFileNameGenerator;
import com.selletia.core.component.imageloader.core.ImageLoader;
import com.selletia.core.component.imageloader.core.ImageLoaderConfig;
import com.selletia.core.component.imageloader.core.ImageLoaderConfigBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public final class CacheUtils extends Application {

    /**
     * Set in onCreate from the package name and used only to build the external cache path.
     */
    static String appPackage;
    /** The same folder as the app's cache root (this class is not the app's Application) */
    static String cacheRoot = com.selletia.nabzebazaar.data.StorageUtils.externalRoot;

    /**
     * Writes the object and its timestamp to the data cache directory.
     * @param dataKey
     * @param object
     */
    public static void saveObject(String dataKey, Object object) {
        // The path is cacheRoot plus "data", so it relies on cacheRoot ending with a separator, as
        // both onCreate values do; if the data folder does not exist, FileNotFoundException is
        // swallowed and nothing is saved.
        try (ObjectOutput output = new ObjectOutputStream(new FileOutputStream(new File(cacheRoot + "data", dataKey + ".data")))) {
            ObjectSerializer serializer = new ObjectSerializer();
            // A value that is not Serializable fails this cast with ClassCastException, which the
            // catches below do not handle; what gets stored is the serializer's output, which
            // loadObject later reads back as a String.
            output.writeObject(serializer.serialize((Serializable) object));
            output.close();

            // The timestamp is written only after the data write succeeds, so a failed data write
            // never creates a fresh .info file.
            try (ObjectOutput infoOutput = new ObjectOutputStream(new FileOutputStream(new File(cacheRoot + "data", dataKey + ".info")))) {
                infoOutput.writeObject(serializer.serialize(new Date()));
            }

            System.gc();
        } catch (FileNotFoundException e) {
        } catch (IOException ex) {
        }
    }

    /**
     * Loads an object from the data cache directory; the entry is removed if it cannot be read.
     * @param dataKey
     * @return {@link Object}
     */
    public static Object loadObject(String dataKey) {
        String temp;
        File dataFile = new File(cacheRoot + "data", dataKey + ".data");
        try (FileInputStream file = new FileInputStream(dataFile);
             ObjectInputStream input = ObjectSerializer.open(file)) {
            temp = (String) input.readObject();
            ObjectSerializer serializer = new ObjectSerializer();
            return serializer.deserialize(temp);
        } catch (final Exception ex) {
            // Any failure (missing file, wrong stored type, bad serialized form) deletes both
            // files so the broken entry is not read again, and the caller gets null.
            removeCache(dataKey);
        }
        return null;
    }

    // True when the entry was stored more than limit seconds before today, or its date cannot be read.
    public static Boolean isExpired(String key, Date today, int limit) {
        boolean expired = false;
        File dataInfo = new File(cacheRoot + "data", key + ".info");
        try (FileInputStream file = new FileInputStream(dataInfo);
             ObjectInputStream input = ObjectSerializer.open(file)) {
            String temp = (String) input.readObject();

            Date cacheDate = (Date) ObjectSerializer.deserialize(temp);
            // Age in whole seconds with milliseconds truncated: saved at 10:00:00.900 and checked
            // at 10:05:00.000 gives 299, which with limit 300 is not expired; only 301 or more
            // exceeds the limit.
            long diff = (today.getTime() - cacheDate.getTime()) / 1000;
            if (diff > limit)
                expired = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // A missing or unreadable info file counts as expired.
            expired = true;
        }

        return expired;
    }

    public static boolean isCached(String key) {
        File dataInfo = new File(cacheRoot + "data", key + ".info");
        File dataFile = new File(cacheRoot + "data", key + ".data");
        // Both files must exist, so a key whose timestamp was never written is not reported as
        // cached.
        return dataInfo.exists() && dataFile.exists();
    }

    public static void removeCache(String key) {
        File dataFile = new File(cacheRoot + "data", key + ".data");
        if (dataFile.exists())
            dataFile.delete();

        File dataInfo = new File(cacheRoot + "data", key + ".info");
        if (dataInfo.exists())
            dataInfo.delete();
    }

    public static void clearDir(Context context, String path) {
        // Only the folder's contents are removed; the folder itself stays.
        File directory = new File(cacheRoot + path + File.separator);

        if (directory.exists()) {
            String[] children = directory.list();
            for (String aChildren : children)
                deleteRecursive(new File(directory, aChildren));
        }
    }

    /**
     * Depth-first, because a directory must be empty before it can be deleted; the first child
     * that fails to delete stops the walk and returns false, leaving the remaining entries in
     * place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (String aChildren : children) {
                if (!deleteRecursive(new File(fileOrDirectory, aChildren)))
                    return false;
            }
        }
        return fileOrDirectory.delete();
    }


    @Override
    public void onCreate() {
        appPackage = getApplicationContext().getPackageName();

        // The external root is Android/data/package/cache/identity under external storage, and the
        // internal one is the app cache folder plus the identity; both end with a separator, which
        // every path builder here depends on.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + appPackage + File.separator + "cache" + File.separator + AppIdentity.getIdentity(getApplicationContext()) + File.separator;
        } else {
            cacheRoot = getCacheDir().getPath() + File.separator + AppIdentity.getIdentity(getApplicationContext()) + File.separator;
        }
        // Called for its side effect: it creates the data folder and its .nomedia file before
        // anything is saved.
        getDataDirectory();

        // Must run after cacheRoot is set, because getImageDir builds the disk cache folder from
        // it; the loader uses 4 threads at priority 5 and names cached files by hash.
        ImageLoaderConfig config = new ImageLoaderConfigBuilder(getApplicationContext())
                .threadPoolSize(4)
                .threadPriority(5)
                .memoryCacheSize(1500000)
                .memoryCache()
                .diskCache(new FileDiskCache(new File(getImageDir())))
                .fileNameGenerator(new HashFileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);

        String font = "1002";
        if (Build.VERSION.SDK_INT >= 11) {
            font = "1001";
        }
        // The stored font_override string is parsed as an int, so a non-numeric stored value
        // throws NumberFormatException here; the default string depends on whether the SDK level
        // is at least 11.
        FontHelper.fontOverride = Integer.parseInt(
                PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext()).getString("font_override", font));

        applyLocaleOverride(this);


        super.onCreate();
    }


    /**
     * Gets data directory.
     *
     * @return the data directory
     */
    public static String getDataDirectory() {
        // The .nomedia file keeps the media scanner out of the folder; createNewFile just returns
        // false if the file already exists.
        String dataDir = cacheRoot + "data" + File.separator;
        new File(dataDir).mkdirs();
        try {
            new File(dataDir, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataDir;
    }

    /** The folder that downloads (the app update) go to: the data folder. */
    public static String getCachePath() {
        return getDataDirectory();
    }

    public static void setLocale(Context context, String lang) {
        Configuration config = new Configuration();
        // An empty or null language falls back to the device default locale; the new Configuration
        // carries only the locale.
        if (!TextUtils.isEmpty(lang)) {
            config.locale = new Locale(lang);
        } else {
            config.locale = Locale.getDefault();
        }
        context.getResources().updateConfiguration(config,
                null);
    }

    public static void applyLocaleOverride(Context context) {
        String locale = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "locale_override", "fa");
        setLocale(context, locale);
    }

    /**
     * Gets image dir.
     *
     * @return the image dir
     */
    public static String getImageDir() {
        String imageDir = cacheRoot + "image" + File.separator;
        new File(imageDir).mkdirs();
        try {
            new File(imageDir, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageDir;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reapplies the stored locale override after every configuration change, once the
        // superclass has handled it.
        applyLocaleOverride(this);
    }
}
