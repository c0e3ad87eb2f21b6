/*
 * Resends the binding mail by repeating step one's bindEmail call, with action "bind" and the
 * current user's uid and domain. It toasts a sent notice on success or the error message on
 * failure; unlike step one, it neither routes nor logs.
 */
package com.evnolin.android.component.passport.page.email;

import android.widget.Toast;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.data.PassportService;

class BindEmailStepTwoPresenter implements BindEmailStepTwoContract.Presenter {
    private BindEmailStepTwoContract.View mView;
    private PassportService mPassportService;

    BindEmailStepTwoPresenter(BindEmailStepTwoContract.View view, PassportService passportService) {
        mView = view;
        mPassportService = passportService;
    }

    @Override
    public void start() {

    }

    @Override
    public void sendEmail(String email) {
        // Runs on the schedulers from SmartTransformer and is dropped once the view is destroyed.
        mPassportService.bindEmail(Passport.getInstance().getUser().getUid(), Passport.getInstance().getUser().getDomain(), "bind", email)
            .compose(SmartTransformer.applySchedulers())
            .compose(mView.bindUntilDestroy())
            .subscribe(result -> {
                //发送重发邮件
                Toast.makeText(mView.getActivity(), "邮件已发送", Toast.LENGTH_SHORT).show();
            }, throwable -> {
                Toast.makeText(mView.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            });
    }
}
