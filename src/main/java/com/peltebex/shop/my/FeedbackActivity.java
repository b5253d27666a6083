/*
 * Collects free-text feedback and posts it to user/feedback for a logged-in user. The commit
 * button calls requestFeedbackData, which rejects blank input before sending. onRequestSuccess
 * clears the field and closes the screen once the server reports success.
 */
package com.peltebex.shop.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.my.bean.FeedbackBean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class FeedbackActivity extends BaseActivityProgress {

    private EditText mEtMyFeedback;
    private static final String REQUEST_FEEDBACK = "request_feedback";

    /**
     * Starts the screen without expecting a result and plays the right-to-left slide transition.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_feedback);
    }

    @Override
    public void initView() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.tv_my_commit).setOnClickListener(this);
        mEtMyFeedback = (EditText) findViewById(R.id.et_my_feedback);
    }

    @Override
    public void initData() {

    }

    /**
     * 用户反馈意见
     */
    private void requestFeedbackData() {
        String msg = mEtMyFeedback.getText().toString();
        // The blank check uses the trimmed text, so "   " is rejected with a toast, but the
        // untrimmed text is what gets sent.
        if (TextUtils.isEmpty(msg.trim())) {
            ToastUtils.show(this, "反馈内容不能为空");
            return;
        }

        RequestBody formBody = new FormBody.Builder()
                .add("content", msg)
                .build();
        // The reply is routed back to onRequestSuccess under the REQUEST_FEEDBACK tag and parsed
        // as a FeedbackBean.
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_FEEDBACK, formBody, ConfigData.rootUrl + "user/feedback", 1, FeedbackBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String info, BaseHaloBean data) {
        super.onRequestSuccess(methodName, statusCode, info, data);
        if (methodName.equals(REQUEST_FEEDBACK)) {
            // Only an iRet of "1" is handled here; any other result keeps the screen open with the
            // typed text intact.
            if (data.iRet.equals("1")) {
                //反馈成功
                ToastUtils.show(this, data.info);
                mEtMyFeedback.setText("");
                finish();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_my_commit:
                // The commit button only triggers the check-and-send step; the validation lives
                // inside requestFeedbackData.
                requestFeedbackData();
                break;
        }
    }
}
