/*
 * Tracks files in one cache directory and keeps them under a byte limit and a file-count limit by
 * deleting the least recently used. Each file is named from its key's hash code; fileTimes holds a
 * last-use time per tracked file and drives eviction, fileSizes holds the size counted for it, and
 * totalSize and fileCount hold the running totals. A background scan started by the constructor
 * registers files already on disk. recordFile accounts a newly written file and evicts to make
 * room, touchFile refreshes a file's use time, and remove and clear undo the accounting.
 */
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
    /**
     * Both maps are synchronized wrappers, since the scan thread and callers update them from
     * different threads.
     */
    private final Map<File, Long> fileSizes = Collections.synchronizedMap(new HashMap<File, Long>());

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

    /**
     * Only files already tracked get a new time in fileTimes; setting the file's own modified time
     * is attempted whether or not it exists.
     */
    File touchFile(String key) {
        File f = fileFor(key);
        Long currentTime = System.currentTimeMillis();
        f.setLastModified(currentTime);
        if (fileTimes.containsKey(f)) {
            fileTimes.put(f, currentTime);
        }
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
                        // Files already recorded by the time the scan reaches them are skipped, so
                        // they are not counted twice.
                        if (fileTimes.containsKey(cachedFile)) {
                            continue;
                        }
                        size += fileSize(cachedFile);
                        count += 1;
                        fileSizes.put(cachedFile, fileSize(cachedFile));
                        fileTimes.put(cachedFile, cachedFile.lastModified());
                    }
                    totalSize.addAndGet(size);
                    fileCount.addAndGet(count);
                }
            }
        }).start();
    }

    void recordFile(File f) {
        // Rewriting a tracked file first removes its old size and count, so a replaced value is
        // not counted twice.
        if (fileTimes.remove(f) != null) {
            Long oldSize = fileSizes.remove(f);
            totalSize.addAndGet(oldSize != null ? -oldSize : 0L);
            fileCount.addAndGet(-1);
        }
        int curCacheCount = fileCount.get();
        // Example: with maxCount 3 and three files, the oldest file is evicted and the count drops
        // to 2 before this file brings it back to 3.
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
        fileSizes.put(f, valueSize);

        Long currentTime = System.currentTimeMillis();
        f.setLastModified(currentTime);
        fileTimes.put(f, currentTime);
    }

    private long fileSize(File f) {
        return f.length();
    }

    File fileFor(String key) {
        // The file name is the decimal hash code, e.g. key a gives file 97.
        return new File(cacheDir, key.hashCode() + "");
    }

    final void clear() {
        fileTimes.clear();
        fileSizes.clear();
        totalSize.set(0);
        fileCount.set(0);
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
        // Iterating a synchronized map's entry set requires holding the map's own lock; the search
        // is linear over all tracked files.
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
        // Tracking is dropped only when the file is gone, yet the size read before deletion is
        // returned either way.
        if (oldestFile.delete() || !oldestFile.exists()) {
            fileTimes.remove(oldestFile);
            fileSizes.remove(oldestFile);
        }
        return fileSize;
    }

    /**
     * Returns whether the file was deleted, while accounting is undone whenever the file was
     * tracked.
     */
    final boolean remove(String key) {
        File f = fileFor(key);
        boolean deleted = f.delete();
        if (fileTimes.remove(f) != null) {
            Long size = fileSizes.remove(f);
            totalSize.addAndGet(size != null ? -size : 0L);
            fileCount.addAndGet(-1);
        }
        return deleted;
    }
}
