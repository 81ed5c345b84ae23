/*
 * Reads an optional expiry header at the start of a cached string: a 13-character saved time in
 * milliseconds, a dash at index 13, a time-to-live in seconds, then a space before the value.
 * isExpired compares that header with the clock and stripHeader removes it; strings without the
 * header never expire and pass through unchanged.
 */
package com.telbetra.hct_guide.util;

class CacheExpiry {
    private static int indexOf(byte[] bytes, char tag) {
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == tag) {
                return i;
            }
        }
        return -1;
    }

    static boolean isExpired(String raw) {
        return isExpired(raw.getBytes());
    }

    private static boolean isExpired(byte[] raw) {
        boolean expired = false;
        String[] timeSplit = splitHeader(raw);
        if (timeSplit != null && timeSplit.length == 2) {
            String time = timeSplit[0];
            // Leading zeros are dropped before parsing; non-numeric header fields make
            // Long.valueOf throw NumberFormatException to the caller.
            while (time.startsWith("0"))
                time = time.substring(1, time.length());
            long savedTime = Long.valueOf(time);
            long ttl = Long.valueOf(timeSplit[1]);
            long now = System.currentTimeMillis();
            // With saved time S and ttl 60, the value expires once the clock passes S + 60000 ms.
            if (now > savedTime + ttl * 1000) {
                expired = true;
            }
        }
        return expired;
    }

    private static boolean hasTimestampHeader(byte[] raw) {
        // The header needs more than 15 bytes, a dash at byte 13 and its first space after byte
        // 14, so the ttl has at least one digit.
        return raw != null && raw.length > 15 && raw[13] == '-' && indexOf(raw, ' ') > 14;
    }

    private static byte[] copyRange(byte[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0)
            throw new IllegalArgumentException(from + " > " + to);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
        return copy;
    }

    private static String[] splitHeader(byte[] raw) {
        if (!hasTimestampHeader(raw)) {
            // no header: the value never expires
            return null;
        } else {
            String savedTime = new String(copyRange(raw, 0, 13));
            String ttl = new String(copyRange(raw, 14, indexOf(raw, ' ')));
            return new String[] {
                    savedTime, ttl
            };
        }
    }

    static String stripHeader(String s) {
        if (s != null && hasTimestampHeader(s.getBytes())) {
            return s.substring(s.indexOf(' ') + 1, s.length());
        }
        return s;
    }
}
