/*
 * Screen where a user rates a service order and writes a comment about it, then sends both to the
 * server. A caller launches it with the order id, a display name and a request code. The same
 * request code later decides which result is returned. A submit tap checks the order id and
 * comment text, disables the button and posts the comment. The response or failure callback
 * enables the button again. On success the screen sets a result chosen by that stored request code
 * and closes.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class CatWalkCommentCommitActivity extends BaseActivityProgress {
    private static final String REQUEST_SUBMIT_COMMENT = "request_submit_comment";
    private static final String REQUEST_CODE = "request_code";
    private static final String SERVICE_ORDER_ID = "service_order_id";
    private static final String SERVICE_ORDER_NAME = "service_order_name";
    private RatingBar rating_bar_big_comment;
    private EditText et_publish_comment;
    private TextView tv_submit;
    private TextView tv_title;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CatWalkCommentCommitActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, String orderId, String fittingName, int requestCode) {
        Intent intent = new Intent(context, CatWalkCommentCommitActivity.class);
        intent.putExtra(SERVICE_ORDER_ID, orderId);
        intent.putExtra(SERVICE_ORDER_NAME, fittingName);
        intent.putExtra(REQUEST_CODE, requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment sends the result back to that fragment's onActivityResult
     * rather than to its host activity.
     */
    public static void startActivityForResult(Fragment context, String orderId, String fittingName, int requestCode) {
        Intent intent = new Intent(context.getActivity(), CatWalkCommentCommitActivity.class);
        intent.putExtra(SERVICE_ORDER_ID, orderId);
        intent.putExtra(SERVICE_ORDER_NAME, fittingName);
        intent.putExtra(REQUEST_CODE, requestCode);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_catwalk_comment_commit);
    }

    @Override
    public void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        rating_bar_big_comment = (RatingBar) findViewById(R.id.rating_bar_big_comment);
        et_publish_comment = (EditText) findViewById(R.id.et_publish_comment);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        registerListener();
    }

    private void registerListener() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String fittingName = getIntent().getStringExtra(SERVICE_ORDER_NAME);
        // The title keeps its layout text when no name was passed.
        if (!TextUtils.isEmpty(fittingName)) {
            tv_title.setText(fittingName);
        }
    }

    @Override
    public void onRequestSuccess(String tag, int requestCode, String rspData, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(tag, requestCode, rspData, baseHaloBean);
        if (tag.equals(REQUEST_SUBMIT_COMMENT)) {
            // The button is enabled again before iRet is checked, so a rejected comment can be
            // edited and sent again.
            tv_submit.setEnabled(true);
            if (baseHaloBean.iRet.equals("1")) {
                ToastUtils.show(this, baseHaloBean.info);
                // The request code saved at launch picks the result. If the screen was started
                // without one, the value is -1, which matches neither case; the screen then stays
                // open after the toast.
                int requestcode = getIntent().getIntExtra(REQUEST_CODE, -1);
                switch (requestcode) {
                    case IntentCode.JUMP_FROM_ACTIVITY:
                        Intent intent = new Intent(this, ServiceOrderDetailActivity.class);
                        // Each result intent only carries a result code back to the caller. Its
                        // class name is never started.
                        setResult(IntentCode.SERVICE_COMMENT_TO_SERVICE_DETAIL, intent);
                        finish();
                        break;
                    case IntentCode.JUMP_FROM_FRAGMENT:
                        Intent intent2 = new Intent(this, OrderListActivity.class);
                        setResult(IntentCode.SERVICE_COMMENT_TO_SERVICE_ORDER_LIST, intent2);
                        finish();
                        break;
                    default:
                        break;
                }
            } else {
                ToastUtils.show(this, baseHaloBean.info);
            }
        }
    }

    @Override
    public void onRequestFailed(String tag, int requestCode, String rspData, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(tag, requestCode, rspData, baseHaloBean);
        if (tag.equals(REQUEST_SUBMIT_COMMENT)) {
            // On a transport failure the button is enabled again, but no message is shown here.
            tv_submit.setEnabled(true);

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
            case R.id.tv_submit:
                String commentContent = et_publish_comment.getText().toString().trim();
                String orderId = getIntent().getStringExtra(SERVICE_ORDER_ID);
                // The order id is checked before the comment. Without an id, the empty-id toast is
                // shown even if the comment is also empty.
                if (!TextUtils.isEmpty(orderId)) {
                    if (TextUtils.isEmpty(commentContent)) {
                        ToastUtils.show(this, "发表的评论内容不能为空哦");
                    } else {
                        // The rating comes straight from the RatingBar, so a bar the user never
                        // touched sends its default value.
                        requestSubmitCommentData(orderId, commentContent, rating_bar_big_comment.getRating());
                    }
                } else {
                    ToastUtils.show(this, "服务id为空");
                }
                break;
        }
    }


    private void requestSubmitCommentData(String orderId, String commentContent, float rating) {
        // Disabling the button until a response arrives stops repeated taps from posting the same
        // comment twice.
        tv_submit.setEnabled(false);
        RequestBody body = new FormBody.Builder()
                .add("order_id", orderId)
                .add("content", commentContent)
                .add("star", String.valueOf(rating))
                .build();
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_SUBMIT_COMMENT,
                body, ConfigData.rootUrl + "service/comment",
                3, BaseHaloBean.class, this);
    }

}
