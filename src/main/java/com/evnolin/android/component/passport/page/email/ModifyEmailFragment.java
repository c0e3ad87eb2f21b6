/*
 * Page for changing the bound email. It shows the address currently stored on the Passport user.
 * When the send button is tapped, it passes that user's uid, domain and email to
 * ModifyEmailPresenter. The toolbar's complete action finishes through the container's manager.
 */
package com.evnolin.android.component.passport.page.email;

import android.widget.TextView;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.PassportFragment;

public class ModifyEmailFragment extends PassportFragment<ModifyEmailContract.Presenter>
    implements ModifyEmailContract.View {
    private TextView mTvEmail;
    private TextView mBtnSend;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_email;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_modify_bind_email);
        getToolbarDelegate().setRightText(R.string.passport_complete, v -> {
            getContainer().getManager().finish(getActivity());
        });
        mTvEmail = getView().findViewById(R.id.modify_email);
        mBtnSend = getView().findViewById(R.id.modify_send_email);
        // The text is set once in initView, so a change to the user's email made elsewhere is not
        // shown until the page is rebuilt.
        mTvEmail.setText("您当前绑定的邮箱是：" + Passport.getInstance().getUser().getEmail());
    }

    @Override
    public void registerEvent() {
        mBtnSend.setOnClickListener(v -> {
            // Values are read from the singleton at tap time, not from the displayed text.
            getPresenter().unbindEmail(Passport.getInstance().getUser().getUid(), Passport.getInstance().getUser().getDomain(), Passport.getInstance().getUser().getEmail());
        });
    }

    @Override
    public void unregisterEvent() {
    }

    @Override
    public ModifyEmailContract.Presenter createPresenter() {
        return new ModifyEmailPresenter(this, PassportDataManager.getInstance().getPassportService());
    }
}
