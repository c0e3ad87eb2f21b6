/*
 * Shows the user agreement in a WebView; its presenter loads the agreement through the passport
 * service and hands it back through showAgreement.
 */
package com.evnolin.android.component.passport.page.agreement;

import android.view.View;
import android.webkit.WebView;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.model.UserAgreement;
import com.evnolin.android.component.passport.page.PassportStateFragment;

public class UserAgreementFragment extends PassportStateFragment<UserAgreementContract.Presenter> implements UserAgreementContract.View {
    private WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_user_agreement;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_user_agreement);
        View rootView = getView();
        // mWebView stays null if there is no root view, so showAgreement depends on the view
        // existing.
        if (rootView != null) {
            mWebView = getView().findViewById(R.id.user_agreement);
        }
    }

    @Override
    public void registerEvent() {

    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public UserAgreementContract.Presenter createPresenter() {
        // The service comes from the PassportDataManager singleton.
        return new UserAgreementPresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override
    public void showAgreement(UserAgreement userAgreement) {
        // The agreement is an HTML string loaded with no base URL, so relative links in it have
        // nothing to resolve against.
        mWebView.loadDataWithBaseURL(null, userAgreement.getAgreement(), "text/html", "utf-8", null);
    }
}
