/*
 * Screen for editing the nickname: it pre-fills the field from the "nick_name" argument, and both
 * the toolbar save button and the keyboard Done action read the trimmed text through getNickName
 * and pass it to the presenter. Empty input is reported with a toast and an
 * IllegalArgumentException, which both triggers catch, so nothing is sent.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.PassportFragment;

/**
 * 修改昵称 View 层
 */
public class ModifyNickNameFragment extends PassportFragment<ModifyNickNameContract.Presenter>
        implements ModifyNickNameContract.View {

    private EditText mEtNickName;
    private RelativeLayout mBtnClean;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_nick_name;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_modify_nickname);
        // The save button and the Done action below take the same path; the catch is needed
        // because getNickName signals empty input by throwing rather than by returning a value.
        getToolbarDelegate().setRightText(R.string.passport_save, v -> {
            try {
                getPresenter().modifyNickName(getNickName());
            } catch (IllegalArgumentException e) {
                // 昵称为空，getNickName 已提示
            }
        });

        mEtNickName = getView().findViewById(R.id.nick_name);
        // The arguments bundle must be set, and the current nickname is expected under
        // "nick_name", as UserCenterPresenter.modifyNickname supplies it.
        String nickName = getArguments().getString("nick_name");
        mEtNickName.setText(nickName);
        mEtNickName.setFocusable(true);
        mEtNickName.setFocusableInTouchMode(true);
        mBtnClean = getView().findViewById(R.id.username_clear);
    }

    @Override
    public void registerEvent() {
        mEtNickName.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE: {
                    try {
                        getPresenter().modifyNickName(getNickName());
                    } catch (IllegalArgumentException e) {
                        // 昵称为空，getNickName 已提示
                    }
                    break;
                }
            }
            // Returning false leaves the editor action unconsumed, so the system's default Done
            // handling still runs after the save request.
            return false;
        });
        mBtnClean.setOnClickListener(v -> mEtNickName.setText(""));
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public ModifyNickNameContract.Presenter createPresenter() {
        return new ModifyNickNamePresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    /**
     * The text is trimmed before the check, so whitespace-only input such as "  " is rejected just
     * like "": the user sees a toast and the caller gets an exception instead of a value.
     */
    public String getNickName() throws IllegalArgumentException {
        String nickName = mEtNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(getContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
            throw new IllegalArgumentException();
        }
        return nickName;
    }

}
