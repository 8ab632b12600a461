/*
 * Wraps a DiskLruCache that holds one value per entry: JSON text from serialized objects, JPEG
 * bitmaps, or the body of an HTTP download, each stored under a hash of the caller's key. Most
 * operations first check that the cache opened and is not closed, and they report failure as false
 * or null after printing the exception. Concurrent downloads of one url share a PendingLoad kept
 * in a map keyed by url. The first caller does the transfer while holding the entry's lock, later
 * callers wait on that lock and return the same result, and a reference count decides who removes
 * the map entry.
 */
package cn.garnera.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garnera.lib.appbase.BufferPools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jakewharton.disklrucache.DiskLruCache.Editor;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class DiskCache {

    /**
     * Null when opening failed in the constructor; each method that touches it checks for null
     * first.
     */
    private DiskLruCache diskCache;
    /**
     * Keyed by the raw url, not the hashed cache key.
     */
    private ConcurrentHashMap<String, PendingLoad> entries = new ConcurrentHashMap<String, PendingLoad>();
    /**
     * Byte limit passed to DiskLruCache.open again whenever the cache is reopened or cleared.
     */
    private int maxSize;

    public DiskCache(String cacheDir, int cacheSize) {
        this.maxSize = cacheSize;
        try {
            // App version 1 and one value per entry, so every read and write uses index 0; if open
            // throws, diskCache stays null and every call returns false or null.
            this.diskCache = DiskLruCache.open(new File(cacheDir), 1, 1, cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean exists(String key) {
        if (key == null || diskCache == null || diskCache.isClosed()) {
            return false;
        }

        Snapshot snapshot = null;
        // Every method runs the caller's key through the same hash, so an entry written by one
        // method is found by the others.
        String diskKey = FileTextReader.hashKeyForDisk(key);
        try {
            snapshot = diskCache.get(diskKey);
            // A snapshot holds open streams, so even this presence check closes it in finally.
            return snapshot != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    /**
     * Returns the whole entry as a string, or null when the key is null, the cache is unavailable,
     * the entry is absent, or reading throws.
     */
    private String readString(String key) {
        if (key == null) {
            return null;
        }
        String diskKey = FileTextReader.hashKeyForDisk(key);
        if (diskCache == null || diskCache.isClosed()) {
            return null;
        }

        String jsonStr = null;
        Snapshot snapshot = null;
        try {
            snapshot = diskCache.get(diskKey);
            if (snapshot != null) {
                jsonStr = snapshot.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return jsonStr;
    }

    public final <T> T getObject(String key, Class<T> clazz) {
        String jsonStr = readString(key);
        return JsonUtil.fromJson(jsonStr, clazz);
    }

    public final <T> T getObjectByType(String key, Type type) {
        String jsonStr = readString(key);
        // A Type, unlike a Class, can describe a parameterized target such as a generic list.
        return JsonUtil.fromJson(jsonStr, type);
    }

    public final boolean putObject(String key, Object object) {
        if (key == null || object == null || diskCache == null || diskCache.isClosed()) {
            return false;
        }

        Editor editor = null;
        OutputStream outputStream = null;
        String diskKey = FileTextReader.hashKeyForDisk(key);
        try {
            editor = diskCache.edit(diskKey);
            if (editor != null) {
                outputStream = editor.newOutputStream(0);
                outputStream.write(JsonUtil.toJson(object).getBytes());
                // Until commit, readers of the key still see the previous value.
                editor.commit();
            }
            // False when edit returns null: another edit of the key is open and nothing was written.
            return editor != null;
        } catch (Exception e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    // Abort discards the partial write and releases the key, so a later edit can
                    // start.
                    editor.abort();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        } finally {
            IoUtil.closeQuietly(outputStream);
        }
    }

    public final void close() {
        if (diskCache != null && !diskCache.isClosed()) {
            try {
                // Afterwards most methods return false or null and reopen does nothing, but clear
                // can still open the cache again because it checks only for null.
                diskCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reopens only while the cache is still open; the old instance is flushed and closed before
     * it is replaced.
     */
    public final void reopen() {
        if (diskCache != null && !diskCache.isClosed()) {
            try {
                // A flush failure is only printed; the close and reopen below are still attempted.
                diskCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The directory is read before closing so the new instance opens in the same
                // place.
                File dir = diskCache.getDirectory();
                diskCache.close();
                // If open throws here, diskCache keeps the closed instance, so later calls see
                // isClosed and fail.
                this.diskCache = DiskLruCache.open(dir, 1, 1, maxSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final Bitmap getBitmap(String key, BitmapFactory.Options opt) {
        if (key == null || diskCache == null || diskCache.isClosed()) {
            return null;
        }

        Bitmap bitmap = null;
        Snapshot snapshot = null;
        String diskKey = FileTextReader.hashKeyForDisk(key);
        try {
            snapshot = diskCache.get(diskKey);
            if (snapshot != null) {
                // opt goes straight to BitmapFactory; decoding finishes before finally closes the
                // snapshot, which closes the stream read here.
                bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0), null, opt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return bitmap;
    }

    public final boolean putBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || diskCache == null || diskCache.isClosed()) {
            return false;
        }

        Editor editor = null;
        OutputStream outputStream = null;
        String diskKey = FileTextReader.hashKeyForDisk(key);
        try {
            editor = diskCache.edit(diskKey);
            if (editor != null) {
                outputStream = editor.newOutputStream(0);
                // Always re-encoded as JPEG at quality 70, so any transparency is lost and
                // getBitmap later returns a lossy copy rather than the original pixels.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                editor.commit();
            }
            return editor != null;
        } catch (Exception e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        } finally {
            IoUtil.closeQuietly(outputStream);
        }
    }

    /**
     * Downloads the url into the cache under the given key. A concurrent call for a url
     * that is already being downloaded waits for that download and returns its result.
     */
    public final boolean downloadToCache(String key, String url, ProgressListener listener) {

        if (key == null || url == null || diskCache == null || diskCache.isClosed()) {
            return false;
        }

        boolean waitLoad = false;
        // The body is stored under the key's hash, while sharing between callers goes by url.
        String hashKey = FileTextReader.hashKeyForDisk(key);
        // The check and the later put are separate map operations, so two first callers for one
        // url can both start a download.
        PendingLoad loadingCacheStatus = entries.get(url);
        if (loadingCacheStatus != null) {
            waitLoad = true;
        }

        if (waitLoad) {
            // Counted as a holder before blocking, so the downloader's finally sees more than one
            // holder and leaves the entry for this caller to remove.
            loadingCacheStatus.refCount.incrementAndGet();
            if (listener != null) {
                loadingCacheStatus.listeners.add(listener);
            }

            // The downloader holds this lock for its whole transfer, so a waiter normally blocks
            // on entry and then finds done already true; the loop covers waking before completion.
            synchronized (loadingCacheStatus.lock) {
                while (!loadingCacheStatus.done) {
                    try {
                        loadingCacheStatus.lock.wait();
                    } catch (InterruptedException e) {
                        // The interrupt is printed and waiting resumes, so the caller keeps
                        // blocking and the thread's interrupt status stays cleared.
                        e.printStackTrace();
                    }
                }

                CacheLog.log("DCache", "wait result : " + loadingCacheStatus.result);

                // The last caller to leave removes the entry, so a later call starts a new
                // download.
                // Only this entry is removed, not a newer download's under the same url.
                if (loadingCacheStatus.refCount.getAndDecrement() == 1) {
                    entries.remove(url, loadingCacheStatus);
                    CacheLog.log("DCache", "remove path : " + url);
                }

                // The downloader's outcome: false when the response was not 200, edit returned
                // null, or the transfer threw.
                return loadingCacheStatus.result;
            }
        } else {

            loadingCacheStatus = new PendingLoad();
            // A new entry starts with one holder, the downloader itself.
            loadingCacheStatus.refCount.incrementAndGet();

            // The lock is taken before the entry is published, so any caller that finds it in the
            // map blocks until this transfer ends.
            synchronized (loadingCacheStatus.lock) {

                if (listener != null) {
                    loadingCacheStatus.listeners.add(listener);
                }

                entries.put(url, loadingCacheStatus);

                Editor editor = null;
                OutputStream outputStream = null;
                InputStream instream = null;
                HttpClient httpClient = null;
                byte[] buffer = null;
                try {
                    BasicHttpParams httpParams = new BasicHttpParams();
                    // Connect and read timeouts are both 20 seconds, so a stalled server ends in
                    // an exception instead of holding every waiter indefinitely.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
                    HttpConnectionParams.setSoTimeout(httpParams, 20000);
                    httpClient = new DefaultHttpClient(httpParams);

                    HttpResponse httpResponse = httpClient.execute(new HttpGet(cn.garnera.lib.net.ServerAddress.rewrite(url)));
                    // Any other status skips writing, leaves result false and falls through to the
                    // final return false.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        long length = httpEntity.getContentLength();

                        instream = httpEntity.getContent();

                        editor = diskCache.edit(hashKey);
                        // edit returns null while another edit of the same hashed key is open;
                        // nothing is then written and the call returns false.
                        if (editor != null) {
                            outputStream = editor.newOutputStream(0);
                            // Taken from the shared pool and handed back in finally on every path,
                            // where it is still null if no edit was started.
                            buffer = BufferPools.shared.get(4096);

                            for (int i = 0; i < loadingCacheStatus.listeners.size(); i++) {
                                ProgressListener curListener = loadingCacheStatus.listeners.get(i);
                            }

                            long previous = System.currentTimeMillis();
                            int readCount = 0;
                            // Copies until end of stream, writing only the readCount bytes each
                            // read filled.
                            while ((readCount = instream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, readCount);
                                // Checkpoints happen at most once a second: previous is reset only
                                // after more than 1000 ms have passed.
                                if (System.currentTimeMillis() > previous + 1000) {
                                    if (listener != null) {
                                        for (int i = 0; i < loadingCacheStatus.listeners.size(); i++) {
                                            ProgressListener curListener = loadingCacheStatus.listeners.get(i);
                                        }
                                    }
                                    previous = System.currentTimeMillis();
                                }
                            }

                            for (int i = 0; i < loadingCacheStatus.listeners.size(); i++) {
                                ProgressListener curListener = loadingCacheStatus.listeners.get(i);
                            }

                            editor.commit();
                            // Result and done are set while the lock is still held, so a waiter
                            // that gets the lock afterwards reads true.
                            loadingCacheStatus.result = true;
                            loadingCacheStatus.done = true;
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (listener != null) {
                        for (int i = 0; i < loadingCacheStatus.listeners.size(); i++) {
                            ProgressListener curListener = loadingCacheStatus.listeners.get(i);
                        }
                    }

                    if (editor != null) {
                        try {
                            // Abort keeps a truncated body from becoming visible under the key.
                            editor.abort();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    loadingCacheStatus.done = true;
                } finally {
                    // Runs after the return true as well as on every failure path.
                    if (httpClient != null) {
                        // Each call builds its own DefaultHttpClient, so its connection manager is
                        // shut down here to release the connection.
                        httpClient.getConnectionManager().shutdown();
                    }

                    BufferPools.shared.put(buffer);

                    IoUtil.closeQuietly(instream);
                    IoUtil.closeQuietly(outputStream);

                    loadingCacheStatus.done = true;
                    // getAndDecrement returns the count before decrementing: 1 means no waiter
                    // joined, so this caller removes the entry; with two waiters it returns 3 and
                    // the last waiter to leave removes it instead.
                    if (loadingCacheStatus.refCount.getAndDecrement() == 1) {
                        entries.remove(url);
                        CacheLog.log("DCache", "remove path : " + url);
                    } else {
                        // Still inside the synchronized block, as notifyAll requires.
                        loadingCacheStatus.lock.notifyAll();
                        CacheLog.log("DCache", "notifyAll with result : " + loadingCacheStatus.result);
                    }
                }
            }
        }

        // Reached when the response was not 200 or edit returned null, and after a caught
        // exception.
        CacheLog.log("DCache", "return false and go out");
        return false;
    }
    // The names the app calls these by.

    public final <T> T get(String key, Class<T> clazz) {
        return getObject(key, clazz);
    }

    public final <T> T get(String key, Type type) {
        return getObjectByType(key, type);
    }

    public final boolean put(String key, Object object) {
        return putObject(key, object);
    }

    public final boolean put(String key, String url, ProgressListener listener) {
        // Same as download: both hand the arguments unchanged to downloadToCache.
        return downloadToCache(key, url, listener);
    }

    public final boolean download(String key, String url, ProgressListener listener) {
        return downloadToCache(key, url, listener);
    }

    public final boolean contains(String key) {
        return exists(key);
    }

    public final boolean isCached(String key) {
        return exists(key);
    }

    /**
     * Deletes every entry and opens the cache again, empty, in the same directory.
     */
    public final void clear() {
        // Only null is checked, so this also brings back a cache that close has shut.
        if (diskCache != null) {
            File dir = diskCache.getDirectory();
            try {
                diskCache.delete();
                // If delete or open throws, diskCache keeps the old closed instance and later
                // calls fail.
                this.diskCache = DiskLruCache.open(dir, 1, 1, maxSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
