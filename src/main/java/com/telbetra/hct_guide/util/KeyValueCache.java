/*
 * Offers a string key-value store on disk built on FileCache, with one instance per directory and
 * process. getAsString reads a file fully, drops it when its CacheExpiry header has passed, and
 * returns the value without the header. put writes the value as given and then has FileCache
 * account for it, or removes the key when writing fails.
 */
package com.telbetra.hct_guide.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class KeyValueCache {
    /**
     * Static and unsynchronized; entries are keyed by absolute path plus a process-id suffix, and
     * getAbsoluteFile() and getAbsolutePath() yield the same string here.
     */
    private static Map<String, KeyValueCache> cacheInstances = new HashMap<>();

    private FileCache diskCache;

    private KeyValueCache(File cacheDir, long max_zise, int max_count) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        diskCache = new FileCache(this, cacheDir, max_zise, max_count);
    }

    public static KeyValueCache getInstance(Context ctx) {
        return getInstance(ctx, "ACache");
    }

    public static KeyValueCache getInstance(Context ctx, String cacheName) {
        File f = new File(ctx.getCacheDir(), cacheName);
        // Defaults: a subdirectory of the app cache directory, 50,000,000 bytes and effectively no
        // file-count limit.
        return getInstance(f, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static KeyValueCache getInstance(File cacheDir, long maxSize, int maxCount) {
        KeyValueCache manager = cacheInstances.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (manager == null) {
            manager = new KeyValueCache(cacheDir, maxSize, maxCount);
            cacheInstances.put(cacheDir.getAbsolutePath() + pidSuffix(), manager);
        }
        return manager;
    }

    private static String pidSuffix() {
        // Instances are keyed per process id.
        return "_" + android.os.Process.myPid();
    }

    public String getAsString(String key) {
        String rst = null;
        boolean expired = false;
        // touchFile marks the key as recently used before the read, which affects which file
        // FileCache evicts next.
        File f = diskCache.touchFile(key);
        if (f.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(f));
                String rawValue = "";
                char[] buf = new char[1024];
                int n;
                while ((n = br.read(buf)) != -1) {
                    rawValue += new String(buf, 0, n);
                }
                // An IOException leaves rst null, so a read error looks the same as a missing key.
                if (!CacheExpiry.isExpired(rawValue)) {
                    rst = CacheExpiry.stripHeader(rawValue);
                } else {
                    expired = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The expired file is removed only after the reader is closed.
            if (expired) {
                remove(key);
            }
        }
        return rst;
    }

    public void clear() {
        diskCache.clear();
    }

    /**
     * The value is stored verbatim and no expiry header is added, so it expires only if the caller
     * included one.
     */
    public void put(String key, String value) {
        File f = diskCache.fileFor(key);
        BufferedWriter bw = null;
        boolean written = false;
        try {
            bw = new BufferedWriter(new FileWriter(f), 1024);
            bw.write(value);
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.flush();
                    bw.close();
                } catch (IOException e) {
                    written = false;
                    e.printStackTrace();
                }
            }
            if (written) {
                diskCache.recordFile(f);
            } else {
                // A failed write or close deletes whatever partial file exists, so a later read
                // does not return truncated text.
                remove(key);
            }
        }
    }

    public boolean remove(String key) {
        return diskCache.remove(key);
    }

}
