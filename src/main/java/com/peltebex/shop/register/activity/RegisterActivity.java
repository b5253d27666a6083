/*
 * Runs a sign-up screen that collects a phone number, an SMS code, a region from a district
 * picker, a company picked on a search screen, a company address and a username. onClick reads all
 * inputs, then sends either a code request (GET) or a registration request (POST) through the
 * shared request manager. Each request carries a tag string, and onRequestSuccess and
 * onRequestFailed branch on that tag to parse the reply and re-enable the button that was disabled
 * for it. Text watchers and the company search result keep a set of boolean flags; isCanRegister
 * enables the register button once all of them are true.
 */
package com.peltebex.shop.register.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyNetworkUtil;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.special.view.editview.EditTextWatcher;
import cn.peltebex.library.util.EditTextIsValidated;
import cn.peltebex.library.util.EditTextTool;
import cn.trinea.android.common.util.ToastUtils;

import com.bigkoo.pickerview.districtchoose.view.DistrictPickerView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.register.bean.RegisterBean;
import com.peltebex.shop.register.bean.YzmCodeBean;
import com.peltebex.shop.register.dialog.RegisterSuccessDialog;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RegisterActivity extends BaseActivityProgress {
    private ImageView top_bar_back;
    private TextView top_bar_center_title;
    private TextView tv_get_verification_code;
    private TextView tv_countdown;
    private EditText et_phone_number;
    private EditText et_auth_code;
    private EditText et_company_address;
    private EditText et_nickname;
    private TextView tv_register;
    /**
     * Each register_* flag records whether one input is non-empty; watchers and onActivityResult
     * update them, and isCanRegister reads them.
     */
    private boolean register_phone = false;
    private boolean register_yzm = false;
    private boolean register_location = false;
    private boolean register_company_name = false;
    private boolean register_company_address = false;
    private boolean register_nickname = false;
    private boolean register_password = true;
    private DistrictPickerView districtPickerView;
    private CountDownTimer countDownTimer;
    /**
     * The three district ids start as null and are filled only by the picker's getDistrictId
     * callback.
     */
    private String provinceId = null;
    private String cityId = null;
    private String countryId = null;
    protected TextView tv_location;
    protected TextView tv_company_name;
    /**
     * These values are overwritten with trimmed text at the start of every onClick, whichever view
     * was tapped.
     */
    protected String phoneNumber = null;
    protected String verificationCode = null;
    protected String companyName = null;
    protected String companyAddress = null;
    protected String username = null;
    /**
     * Request code for the company search screen; onActivityResult compares against it to pick out
     * that result.
     */
    protected static final int REQUEST_TO_COMPANY_SEARCH_INFO = 1;
    /**
     * Extra keys that onActivityResult reads from the company search result bundle.
     */
    protected static final String ADDRESS = "address";
    protected static final String COMPANY_NAME = "company_name";
    /**
     * Tags passed with each request; the callbacks compare method against them to tell the two
     * replies apart.
     */
    private static final String SEND_YZM = "send_yzm";
    private static final String REGISTER = "register";

    /**
     * overridePendingTransition is called right after startActivity so the slide animation applies
     * to this launch.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist);
        // Views can only be found after setContentView has inflated the layout, so binding comes
        // second.
        bindViews();
    }

    private void bindViews() {
        top_bar_back = (ImageView) findViewById(R.id.top_bar_back);
        top_bar_center_title = (TextView) findViewById(R.id.top_bar_center_title);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_auth_code = (EditText) findViewById(R.id.et_auth_code);
        et_company_address = (EditText) findViewById(R.id.et_company_address);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        tv_register = (TextView) findViewById(R.id.tv_register);
        districtPickerView = (DistrictPickerView) findViewById(R.id.district_picker);
        // Counts down 60 seconds with one-second ticks; it is started only after the server
        // accepts a code request.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long progress) {
                tv_get_verification_code.setVisibility(View.GONE);
                tv_get_verification_code.setEnabled(false);
                tv_countdown.setVisibility(View.VISIBLE);
                // Integer division drops the remainder, so 42500 ms remaining shows as "42s".
                tv_countdown.setText(progress / 1000 + "s");
                tv_countdown.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // When time runs out, the countdown label is swapped back for the request button,
                // which gets a resend label and is enabled again.
                tv_countdown.setVisibility(View.GONE);
                tv_get_verification_code.setVisibility(View.VISIBLE);
                tv_get_verification_code.setText("重新发送");
                tv_get_verification_code.setEnabled(true);
            }
        };
        top_bar_back.setOnClickListener(this);
        top_bar_center_title.setText("注册");
        tv_register.setOnClickListener(this);
        tv_get_verification_code.setOnClickListener(this);
        //支持地区
        tv_location = (TextView) findViewById(R.id.tv_location);
        //选择的公司名称
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_location.setOnClickListener(this);
        tv_company_name.setOnClickListener(this);
        //地区
        districtPickerView.setCancelable(true);
        districtPickerView.setConfirmAndCancelTextContent("完成", "取消");
        districtPickerView.setConfirmAndCancelTextSize(17);
        districtPickerView.setConfirmAndCancelTextBgSelector(R.color.color_selector_btn);
        //设置背景颜色
        districtPickerView.setBackGroundColor(getResources().getColor(R.color.my_transparent_color));
        //获取地址
        districtPickerView.setOnDistrictSelectListener(new DistrictPickerView.OnDistrictSelectListener() {
            @Override
            public void onDistrictSelect(String stringBuilder) {
                tv_location.setText(stringBuilder);
            }

            @Override
            public void getDistrictId(List<String> districtIdList) {
                // Expects at least three ids in province, city, county order; a shorter list would
                // throw IndexOutOfBoundsException here.
                provinceId = districtIdList.get(0);
                cityId = districtIdList.get(1);
                countryId = districtIdList.get(2);
            }
        });
        // Text watchers are attached only after every EditText has been bound.
        setUpListener();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // Every branch below, and registerRequestInfoData, works from this snapshot of the current
        // trimmed input.
        phoneNumber = et_phone_number.getText().toString().trim();
        verificationCode = et_auth_code.getText().toString().trim();
        companyName = tv_company_name.getText().toString().trim();
        companyAddress = et_company_address.getText().toString().trim();
        username = et_nickname.getText().toString().trim();
        switch (view.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_get_verification_code:
                // An empty number, a number that fails the cellphone check and a missing network
                // each show their own toast, and no request is sent for any of them.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(this, "手机号不能为空");
                } else if (EditTextIsValidated.isCellphone(phoneNumber)) {
                    if (MyNetworkUtil.isNetAvailable(this)) {
                        requestYzmData(phoneNumber);
                    } else {
                        ToastUtils.show(this, "网络连接失败，请检查网络");
                    }
                } else {
                    ToastUtils.show(this, "请查看你输入的手机号是否正确");
                }
                break;
            case R.id.tv_register:
                //点击注册按钮
                //检查输入信息的完整性
                if (checkInput()) {
                    EditTextTool.hideSoftInput(tv_register, this);
                    // The button stays disabled until onRequestSuccess or onRequestFailed handles
                    // the REGISTER reply, so repeated taps cannot send duplicate registrations.
                    tv_register.setEnabled(false);
                    registerRequestInfoData(phoneNumber, verificationCode, provinceId, cityId, countryId, companyName, companyAddress, username);
                }
                break;
            case R.id.tv_location:
                EditTextTool.hideSoftInput(tv_location, this);
                //选择所在地
                //延迟弹出
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        districtPickerView.show();
                    }
                }, 400);
                break;
            case R.id.tv_company_name:
                //选择公司信息
                if (!TextUtils.isEmpty(tv_location.getText().toString().trim())) {
                    Intent intent = new Intent(this, SearchCompanyInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("province", provinceId);
                    bundle.putString("city", cityId);
                    bundle.putString("country", countryId);
                    intent.putExtras(bundle);
                    // The chosen company comes back through onActivityResult under
                    // REQUEST_TO_COMPANY_SEARCH_INFO.
                    startActivityForResult(intent, REQUEST_TO_COMPANY_SEARCH_INFO);
                } else {
                    ToastUtils.show(RegisterActivity.this, "请先输入公司的所属地区哟");
                }
                break;
            default:
                break;
        }
    }

    private void setUpListener() {
        et_phone_number.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher works the same way: it sets its own flag from whether the text is
                // empty, then re-runs the enable check with every current flag.
                if (!TextUtils.isEmpty(s)) {
                    register_phone = true;
                } else {
                    register_phone = false;
                }
                isCanRegister(register_phone, register_yzm, register_location, register_company_name, register_company_address, register_nickname, register_password, tv_register);
            }
        });
        et_auth_code.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    register_yzm = true;
                } else {
                    register_yzm = false;
                }
                isCanRegister(register_phone, register_yzm, register_location, register_company_name, register_company_address, register_nickname, register_password, tv_register);
            }
        });
        et_company_address.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    register_company_address = true;
                } else {
                    register_company_address = false;
                }
                isCanRegister(register_phone, register_yzm, register_location, register_company_name, register_company_address, register_nickname, register_password, tv_register);
            }
        });
        et_nickname.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    register_nickname = true;
                } else {
                    register_nickname = false;
                }
                isCanRegister(register_phone, register_yzm, register_location, register_company_name, register_company_address, register_nickname, register_password, tv_register);
            }
        });
    }

    protected void isCanRegister(boolean register_phone, boolean register_yzm, boolean register_location, boolean register_company_name, boolean register_company_address, boolean register_nickname, boolean register_password, TextView tv_register) {
        // Enables the button only when all seven flags are true and the view is non-null. It never
        // disables it, so emptying a field afterwards leaves the button enabled.
        if (register_phone && register_yzm && register_location && register_company_name && register_company_address && register_nickname && register_password && tv_register != null) {
            tv_register.setEnabled(true);
        }
    }

    /**
     * 先检查所有的输入框是否合法
     */
    private boolean checkInput() {
        // Checks run in on-screen order and stop at the first failure. For example, with a valid
        // phone but an empty code, only the code toast shows and false is returned.
        if (TextUtils.isEmpty(et_phone_number.getText().toString())) {
            ToastUtils.show(this, "手机号不能为空");
            return false;
        } else if (!EditTextIsValidated.isCellphone(et_phone_number.getText().toString())) {
            ToastUtils.show(this, "请查看你输入的手机号是否正确");
            return false;
        } else if (TextUtils.isEmpty(et_auth_code.getText().toString())) {
            ToastUtils.show(this, "验证码不能为空");
            return false;
        } else if (TextUtils.isEmpty(tv_location.getText().toString())) {
            ToastUtils.show(this, "所在地不能为空");
            return false;
        } else if (TextUtils.isEmpty(tv_company_name.getText().toString())) {
            ToastUtils.show(this, "公司名不能为空");
            return false;
        } else if (TextUtils.isEmpty(et_company_address.getText().toString())) {
            ToastUtils.show(this, "公司地址不能为空");
            return false;
        } else if (TextUtils.isEmpty(et_nickname.getText().toString())) {
            ToastUtils.show(this, "用户名不能为空");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 请求验证码
     */
    protected void requestYzmData(String phoneNumber) {
        // Disabled until a callback for SEND_YZM re-enables it, so only one code request is
        // pending at a time.
        tv_get_verification_code.setEnabled(false);
        RequestBody infoBody = new FormBody.Builder()
                .add("phone", phoneNumber)
                .add("type", "register")
                .build();
        // The form body holds the phone number and a fixed type value. The reply is parsed as
        // YzmCodeBean and returned to this activity's callbacks under SEND_YZM.
        MyOKHttpRequestManager.getInstance(this).netGetRequest(SEND_YZM, infoBody, ConfigData.RegisterYzmUrl, 2, YzmCodeBean.class, this);
    }

    /**
     * 请求注册信息数据
     */
    protected void registerRequestInfoData(String phoneNumber, String verificationCode, String provinceId, String cityId, String countryId, String companyName, String companyAddress, String username) {
        // Every value is taken from onClick's snapshot and the picker's district ids, not read
        // again from the views.
        RequestBody infoBody = new FormBody.Builder()
                .add("company", companyName)
                .add("province", provinceId)
                .add("city", cityId)
                .add("country", countryId)
                .add("username", username)
                .add("phone", phoneNumber)
                .add("code", verificationCode)
                .add("address", companyAddress)
                .build();
        // The reply is parsed as RegisterBean and comes back under the REGISTER tag.
        MyOKHttpRequestManager.getInstance(this).netPostRequest(REGISTER, infoBody, ConfigData.RegisterUrl, 2, RegisterBean.class, this);
    }

    @Override
    public void onRequestSuccess(String method, int flag, String url, BaseHaloBean bean) {
        super.onRequestSuccess(method, flag, url, bean);
        // Each cast relies on the bean class passed with the request of the same tag.
        if (method.equals(SEND_YZM)) {
            YzmCodeBean yzmCodeBean = (YzmCodeBean) bean;
            // An iRet of "1" is taken as success: the server's data text is shown and the
            // countdown starts. Any other value shows the server's info message and no countdown.
            if (yzmCodeBean.iRet.equals("1")) {
                ToastUtils.show(this, yzmCodeBean.getData());
                countDownTimer.start();
            } else {
                ToastUtils.show(this, yzmCodeBean.info);
            }
            // Re-enabled whatever the outcome. After a success the countdown ticks hide the button
            // and disable it again until onFinish.
            tv_get_verification_code.setEnabled(true);
        } else if (method.equals(REGISTER)) {
            RegisterBean registerBean = (RegisterBean) bean;
            if (registerBean.iRet.equals("1")) {
                // The dialog shows the server's info text. Its confirm handler only dismisses the
                // dialog, so the activity stays open.
                RegisterSuccessDialog registerSuccessDialog = new RegisterSuccessDialog(RegisterActivity.this, R.layout.dilaog_register_success, registerBean.info, new RegisterSuccessDialog.OnKnownListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                registerSuccessDialog.showDialog();
            } else {
                ToastUtils.show(RegisterActivity.this, registerBean.info);
            }
            // Re-enabled in both branches, so a rejected registration can be corrected and sent
            // again.
            tv_register.setEnabled(true);
        }
    }

    @Override
    public void onRequestFailed(String method, int flag, String url, BaseHaloBean bean) {
        super.onRequestFailed(method, flag, url, bean);
        // Each tag re-enables the button that was disabled for its request; an unknown tag
        // re-enables both.
        switch (method) {
            case SEND_YZM:
                tv_get_verification_code.setEnabled(true);
                break;
            case REGISTER:
                tv_register.setEnabled(true);
                break;
            default:
                tv_get_verification_code.setEnabled(true);
                tv_register.setEnabled(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on company search results returned with RESULT_OK and expects them to carry
        // extras.
        if (requestCode == REQUEST_TO_COMPANY_SEARCH_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String companyName = bundle.getString(COMPANY_NAME);
                String companyAddress = bundle.getString(ADDRESS);
                // Only non-empty values replace the fields and set their flags. An empty value
                // keeps what the user already has.
                if (!TextUtils.isEmpty(companyName)) {
                    tv_company_name.setText(companyName);
                    register_company_name = true;
                }
                if (!TextUtils.isEmpty(companyAddress)) {
                    et_company_address.setText(companyAddress);
                    register_company_address = true;
                }
                // Re-runs the enable check, since a chosen company can complete the last two flags
                // without any typing.
                isCanRegister(register_phone, register_yzm, register_location, register_company_name, register_company_address, register_nickname, register_password, tv_register);

            }
        }
    }
}
