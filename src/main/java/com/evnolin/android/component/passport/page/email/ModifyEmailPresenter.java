/*
 * Calls bindEmail with action "old" for the given uid, domain and current address. Success shows a
 * sent notice; failure shows the error message and logs it.
 */
package com.evnolin.android.component.passport.page.email;

import android.widget.Toast;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.logger.PassportLogger;

/**
 * description  解锁邮箱
 */

class ModifyEmailPresenter implements ModifyEmailContract.Presenter {
    private ModifyEmailContract.View mView;
    private PassportService mPassportService;

    ModifyEmailPresenter(ModifyEmailContract.View view, PassportService passportService) {
        mView = view;
        mPassportService = passportService;
    }

    @Override
    public void start() {

    }

    @Override
    public void unbindEmail(String uid, String domain, String email) {
        // Only the action string differs from the calls in the bind steps; the schedulers and
        // lifecycle binding are the same.
        mPassportService.bindEmail(uid, domain, "old", email)
            .compose(SmartTransformer.applySchedulers())
            .compose(mView.bindUntilDestroy())
            .subscribe(result -> {
                Toast.makeText(mView.getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
            }, throwable -> {
                Toast.makeText(mView.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                PassportLogger.get().w(throwable);
            });
    }
}
