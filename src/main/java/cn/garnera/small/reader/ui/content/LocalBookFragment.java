/*
 * Lets the user pick plain-text books from device storage to import. onCreateView shows a progress
 * dialog and starts ScanStorageRunnable, which calls scanDirectory for each storage root on a
 * background thread. Each qualifying file reaches localBooks through AddLocalBookRunnable on the
 * UI thread. The next-step button imports every selected entry with LocalBookImporter inside one
 * database transaction and then finishes the host activity.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.LocalBookEntity;
import cn.garnera.small.reader.local.LocalBookImporter;
import cn.garnera.small.reader.ui.adapter.LocalBookAdapter;
import cn.garnera.small.reader.widget.dialog.LoadingDialog;
import cn.garnera.small.reader.widget.tiny.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

public class LocalBookFragment extends BaseFragment implements View.OnClickListener {

  private ListView listView;

  ArrayList<LocalBookEntity> localBooks = new ArrayList<LocalBookEntity>();
  LocalBookAdapter localAdapter;
  LoadingDialog progressDialog;

  ProgressBar loadingBar;
  TextView countText;

  /**
   * Counts every regular file visited across all storage roots, not only .txt files; the count
   * feeds the progress dialog message.
   */
  private int scannedCount = 0;
  /**
   * Path of the Android folder under the storage root being scanned. ScanStorageRunnable sets it
   * before each root, and directories matching it are not entered.
   */
  String androidDir;

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.txt_next_step) {
      final ArrayList<LocalBookEntity> sList = new ArrayList<LocalBookEntity>();
      for (LocalBookEntity b : localBooks) {
        if (b.select) {
          sList.add(b);
        }
      }

      // With nothing selected, a warning toast is shown and the screen stays open.
      if (sList.size() == 0) {
        ToastUtil.show(hostActivity, R.string.local_book_select_warning, Toast.LENGTH_SHORT);
      } else {
        // All selected files are imported inside one transaction, and the screen closes once it
        // ends.
        BookDatabase.getInstance().beginTransaction();
        for (LocalBookEntity b : sList) {
          // 入库
          LocalBookImporter.importBook(b.path);
        }
        BookDatabase.getInstance().endTransaction();
        hostActivity.finish();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View rootView = layoutInflater.inflate(R.layout.fragment_local, null);

    TitleBar topbar = (TitleBar) rootView.findViewById(R.id.topbar);
    topbar.setTitle(R.string.local_book_title);
    topbar.setBackClickListener(new BackClickListener(this));

    loadingBar = (ProgressBar) rootView.findViewById(R.id.local_loading_progress);
    countText = (TextView) rootView.findViewById(R.id.txt_local_count);

    listView = (ListView) rootView.findViewById(R.id.shelf_book_list);
    localAdapter = new LocalBookAdapter(hostActivity, localBooks);
    listView.setAdapter(localAdapter);

    setClickListeners(rootView, this, R.id.txt_next_step);

    progressDialog = new LoadingDialog(hostActivity);
    progressDialog.setMessage("");
    // scanDirectory stops once this dialog is no longer showing, so closing it ends the scan.
    progressDialog.setCancelButton(R.string.local_book_cancel_scan_storage, null);
    progressDialog.show();

    ThreadUtils.runInBackground(new ScanStorageRunnable(this));
    return rootView;
  }

  /**
   * Walks directory recursively on the scan thread, returning early if the host activity is gone
   * or finishing. The set of stored local book names is read again on every call, including each
   * subdirectory.
   */
  void scanDirectory(File directory) {
    if (hostActivity == null || hostActivity.isFinishing()) return;
    Set<String> books = BookDatabase.getInstance().getLocalBookNames();

    // listFiles gives null for a directory it cannot list; a null or empty result ends this level
    // with nothing added.
    File[] listFiles = directory.listFiles();
    if (listFiles != null && listFiles.length > 0) {

      for (File file : listFiles) {
        // Checked before each entry, so a closed dialog or finishing activity stops the walk. Each
        // caller up the recursion then returns at its own next check.
        if ((getActivity() == null || hostActivity.isFinishing()) || !progressDialog.isShowing())
          return;

        if (file.isFile()) {
          scannedCount++;
          progressDialog.setMessage(AppInfo.getFormattedString(R.string.local_book_scan_count, scannedCount));

          String fileName = file.getName();
          int dotIndex = fileName.lastIndexOf(".");
          // The type keeps the dot. For example, "Book.TXT" gives ".TXT", which passes the
          // case-insensitive check below, while a name without a dot gives an empty type.
          String type = dotIndex == -1 ? "" : fileName.substring(dotIndex);

          if (type.equalsIgnoreCase(".txt")) {
            // Paths already stored as local books are not offered again.
            if (!books.contains(file.getPath())) {

              // Only files from 10240 to 20971520 bytes inclusive (10 KiB to 20 MiB) are offered.
              // For example, a 5 KB file or a 30 MB file is skipped.
              if (file.length() >= 10240L) {
                if (file.length() <= 20971520L) {
                  LocalBookEntity b = new LocalBookEntity();
                  b.path = file.getPath();
                  // The display name is the last path segment, with its extension.
                  b.name = b.path.substring(b.path.lastIndexOf(File.separator) + 1);
                  b.size = file.length();

                  // localBooks and its adapter are changed only on the UI thread, so the add is
                  // posted there instead of being done on this scan thread.
                  ThreadUtils.runOnUiThread(new AddLocalBookRunnable(this, b));
                }
              }
            }
          }
        } else if (file.isDirectory()) {
          // Skips the current root's Android folder, comparing paths without regard to case.
          if (!file.getAbsolutePath().equalsIgnoreCase(androidDir)) {
            scanDirectory(file);
          }
        }
      }
    }
  }
}
