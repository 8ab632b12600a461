/*
 * Confirm handler for the update dialog. It reaches through the check listener to its
 * UpdateManager and calls startDownload.
 */
package cn.garnera.small.reader.manager;

import cn.garnera.small.reader.widget.dialog.DialogConfirmListener;

final class UpdateConfirmListener implements DialogConfirmListener {

  final UpdateCheckListener owner;

  UpdateConfirmListener(UpdateCheckListener owner) {
    this.owner = owner;
  }

  @Override
  public void onConfirm() {
    owner.owner.startDownload();
  }

}
