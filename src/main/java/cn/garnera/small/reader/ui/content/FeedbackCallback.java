/*
 * Completes a feedback submission: it closes the sending dialog, shows a success or failure toast,
 * and on HTTP 200 finishes the activity.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.Toast;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.R;

final class FeedbackCallback implements RequestCallback<byte[]> {

    final FeedbackFragment outer;

    FeedbackCallback(FeedbackFragment feedbackFragment) {
        outer = feedbackFragment;
    }

    @Override
    public final void onFailure() {
        // A null dialog means the fragment was destroyed or the result already handled, so the
        // callback then does nothing.
        if (outer.progressDialog != null) {
            outer.progressDialog.dismiss();
            outer.progressDialog = null;
            Toast.makeText(outer.getActivity(), R.string.send_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onSuccess(int i, byte[] bytes) {
        if (outer.progressDialog != null) {
            outer.progressDialog.dismiss();
            outer.progressDialog = null;
            // Any other status, e.g. 500, counts as a failure even though the request completed.
            if (i == 200) {
                Toast.makeText(outer.getActivity(), R.string.send_sucess, Toast.LENGTH_SHORT).show();
                outer.getActivity().finish();
            } else {
                Toast.makeText(outer.getActivity(), R.string.send_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
