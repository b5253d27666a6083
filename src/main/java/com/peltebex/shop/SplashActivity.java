/*
 * Runs the launch screen, which waits for two independent things before leaving: an advertisement
 * or a fixed delay, and a version check followed by a chat-service login. initData starts the
 * version request. If the result arrives through cancelUpdateVersion, a message goes to the
 * handler, which logs in with the saved account and records the outcome in https_type. The display
 * path sets advertise_ready. Whichever side finishes second reads the other's state and opens
 * either the main screen or the login screen. An ad click can record skip_flag, which is passed on
 * to the main screen.
 */
package com.peltebex.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.bean.UpdateBean;
import cn.peltebex.library.base.defined.BaseAppVersionActivity;
import cn.peltebex.library.myview.MyLog;
import cn.peltebex.library.util.PixelMethod;
import cn.trinea.android.common.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.bigkoo.pickerview.districtchoose.database.RegionHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.advertisement.AdvertiseDataManager;
import com.peltebex.shop.advertisement.AdvertisementHelper;
import com.peltebex.shop.good.MainBetaActivity;
import com.peltebex.shop.login.LoginActivity;
import com.peltebex.shop.login.data.LoginBean;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.my.bean.IMUserBean;

public class SplashActivity extends BaseAppVersionActivity{

    /**
     * Tag that identifies the version-check request, so the shared request callbacks can pick out
     * its result.
     */
    private static final java.lang.String APP_VERSION = "appversion";
    private ImageView iv_ad;

    /**
     * Login outcome states held in https_type; HTTP_NO_READY means the login result has not
     * arrived yet.
     */
    private final int HTTP_NO_READY = 0;
    private final int HTTP_LOGIN_SUCCESS = 1;
    private final int HTTP_LOGIN_FAILD = 2;
    private final int HTTP_LOGIN_NO = 3;

    /**
     * Written by the login path and read by the display path, so whichever finishes first leaves
     * its result for the other.
     */
    private int https_type = HTTP_NO_READY;
    /**
     * Set once the ad or the delay is over; the login callbacks navigate immediately only when
     * this is true.
     */
    private boolean advertise_ready = false;

    /**
     * -1 means no ad target was chosen; otherwise it holds a value from AdvertisementHelper that
     * is passed to the main screen.
     */
    private int skip_flag = -1;

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        // 显示广告页
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelMethod.getScreenHeight(this) * 76 / 100);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_ad.setLayoutParams(lp);
        iv_ad.setOnClickListener(this);
    }


    @Override
    public void initView() {

        // An ad is shown only when one is available and a login token is stored; otherwise the
        // screen waits out a plain delay.
        if (AdvertisementHelper.getInstance().hasAdvertise(this) && !TextUtils.isEmpty(UserLoginManager.getValue(this, "login_token"))) {
            AdvertisementHelper.getInstance().showAdvertisement(this, iv_ad, new AdvertisementHelper.AdvertiseOverCallBack() {
                @Override
                public void showOver() {
                    // If login has already finished, act on its stored result now; if it is still
                    // pending, the login callback will see this flag and navigate itself.
                    advertise_ready = true;

                    if (https_type == HTTP_LOGIN_SUCCESS) {
                        MainBetaActivity.startActivity(SplashActivity.this, skip_flag);
                        SplashActivity.this.finish();
                    } else if (https_type == HTTP_LOGIN_FAILD) {
                        LoginActivity.startActivity(SplashActivity.this);
                        ToastUtils.show(SplashActivity.this, "登陆失败，请重新登陆");
                        SplashActivity.this.finish();
                    } else if (https_type == HTTP_LOGIN_NO) {
                        LoginActivity.startActivity(SplashActivity.this);
                        SplashActivity.this.finish();
                    } else if (https_type == HTTP_NO_READY) {

                    }
                }
            });
        } else {
            // Fallback when no ad is shown: after 3000 ms it runs the same hand-off logic as the
            // ad's end callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    advertise_ready = true;

                    if (https_type == HTTP_LOGIN_SUCCESS) {
                        MainBetaActivity.startActivity(SplashActivity.this, skip_flag);
                        SplashActivity.this.finish();
                    } else if (https_type == HTTP_LOGIN_FAILD) {
                        LoginActivity.startActivity(SplashActivity.this);
                        ToastUtils.show(SplashActivity.this, "登陆失败，请重新登陆");
                        SplashActivity.this.finish();
                    } else if (https_type == HTTP_LOGIN_NO) {
                        LoginActivity.startActivity(SplashActivity.this);
                        SplashActivity.this.finish();
                    } else if (https_type == HTTP_NO_READY) {

                    }

                }
            }, 3000);
        }

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before the base class and this switch handle
        // it.
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_ad:
                // Only the first click picks a target; an advertise_type other than "goods" or
                // "link" leaves skip_flag at -1.
                if (skip_flag == -1) {
                    if ("goods".equals(AdvertiseDataManager.getValue(SplashActivity.this, "advertise_type")))
                        skip_flag = AdvertisementHelper.SKIP_TO_GOODS;
                    else if ("link".equals(AdvertiseDataManager.getValue(SplashActivity.this, "advertise_type")))
                        skip_flag = AdvertisementHelper.SKIP_TO_WEB;
                }

                if (https_type == HTTP_LOGIN_SUCCESS) {
                    // Resetting the state means a later ad-end callback falls into the empty
                    // HTTP_NO_READY branch, so it cannot open the main screen a second time.
                    https_type=HTTP_NO_READY;
                    // 跳转
                    MainBetaActivity.startActivity(this, skip_flag);
                    finish();
                } else if (https_type == HTTP_LOGIN_FAILD) {
                } else if (https_type == HTTP_LOGIN_NO) {
                } else if (https_type == HTTP_NO_READY) {

                }
                break;
            default:

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onRequestSuccess(final String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        // Only the version-check result is handled here; other requests are left to the base
        // class.
        if (methodName.equals(APP_VERSION)) {
            UpdateBean updateBean = (UpdateBean) baseHaloBean;
            // When iRet is "1", the update data is passed to the base class's no-cancel prompt.
            // Any other value only shows a restart toast, and no ENTER_YUN message is sent from
            // this path.
            if (updateBean.iRet.equals("1")) {
                showAppVersionNoCancel(updateBean.data);
            } else {
                ToastUtils.show(SplashActivity.this, "请重新启动");
            }
        }
    }

    @Override
    public void onRequestFailed(final String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, statusCode, error, baseHaloBean);
        if (methodName.equals(APP_VERSION)) {
            // A failed version check shows a blocking retry/exit dialog instead of moving on.
            showNoNetDialog();
        }
    }


    private static final int ENTER_YUN = 1;
    /**
     * Created during field initialization, so it is tied to the looper of the thread that builds
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ENTER_YUN:

                    // A stored token means a returning user; without one, the chat login and push
                    // binding are skipped.
                    String token = UserLoginManager.getValue(SplashActivity.this, "login_token");
                    if (!TextUtils.isEmpty(token)) {

                        final LoginBean loginBean = UserLoginManager.getUserLoginInfo(SplashActivity.this);
                        // Stores the chat identity in a static application field so other screens
                        // can read it after this activity finishes.
                        MyApplication.imUserBean = new IMUserBean(loginBean.data.user.username, loginBean.data.user.avatar, loginBean.data.im.im_user, "YOUR_ALIIM_APP_KEY");
                        YWIMKit mIMKit = YWAPI.getIMKitInstance(loginBean.data.im.im_user, "YOUR_ALIIM_APP_KEY");
                        //获取连接中心核心接口IMCore
                        mIMKit.getIMCore().removeConnectionListener(AliIMManager
                                .getListener(getApplicationContext()));
                        mIMKit.getIMCore().addConnectionListener(
                                AliIMManager.getListener(getApplicationContext()));
                        //获取登录服务接口IYWLoginService
                        IYWLoginService loginService = mIMKit.getLoginService();
                        //调用登录接口,需要传入用户ID和密码
                        Log.e("YWLogin info", loginBean.data.im.im_user);
                        YWLoginParam loginParam = YWLoginParam.createLoginParam(loginBean.data.im.im_user, loginBean.data.im.im_pwd);
                        loginParam.setLoginTimeOut(6000L);
                        loginService.login(loginParam, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... arg0) {
                                MyLog.e("kefu ok", "is ok");
                                MyLog.e(SplashActivity.this, "绑定客服成功");
                                // Same hand-off as the display side: navigate now if the ad or
                                // delay is over, otherwise record the result for the showOver or
                                // delay callback.
                                if (advertise_ready) {
                                    MainBetaActivity.startActivity(SplashActivity.this, skip_flag);
                                    finish();
                                } else {
                                    https_type = HTTP_LOGIN_SUCCESS;
                                }
                            }

                            @Override
                            public void onProgress(int arg0) {
                                //loading过程
                            }

                            @Override
                            public void onError(int errCode, String description) {
                                MyLog.e("kefu ok", "is error");
                                MyLog.e(SplashActivity.this, "绑定客服失败");
                                if (advertise_ready) {
                                    LoginActivity.startActivity(SplashActivity.this);
                                    ToastUtils.show(SplashActivity.this, "登陆失败，请重新登陆");
                                    finish();
                                } else {
                                    https_type = HTTP_LOGIN_FAILD;
                                }
                            }
                        });


                        // The push account is bound at the same time as the login; its result is
                        // only logged and does not affect navigation.
                        CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
                        cloudPushService.bindAccount(loginBean.data.im.im_user, new CommonCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d("kefu", "bind account success");
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMessage) {
                                Log.d("kefu", "bind account failerr:" + errorCode + " - message:" + errorMessage);
                            }
                        });


                    } else {
                        // No token: go to login if the ad or delay is already over, otherwise
                        // record HTTP_LOGIN_NO for the display side.
                        if (advertise_ready) {
                            LoginActivity.startActivity(SplashActivity.this);
                            SplashActivity.this.finish();
                        } else {
                            https_type = HTTP_LOGIN_NO;
                        }
                    }
                    break;

                default:

                    break;
            }
        }
    };


    @Override
    public void cancelUpdateVersion() {
        Message msg = Message.obtain();
        msg.what = ENTER_YUN;
        handler.sendMessage(msg);
    }

    @Override
    public void initData() {
        requestUpdateVersion(APP_VERSION);


        // Called for the side effect of setting up the shared instance with the application
        // context; the return value is not kept.
        RegionHelper.getInstance(getApplicationContext());

    }

    /**
     * The dialog cannot be cancelled or dismissed by touching outside it, and autoDismiss is off,
     * so each button closes it itself. Retry sends the version request again, and exit closes the
     * activity.
     */
    private void showNoNetDialog() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("网络异常，请检查您的网络后重试。")
                .positiveText("重试")
                .negativeText("退出")
                .negativeColorRes(R.color.app_title_bg_color)
                .positiveColorRes(R.color.app_title_bg_color)
                .cancelable(false)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        requestUpdateVersion(APP_VERSION);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        SplashActivity.this.finish();
                    }
                })
                .show();
    }
}
