/*
 * Returns the wifi folder path, under a reader folder on external storage when present and under
 * the app data dir otherwise; only the path is built, and nothing is created.
 */
package cn.garnera.small.reader;

import android.os.Environment;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.util.FileSizeUtil;

import java.io.File;

public final class WifiDirs
{
  public static String getWifiDir()
  {
    String dir;
    if (FileSizeUtil.hasExternalStorage())
    {
      String base = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "examplesoft" + File.separator + "reader" + File.separator;
      dir = base + "wifi";
    }
    else
      dir = new File(AppInfo.getDataDir(), "wifi").getAbsolutePath();
    return dir;
  }
}
