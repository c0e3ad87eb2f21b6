/*
 * Drives the get-code button of a captcha form. A click asks the CaptchaCallback to request a
 * code, and a successful send starts an RxJava one-second countdown that disables the button,
 * shows the seconds left and re-enables it at the end. Each state change goes first to an optional
 * FetchCaptchaButtonListener and then to the built-in default unless that listener returns true.
 * onDetach stores the remaining seconds and a timestamp in the Passport singleton, and the next
 * instance's constructor resumes from them.
 */
package com.evnolin.android.component.passport.util;

import android.annotation.SuppressLint;
import android.widget.EditText;
import android.widget.TextView;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.logger.PassportLogger;
import com.evnolin.android.component.passport.page.common.module.captcha.FetchCaptchaListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 验证码辅助类
 */
public class CaptchaInputHelper implements FetchCaptchaListener {
    private TextView mTvFetch;
    private EditText mEtCaptcha;
    private Disposable mDisposable;
    /**
     * Length in seconds of the countdown started by each successful send.
     */
    private int mRefreshTime;
    private CaptchaCallback mCaptchaCallback;
    private FetchCaptchaButtonListener mFetchListener;
    /**
     * Last second value emitted by the countdown, saved by onDetach so a later helper can resume;
     * it stays 0 if no countdown ran.
     */
    private long mCurrentTimeLeft;

    public static CaptchaInputHelper newInstance(
            EditText etCaptcha, TextView tvFetch, int refreshTime, CaptchaCallback callback) {
        return new CaptchaInputHelper(etCaptcha, tvFetch, refreshTime, callback);
    }

    public CaptchaInputHelper(EditText etCaptcha, TextView tvFetch, int refreshTime, CaptchaCallback callback) {
        mEtCaptcha = etCaptcha;
        mTvFetch = tvFetch;
        mRefreshTime = refreshTime;
        mCaptchaCallback = callback;
        mTvFetch.setTextColor(mTvFetch.getResources().getColor(R.color.passport_fetch_captcha));
        // The default is assigned before init() because a resumed countdown there calls it at once
        // from onSubscribe. Each default method returns false and acts on the mTvFetch field
        // rather than its parameter.
        mDefaultFetchListener = new FetchCaptchaButtonListener() {
            @Override
            public boolean onDisable(TextView tvFetch) {
                mTvFetch.setEnabled(false);
                mTvFetch.setTextColor(mTvFetch.getResources().getColor(R.color.passport_edit_text_hint));
                return false;
            }

            @Override
            public boolean onCountDown(TextView tvFetch, Long time) {
                String leftTime =
                        mTvFetch.getContext().getResources().getString(R.string.passport_countdown_time, time);
                mTvFetch.setText(leftTime);
                return false;
            }

            @Override
            public boolean onEnable(TextView tvFetch) {
                mTvFetch.setText("获取验证码");
                mTvFetch.setTextColor(mTvFetch.getResources().getColor(R.color.passport_fetch_captcha));
                mTvFetch.setEnabled(true);
                return false;
            }

            @Override
            public boolean onError(TextView tvFetch, Throwable e) {
                // An error restores the button as a finished countdown would, then logs the
                // throwable as a warning.
                onEnable(tvFetch);
                PassportLogger.get().w(e);
                return false;
            }
        };
        init();
    }

    private void init() {
        // A click only asks the callback to request a code; the countdown starts only when
        // sendCaptchaSuccess is called.
        mTvFetch.setOnClickListener(v -> {
            if (mCaptchaCallback != null) {
                mCaptchaCallback.onFetchCaptcha();
            }
        });

        // Saved seconds minus the whole seconds elapsed since the save, e.g. 40 saved and 15.7 s
        // later gives 40 - 15 = 25; zero or less starts nothing.
        long timeLeft = Passport.getInstance().getCaptchaTimeLeft()
                - (System.currentTimeMillis() - Passport.getInstance().getTimestamp()) / 1000;
        if (timeLeft > 0) {
            showTime((int) timeLeft);
        }
    }

    private void showTime(int time) {
        // interval emits 0, 1, 2, … starting at once, take(time) keeps time items, and the map
        // turns them into time down to 1, so 3 shows 3, 2, 1 and then completes; the map runs
        // before observeOn, so mCurrentTimeLeft is written on the timer's thread.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(time).map(times -> {
            mCurrentTimeLeft = time - times;
            return mCurrentTimeLeft;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                // A custom listener returning true replaces the default; returning false, or
                // having no listener, lets the default run as well.
                if (mFetchListener == null || !mFetchListener.onDisable(mTvFetch)) {
                    mDefaultFetchListener.onDisable(mTvFetch);
                }
            }

            @SuppressLint("StringFormatMatches")
            @Override
            public void onNext(Long time) {
                if (mFetchListener == null || !mFetchListener.onCountDown(mTvFetch, time)) {
                    mDefaultFetchListener.onCountDown(mTvFetch, time);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mFetchListener == null || !mFetchListener.onError(mTvFetch, e)) {
                    mDefaultFetchListener.onError(mTvFetch, e);
                }
            }

            @Override
            public void onComplete() {
                // Completion re-enables the button after the last shown value, 1.
                if (mFetchListener == null || !mFetchListener.onEnable(mTvFetch)) {
                    mDefaultFetchListener.onEnable(mTvFetch);
                }
            }
        });
    }

    //默认获取验证码按钮状态变化回调
    private FetchCaptchaButtonListener mDefaultFetchListener;

    /**
     * Saves the remaining seconds and the current time for the next helper's init(), then disposes
     * the timer so no later callback touches the view.
     */
    public void onDetach() {
        Passport.getInstance().setCaptchaTimeLeft(mCurrentTimeLeft);
        Passport.getInstance().setTimestamp(System.currentTimeMillis());

        if (null != mDisposable) {
            mDisposable.dispose();
        }
    }

    /**
     * A countdown resumed inside the constructor has already run its disable step with the
     * defaults only, before this can be called; null falls back to the defaults.
     */
    public void setFetchListener(FetchCaptchaButtonListener fetchListener) {
        mFetchListener = fetchListener;
    }

    @Override
    public void sendCaptchaSuccess() {
        showTime(mRefreshTime);
    }

    @Override
    public void sendCaptchaFail() {

    }

    /**
     * 获取验证码按钮在不同状态下的显示和逻辑
     */
    public interface FetchCaptchaButtonListener {
        /**
         * Each hook returns true when it has fully handled the state, which suppresses the default
         * handling.
         */
        boolean onDisable(TextView tvFetch);

        boolean onCountDown(TextView tvFetch, Long time);

        boolean onEnable(TextView tvFetch);

        boolean onError(TextView tvFetch, Throwable e);
    }

    /**
     * 获取验证码回调
     */
    public interface CaptchaCallback {
        /**
         * The returned value is ignored by the click handler.
         */
        boolean onFetchCaptcha();
    }
}
