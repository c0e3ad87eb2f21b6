/*
 * Presenter for the registration screen that calls the passport service's mobileRegister with the
 * mobile number, password, SMS code and the stored session id field. The result is reported only
 * as a toast, and a failure is also logged as a warning.
 */
package com.evnolin.android.component.passport.page.register;

import android.widget.Toast;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.logger.PassportLogger;

/**
 * 注册组件的中介，发起api请求，向View提供数据
 *
 */
class RegisterPresenter implements RegisterContract.Presenter {

    private RegisterContract.View mView;
    private String mSessionId;

    private PassportService mPassportService;

    RegisterPresenter(RegisterContract.View view, PassportService passportService) {
        mView = view;
        mPassportService = passportService;
    }

    @Override
    public void start() {

    }

    @Override
    public void getSmsCaptcha(String mobile) {
    }

    @Override
    public void register(String mobile, String password, String smsCaptcha) {
        // Runs the request through SmartTransformer's schedulers and then the view's
        // bindUntilDestroy transformer before subscribing.
        mPassportService.mobileRegister(mobile, password, smsCaptcha, mSessionId)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(isSuccess -> {
                    Toast.makeText(mView.getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    PassportLogger.get().w(throwable);
                    Toast.makeText(mView.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }
}
