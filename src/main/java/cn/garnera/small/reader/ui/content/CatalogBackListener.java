package cn.garnera.small.reader.ui.content;

import android.view.View;

/**
 * Closes the catalog screen (its title bar's back button).
 */
final class CatalogBackListener implements View.OnClickListener {
  final CatalogFragment fragment;

  CatalogBackListener(CatalogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    // Closes through closeFragment, so the close animation applies here too.
    fragment.closeFragment();
  }
}
