/*
 * Holds one app-wide DiskCache, placed under a reader folder on external storage when present, or
 * in the app cache directory otherwise.
 */
package cn.garnera.small.reader;

import android.content.Context;
import android.os.Environment;

import cn.garnera.lib.util.DiskCache;
import cn.garnera.lib.util.FileSizeUtil;

import java.io.File;

public final class CacheManager
{
  private static CacheManager sInstance = null;
  private DiskCache cache;

  public static synchronized CacheManager getInstance()
  {
    if (sInstance == null)
      sInstance = new CacheManager();
    return sInstance;
  }

  /**
   * Reads sInstance directly, so getInstance and then init must have run first; before init it
   * returns null.
   */
  public static synchronized DiskCache getCache()
  {
    return sInstance.cache;
  }

  // Uses external storage when available, otherwise the app's cache directory
  public final void init(Context context)
  {
    String path = FileSizeUtil.hasExternalStorage() ? new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "examplesoft" + File.separator + "reader" + File.separator, "app_cache").getAbsolutePath() : new File(context.getCacheDir(), "app_cache").getAbsolutePath();
    this.cache = new DiskCache(path, 104857600);
  }

  public final void clear()
  {
    // Does nothing if init has not run.
    if (this.cache != null)
      this.cache.clear();
  }
}
