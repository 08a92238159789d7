/*
 * File helpers over two root paths, internalRoot and externalRoot. The roots must be set before
 * any call and must end with a separator, because "data" is appended directly; for example, root
 * "/r/" gives "/r/data/". clearCache also removes the "shash" and "chash" preferences, so the next
 * list loads start without a hash.
 */
package com.selletia.nabzebazaar.data;

import android.content.Context;

import com.selletia.nabzebazaar.app.NabzeBazaarApp;

import java.io.File;
import java.io.IOException;

/**
 * Helper class for public/private/cache directories.
 */
public final class StorageUtils {

    public static String internalRoot;
    public static String externalRoot;

    /**
     * Creates the directory and an empty ".nomedia" file, which tells the Android media scanner to
     * skip the directory. Failures are ignored, so the path is returned even if nothing was
     * created.
     */
    public static String getExternalDataDir() {
        String dataDir = externalRoot + "data" + File.separator;
        File dataDirFile = new File(dataDir);
        dataDirFile.mkdirs();
        try {
            File nomediaFile = new File(dataDir, ".nomedia");
            nomediaFile.createNewFile();
        } catch (IOException e) {
            // ignore
        }
        return dataDir;
    }


    public static String getInternalDataDir() {
        String dataDir = internalRoot + "data" + File.separator;
        File dataDirFile = new File(dataDir);
        dataDirFile.mkdirs();
        try {
            File nomediaFile = new File(dataDir, ".nomedia");
            nomediaFile.createNewFile();
        } catch (IOException e) {
            // ignore
        }
        return dataDir;
    }

    /**
     * Deletes depth-first. The first child that fails to delete stops the walk and returns false,
     * leaving that directory and its remaining children in place.
     */
    private static boolean deleteRecursive(File fileOrDir) {
        boolean success = true;

        if (fileOrDir.isDirectory()) {
            for (String child : fileOrDir.list()) {
                success = deleteRecursive(new File(fileOrDir, child));
                if (!success) {
                    break;
                }
            }
        }
        if (success) {
            success = fileOrDir.delete();
        } else {
            return false;
        }
        return success;
    }

    /**
     * Empties the directory under externalRoot but keeps the directory itself. A missing directory
     * is a no-op, and individual delete results are ignored.
     */
    public static void clearDirectory(String dir) {
        File fileOrDir = new File(externalRoot + dir + File.separator);
        if (!fileOrDir.exists()) {
            return;
        }

        for (String child : fileOrDir.list()) {
            deleteRecursive(new File(fileOrDir, child));
        }
    }

    public static void clearCache() {
        // The hashes are removed before the files. apply writes the change asynchronously.
        NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .remove("shash").remove("chash").apply();

        File cacheDir = NabzeBazaarApp.getInstance().getCacheDir();
        if (!cacheDir.exists()) {
            return;
        }
        for (String entry : cacheDir.list()) {
            deleteRecursive(new File(cacheDir, entry));
        }
    }
}
