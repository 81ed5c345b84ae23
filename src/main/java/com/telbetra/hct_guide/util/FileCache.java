package com.telbetra.hct_guide.util;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {
    final KeyValueCache owner;
    final Map<File, Long> fileTimes;
    protected File cacheDir;
    private final long maxSize;
    private final int maxCount;
    final AtomicLong totalSize;
    final AtomicInteger fileCount;

    FileCache(KeyValueCache owner, File cacheDir, long maxSize, int maxCount) {
        this.owner = owner;
        fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
        totalSize = new AtomicLong();
        fileCount = new AtomicInteger();
        scanExistingFiles();
    }

    File touchFile(String key) {
        File f = fileFor(key);
        Long currentTime = System.currentTimeMillis();
        f.setLastModified(currentTime);
        fileTimes.put(f, currentTime);
        return f;
    }

    private void scanExistingFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int size = 0;
                int count = 0;
                File[] cachedFiles = cacheDir.listFiles();
                if (cachedFiles != null) {
                    for (File cachedFile : cachedFiles) {
                        size += fileSize(cachedFile);
                        count += 1;
                        fileTimes.put(cachedFile, cachedFile.lastModified());
                    }
                    totalSize.set(size);
                    fileCount.set(count);
                }
            }
        }).start();
    }

    void recordFile(File f) {
        int curCacheCount = fileCount.get();
        while (curCacheCount + 1 > maxCount) {
            // clean up to allow room for one more
            long size = evictOldest();
            totalSize.addAndGet(-size);
            curCacheCount = fileCount.addAndGet(-1);
        }
        fileCount.addAndGet(1);

        long valueSize = fileSize(f);

        // evict until the new file fits within the size limit
        long curCacheSize = totalSize.get();
        while (curCacheSize + valueSize > maxSize) {
            long size = evictOldest();
            curCacheSize = totalSize.addAndGet(-size);
        }
        totalSize.addAndGet(valueSize);

        Long currentTime = System.currentTimeMillis();
        f.setLastModified(currentTime);
        fileTimes.put(f, currentTime);
    }

    private long fileSize(File f) {
        return f.length();
    }

    File fileFor(String key) {
        return new File(cacheDir, key.hashCode() + "");
    }

    final void clear() {
        fileTimes.clear();
        totalSize.set(0);
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private long evictOldest() {
        if (fileTimes.isEmpty()) {
            return 0;
        }

        File oldestFile = null;
        Long oldestTime = null;

        Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
        synchronized (fileTimes) {
            for (Map.Entry<File, Long> entry : entries) {
                if (oldestFile == null) {
                    oldestFile = entry.getKey();
                    oldestTime = entry.getValue();
                } else {
                    Long storedValue = entry.getValue();
                    if (storedValue < oldestTime) {
                        oldestFile = entry.getKey();
                        oldestTime = storedValue;
                    }
                }
            }
        }

        long fileSize = fileSize(oldestFile);
        if (oldestFile.delete()) {
            fileTimes.remove(oldestFile);
        }
        return fileSize;
    }

    final boolean remove(String key) {
        return touchFile(key).delete();
    }
}
