/*
 * Lets the user change their account name and save it from either the toolbar's right-hand button
 * or the keyboard's done action. Both paths call getAccount, which trims the input, then shows a
 * toast and throws IllegalArgumentException if it is empty. The callers catch that exception, so
 * no request is sent. The field starts with the part of the current username before the first @.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.PassportFragment;

/**
 * 修改账号
 *
 */


public class ModifyAccountFragment extends PassportFragment<ModifyAccountContract.Presenter> implements ModifyAccountContract.View {

    private TextView mTvAccountPrefix;
    private EditText mEtAccount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_account;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_modify_account);
        getToolbarDelegate().setRightText(R.string.passport_save, v -> {
            try {
                getPresenter().modifyAccount(getAccount());
            } catch (IllegalArgumentException ignore) {
            }
        });

        mTvAccountPrefix = getView().findViewById(R.id.account_prefx);
        mEtAccount = getView().findViewById(R.id.modify_account);

        mEtAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        try {
                            getPresenter().modifyAccount(getAccount());
                        } catch (IllegalArgumentException ignore) {
                        }
                        break;
                }
                // Returning false leaves the done action to its default handling as well.
                return false;
            }
        });
        mTvAccountPrefix.setText("@accounts.example");
        try{
            // For example, a username of name@host fills in name, and a username with no @ is used
            // whole. A missing user or username throws here, and the field keeps its layout
            // content.
            String account = Passport.getInstance().getUser().getUsername().split("@")[0];
            mEtAccount.setText(account);
        }catch (Exception ignore){}
    }

    @Override
    public void registerEvent() {

    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public ModifyAccountContract.Presenter createPresenter(){
        return new ModifyAccountPresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    /**
     * This method is public and throws, so every caller must catch IllegalArgumentException, as
     * the two handlers in initView do.
     */
    public String getAccount() {
        String account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
            throw new IllegalArgumentException();
        }
        return account;
    }
}
