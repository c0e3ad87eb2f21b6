/*
 * Second email binding page. It shows the address that step one passed under the "email" argument
 * and lets the user resend the mail through BindEmailStepTwoPresenter. The toolbar's complete
 * action finishes through the container's manager.
 */
package com.evnolin.android.component.passport.page.email;

import android.widget.TextView;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.PassportFragment;

public class BindEmailStepTwoFragment extends PassportFragment<BindEmailStepTwoContract.Presenter>
    implements BindEmailStepTwoContract.View {
    private TextView mTvEmail;
    private TextView mBtnSend;
    private String email;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_email_step_two;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_bind_email);
        getToolbarDelegate().setRightText(R.string.passport_complete, v -> {
            getContainer().getManager().finish(getActivity());
            getContainer().getManager().finish(getActivity());
        });
        mTvEmail = getView().findViewById(R.id.email_address);
        mBtnSend = getView().findViewById(R.id.resend_email);
        // Kept in a field because the resend listener set in registerEvent reads it later.
        email = getArguments().getString("email");
        mTvEmail.setText(email);
    }

    @Override
    public void registerEvent() {
        // Resends to the address shown on this page, which comes from the arguments and not from
        // any edited input.
        mBtnSend.setOnClickListener(v -> {
            getPresenter().sendEmail(email);
        });
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public BindEmailStepTwoContract.Presenter createPresenter() {
        return new BindEmailStepTwoPresenter(this, PassportDataManager.getInstance().getPassportService());
    }
}
