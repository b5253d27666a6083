/*
 * Gives password and account screens a resend button that sends its clicks to the activity's own
 * listener, plus a 60-second countdown that keeps the button disabled while showing the seconds
 * left. The button is enabled again when the countdown ends. Subclasses call initView before
 * starting the timer, and onDestroy cancels it.
 */
package cn.peltebex.library.special.ui.user.ui;

import android.os.CountDownTimer;
import android.widget.Button;

import cn.peltebex.library.base.progress.BaseActivityProgress;

import com.peltebex.shop.R;

/**
 * 1.带有计时器的获取邮箱或者手机找回密码
 */
public abstract class BaseTimerActivity extends BaseActivityProgress {
    // 重新发起
    protected Button newRequestEmailPhone;
    // 邮箱或者手机
    protected String emailPhone;

    /**
     * Created in initView and started by subclasses once a code has been sent; null until initView
     * runs.
     */
    protected CountDownTimer mCountDownTimer;

    @Override
    public void initView() {
        //获取重新发起的对象
        newRequestEmailPhone = (Button) findViewById(R.id.user_newrequest_emailphone);
        // 设置监听事件
        newRequestEmailPhone.setOnClickListener(this);
        // 计时器，用于控制重新获取验证码的时间间隔
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            // Runs once a second on the main thread while the countdown is active.
            @Override
            public void onTick(long millisUntilFinished) {
                newRequestEmailPhone.setEnabled(false);
                // Integer division drops the remainder, so 45,300 ms left shows "重新发送(45)".
                newRequestEmailPhone.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // At the end the button is enabled again so the user can request another code.
                newRequestEmailPhone.setEnabled(true);
                newRequestEmailPhone.setText("重新发送");
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the button after the activity is gone.
        mCountDownTimer.cancel();
    }

}
