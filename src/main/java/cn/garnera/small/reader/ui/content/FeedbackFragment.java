/*
 * Feedback form that posts the entered text, an agent string describing app and device, and an
 * optional qq field as a URL-encoded form. Submitting shows a non-cancelable progress dialog and
 * sends the request tagged with the fragment. FeedbackCallback closes the dialog and reports the
 * outcome, while onDestroy cancels the tagged request and clears the dialog so a late callback is
 * ignored.
 */
package cn.garnera.small.reader.ui.content;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.net.ByteArrayRequest;
import cn.garnera.lib.net.HttpMethod;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.small.reader.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * FeedbackFragment, 提交反馈
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Non-null only while a submission is in flight; FeedbackCallback and onDestroy both read and
     * clear it, which is how they agree whether a result still needs handling.
     */
    ProgressDialog progressDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_back:
                getActivity().finish();
                break;
            case R.id.btn_feedback_submit:
                EditText etContent = findView(R.id.feedback_content);
                EditText etQQ = findView(R.id.feedback_qq);
                String content = etContent.getText().toString();
                // Only the content is required; empty content stops with a toast and sends
                // nothing.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getActivity(), R.string.input_content_can_not_be_empty, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    String QQ = etQQ.getText().toString();
                    // Builds version|brand|product|release, e.g. app version 2.0 on Android 4.4
                    // gives 2.0|brand|product|4.4 with the device's own brand and product values.
                    StringBuilder sb = new StringBuilder();
                    sb.append(AppInfo.getAppVersion()).append("|")
                            .append(Build.BRAND).append("|")
                            .append(Build.PRODUCT).append("|")
                            .append(Build.VERSION.RELEASE);
                    String agent = sb.toString();
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("content", content));
                    params.add(new BasicNameValuePair("agent", agent));
                    params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));

                    final String test_url = "http://feedback.example/index.php?m=inter&a=add_feedback";
                    // qq is sent only when filled in, so the server gets no qq parameter rather
                    // than an empty one.
                    if (!TextUtils.isEmpty(QQ)) {
                        params.add(new BasicNameValuePair("qq", QQ));
                    }
                    try {
                        // The dialog cannot be dismissed by back or by outside touches, so the
                        // user waits until FeedbackCallback closes it.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getString(R.string.sending));
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        // UrlEncodedFormEntity declares UnsupportedEncodingException for the
                        // charset name, which is why this block sits in a try.
                        HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                        ByteArrayRequest request = new ByteArrayRequest();
                        // Tagging with this lets onDestroy cancel exactly this fragment's requests
                        // through RequestQueue.
                        request.setTag(this);
                        request.setUrl(test_url);
                        request.setEntity(entity);
                        request.setMethod(HttpMethod.POST);
                        request.setListener(new FeedbackCallback(this));
                        request.send();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root element of layout_feedback are
        // not applied.
        View rootView = inflater.inflate(R.layout.layout_feedback, null);

        setClickListeners(rootView, this, R.id.btn_go_back, R.id.btn_feedback_submit);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling first and then nulling progressDialog means any callback still delivered
        // finds no dialog and does nothing.
        RequestQueue.getInstance().cancel(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

}
