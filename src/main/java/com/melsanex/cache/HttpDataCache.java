/*
 * Caches objects by URL in memory through CacheBase, and on disk as Java-serialized files named by
 * an MD5 hex of the URL. getInstance creates the single instance once and afterwards only swaps
 * its root directory. loadData looks in memory, then on disk, and copies a disk hit back into
 * memory; saveData writes to both. With a null root every disk step is skipped. All I/O errors are
 * swallowed, so a failure shows only as a null result or a missing file.
 */
package com.melsanex.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;

/**
 * 单独封装一个HttpData缓存管理类。
 */
public class HttpDataCache extends CacheBase<String, Object> {
    @SuppressWarnings("unused")
    private static final String TAG = HttpDataCache.class.getSimpleName();
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int.
     */
    private static final int ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
    private static HttpDataCache instance;
    private static int MAX_CACHE_SIZE = 30;

    /**
     * 磁盘缓存过期策略：缓存超过24小时即失效
     */
    private static DiskCachePolicy policy = new DiskCachePolicy() {
        @Override
        public boolean eject(File file) {
            long time = System.currentTimeMillis() - file.lastModified();
            return time > ONE_DAY_IN_MILLIS; // 缓存保存24小时
        }
    };

    private HttpDataCache(File cacheRoot, DiskCachePolicy policy, int maxSize) {
        super(cacheRoot, policy, maxSize);
    }

    public static HttpDataCache getInstance(File cacheRoot) {
        // Policy and size apply only on first construction; later calls keep the same instance and
        // just change its cache root.
        if (instance != null)
            instance.setCacheRoot(cacheRoot);
        else
            instance = new HttpDataCache(cacheRoot, policy, MAX_CACHE_SIZE);
        return instance;
    }

    /**
     * Clears every entry through removeAll and drops the instance, so the next getInstance builds
     * a fresh one.
     */
    public static void destory() {
        if (instance != null) {
            instance.removeAll();
            instance = null;
        }
    }

    /**
     * 计算字符串的MD5十六进制串
     */
    protected static synchronized String md5(String text) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(text.getBytes());
        byte[] digest = messageDigest.digest();
        StringBuffer buffer = new StringBuffer();
        // Each digest byte is masked to 0..255 and appended by toHexString with no separator.
        for (int i = 0; i < digest.length; i++) {
            int value = digest[i] & 0xFF;
            buffer.append(Integer.toHexString(value));
        }
        return buffer.toString();
    }

    public static File buildCachedPath(File cacheRoot, String src) throws Exception {
        return new File(cacheRoot, md5(src));
    }

    @Override
    public int getStatus(String url) {
        int status = super.getStatus(url);
        // 3: 无缓存, 2: 磁盘缓存
        if (status == 3 && getCacheRoot() != null) {
            try {
                // Only an existing file raises the status to 2; an exception while hashing leaves
                // it at 3.
                File cached = buildCachedPath(url);
                if (cached.exists())
                    status = 2;
            } catch (Throwable t) {
            }
        }
        return status;
    }

    public File buildCachedPath(String src) throws Exception {
        return getCacheRoot() == null ? null : buildCachedPath(getCacheRoot(), src);
    }

    public Object loadData(String url) {
        Object value = get(url);
        // A memory miss falls back to disk, and a readable file is put back into memory so the
        // next call hits there.
        if (value == null && getCacheRoot() != null) {
            try {
                File cached = buildCachedPath(url);
                if (cached.exists()) {
                    value = loadDataFromFile(cached);
                    if (value != null)
                        put(url, value);
                }
            } catch (Throwable t) {
            }
        }
        return value;
    }

    public void saveData(String url, Object data) {
        // Null data is ignored, so null is never stored.
        if (data != null) {
            put(url, data);
            if (getCacheRoot() != null) {
                try {
                    File cached = buildCachedPath(url);
                    // The disk write follows the memory put, so a failed write still leaves the
                    // value in memory.
                    saveDataToFile(data, cached);
                } catch (Throwable t) {
                }
            }
        }
    }

    private void saveDataToFile(Object data, File dest) {
        if (getCacheRoot() == null || data == null)    return;
        ObjectOutputStream oos = null;
        try {
            // writeObject needs a Serializable object graph; otherwise it throws and the error is
            // dropped here.
            oos = new ObjectOutputStream(new FileOutputStream(dest));
            oos.writeObject(data);
        } catch (Exception e) {
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private Object loadDataFromFile(File src) {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(src));
            // Any read failure, such as a corrupt file or an unknown class, falls through to the
            // null return below.
            return ois.readObject();
        } catch (Exception e) {
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
