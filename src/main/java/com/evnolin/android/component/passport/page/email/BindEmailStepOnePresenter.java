/*
 * Sends the bind request with the signed-in user's uid and domain, action "bind" and the entered
 * address. On success it routes to "bind_email_step_2" with the address in the bundle. Errors are
 * logged and their message is shown as a toast.
 */
package com.evnolin.android.component.passport.page.email;

import android.os.Bundle;
import android.widget.Toast;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.logger.PassportLogger;

/**
 * description  绑定邮箱P层
 */

class BindEmailStepOnePresenter implements BindEmailStepOneContract.Presenter {
    private BindEmailStepOneContract.View mView;
    private PassportService mPassportService;

    BindEmailStepOnePresenter(BindEmailStepOneContract.View view, PassportService passportService) {
        mView = view;
        mPassportService = passportService;
    }

    @Override
    public void start() {

    }

    @Override
    public void bindEmail(String email) {
        // The user is read from the Passport singleton at call time, so getUser() must return a
        // user when this runs.
        mPassportService.bindEmail(Passport.getInstance().getUser().getUid(), Passport.getInstance().getUser().getDomain(), "bind", email)
            .compose(SmartTransformer.applySchedulers())
            .compose(mView.bindUntilDestroy())
            .subscribe(result -> {
                //跳转到相应的Fragment
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                // The address travels in the bundle because step two displays it and resends to
                // it.
                mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "bind_email_step_2", bundle);
            }, throwable -> {
                PassportLogger.get().w(throwable);
                Toast.makeText(mView.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            });
    }
}
