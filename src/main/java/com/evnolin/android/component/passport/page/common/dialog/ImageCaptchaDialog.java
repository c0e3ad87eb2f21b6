/*
 * Shows an image captcha for a session, takes the user's answer and hands it to a callback.
 * newInstanceAndShow fills the session id, SmartView and callback through init before show,
 * because onResume and refreshCaptcha read them. Each resume, and each tap on the image, loads a
 * new picture from the passport service. The confirm button and the keyboard's done action run the
 * same check through FieldHelper.getImageCaptcha, pass the value on and close the dialog, while a
 * failed check leaves it open; the pending image request is disposed in onDestroyView.
 */
package com.evnolin.android.component.passport.page.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnolin.android.arch.base.mvp.SmartView;
import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.util.FieldHelper;

import io.reactivex.disposables.Disposable;

/**
 * 此类描述的是显示图片验证码的dialog
 */

public class ImageCaptchaDialog extends DialogFragment {
    /**
     * sessionId
     */
    private String mSessionId;

    /**
     * Presenter适配器
     */
    private SmartView mView;

    /**
     * 验证的回调函数
     */
    private CaptchaCallBack mCaptchaCallBack;

    /**
     * 用于显示session图片
     */
    ImageView mIvCaptchaImg;
    /**
     * 用于显示captcha的
     */
    EditText mEtCaptcha;

    /**
     * 关闭按钮
     */
    ImageView mBtnClose;

    /**
     * 操作按钮
     */
    Button mBtnAction;

    /**
     * 图片验证码请求, dropped when the dialog goes
     */
    private Disposable mCaptchaRequest;

    /**
     * Activity下显示
     *
     * @param sessionId       sessionId
     * @param view            presenter适配器
     * @param captchaCallBack 验证的回调函数
     * @return 生成的ImageCaptchaDialog
     */
    public static DialogFragment newInstanceAndShow(String sessionId, PassportView view,
            CaptchaCallBack captchaCallBack) {
        ImageCaptchaDialog dialog = new ImageCaptchaDialog();
        // init runs before show so the fields are in place when the lifecycle callbacks run.
        dialog.init(sessionId, view, captchaCallBack);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PassportDialog);
        // Back presses and outside touches do not close it; only the close button, a valid confirm
        // or a valid done action does.
        dialog.setCancelable(false);
        // Shown under the tag "captcha" on the fragment manager reached through the view's
        // container.
        dialog.show(view.getContainer().getManager().getFragmentManager(), "captcha");
        return dialog;
    }

    /**
     * 初始化变量
     *
     * @param sessionId       sessionId
     * @param view            Presenter适配器
     * @param captchaCallBack 验证的回调函数
     */
    public void init(String sessionId, SmartView view, CaptchaCallBack captchaCallBack) {
        mSessionId = sessionId;
        mView = view;
        mCaptchaCallBack = captchaCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passport_dialog_captcha, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvCaptchaImg = view.findViewById(R.id.captchaImg);
        mEtCaptcha = view.findViewById(R.id.captcha);
        mBtnClose = view.findViewById(R.id.close);
        mBtnAction = view.findViewById(R.id.action);
        // Focuses the input and asks the window to keep the soft keyboard visible so the answer
        // can be typed at once.
        mEtCaptcha.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // 点击刷新图形验证码
        mIvCaptchaImg.setOnClickListener((v) -> refreshCaptcha());
        // 点击关闭
        mBtnClose.setOnClickListener((v) -> dismiss());
        // 点击按钮
        mBtnAction.setOnClickListener((v) -> {
            try {
                // FieldHelper.getImageCaptcha signals bad input with IllegalArgumentException; the
                // catch below then skips the callback and dismiss, so the dialog stays up for
                // another try.
                String captcha = FieldHelper.getImageCaptcha(mEtCaptcha);
                if (mCaptchaCallBack != null) {
                    // The callback runs before dismiss, so it receives the answer while the dialog
                    // is still attached.
                    mCaptchaCallBack.onFetchCaptcha(captcha);
                }
                this.dismiss();
            } catch (IllegalArgumentException ignore) {
            }
        });
        // 输入框按了完成后
        mEtCaptcha.setOnEditorActionListener((v, actionId, event) -> {
            // Only IME_ACTION_DONE is handled and consumed with true, even when the input is
            // rejected; other actions return false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    String captcha = FieldHelper.getImageCaptcha(mEtCaptcha);
                    if (mCaptchaCallBack != null) {
                        mCaptchaCallBack.onFetchCaptcha(captcha);
                    }
                    this.dismiss();
                } catch (IllegalArgumentException ignore) {
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog that the system restores has lost its session and callback: it closes, and a
        // new one comes when the code is fetched again.
        if (mView == null) {
            dismiss();
            return;
        }
        // Reached only with mView set, which refreshCaptcha needs for bindUntilDestroy.
        refreshCaptcha();
    }

    @Override
    public void onDestroyView() {
        // Null when no request was started, as when onResume dismissed before refreshing.
        if (mCaptchaRequest != null) {
            mCaptchaRequest.dispose();
        }
        super.onDestroyView();
    }

    /**
     * 刷新设置图片验证码
     */
    private void refreshCaptcha() {
        // Each call replaces mCaptchaRequest; the bitmap goes into mIvCaptchaImg, and a failure
        // shows the throwable's message as a toast in the dialog's context.
        mCaptchaRequest = PassportDataManager.getInstance()
                .getPassportService()
                .getImageCaptchaPic(mSessionId)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(bitmap -> mIvCaptchaImg.setImageBitmap(bitmap),
                        throwable -> PassportToaster.get().showToast(getDialog().getContext(), throwable.getMessage()));
    }

    /**
     * 此接口描述的是验证码验证的回调函数
     */
    public interface CaptchaCallBack {
        /**
         * 返回图片验证码的值
         *
         * @param captcha 处理输入的图片验证码
         */
        void onFetchCaptcha(String captcha);
    }

    /**
     * Nothing goes into outState, so a recreated instance has no mView and closes itself in
     * onResume.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

}
