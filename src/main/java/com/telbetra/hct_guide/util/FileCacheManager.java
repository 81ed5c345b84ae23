/*
 * Keeps one download directory and one cache directory, created when init runs. It can total their
 * size recursively and empty either of them. getInstance returns null until init has been called.
 */
package com.telbetra.hct_guide.util;

import android.content.Context;

import java.io.File;

/**
 * The app's download folder (the main dir) and its cache folder.
 */
public class FileCacheManager {
    private static FileCacheManager instance;
    private final File mainDir;
    private final File cacheDir;

    /**
     * mkdirs does nothing if a directory already exists.
     */
    private FileCacheManager(String downloadDir, String cacheDir) {
        this.mainDir = new File(downloadDir);
        this.cacheDir = new File(cacheDir);
        this.mainDir.mkdirs();
        this.cacheDir.mkdirs();
    }

    /**
     * Each call replaces the previous instance.
     */
    public static void init(Context context, String downloadDir, String cacheDir) {
        instance = new FileCacheManager(downloadDir, cacheDir);
    }

    public static FileCacheManager getInstance() {
        return instance;
    }

    public String getMainDir() {
        // The trailing slash lets a file name be appended directly, as FileDownloader does.
        return mainDir.getAbsolutePath() + "/";
    }

    public File getFile(String name) {
        return new File(cacheDir, name);
    }

    /**
     * buildPath("a", "jpg") gives the absolute path of "a.jpg" inside the cache directory.
     */
    public String buildPath(String name, String ext) {
        return getFile(name + "." + ext).getAbsolutePath();
    }

    /**
     * Sums file lengths recursively; a directory that cannot be listed counts as 0.
     */
    public long getSize() {
        return size(mainDir) + size(cacheDir);
    }

    public void clearDirs(boolean main, boolean cache) {
        if (main) delete(mainDir);
        if (cache) delete(cacheDir);
    }

    private static long size(File f) {
        long sum = 0;
        File[] files = f.listFiles();
        if (files != null) for (File c : files) sum += c.isDirectory() ? size(c) : c.length();
        return sum;
    }

    /**
     * Removes everything inside dir but keeps dir itself. Children are deleted first so each
     * subdirectory is empty before its own delete.
     */
    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files != null) for (File c : files) {
            if (c.isDirectory()) delete(c);
            c.delete();
        }
    }
}
