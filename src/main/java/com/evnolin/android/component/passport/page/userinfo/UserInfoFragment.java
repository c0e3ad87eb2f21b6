/*
 * Shows the current user's nickname and sex on a settings page and opens edit dialogs for them.
 * initView binds the rows and their text views and hides the birthday row. registerEvent then uses
 * those bound views, so it must run after initView. Each row click opens a dialog whose callback
 * goes to the presenter, which saves the change and calls showUser to redraw the page.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.page.PassportFragment;
import com.evnolin.android.component.passport.page.common.dialog.SexDialog;
import com.evnolin.android.component.passport.page.common.dialog.TextInputDialog;

public class UserInfoFragment extends PassportFragment<UserInfoContract.Presenter> implements UserInfoContract.View {
    // 昵称
    LinearLayout mVgNickName;
    TextView mTvNickName;
    // 性别
    LinearLayout mVgSex;
    TextView mTvSex;
    // 生日
    LinearLayout mVgBirthday;
    TextView mTvBirthday;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_user_info;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_user_info);

        // findViewById is called on the fragment's root view, so initView must run only after that
        // view exists; otherwise getView() returns null.
        mVgNickName = getView().findViewById(R.id.setNickName);
        mTvNickName = getView().findViewById(R.id.nickName);

        mVgSex = getView().findViewById(R.id.setSex);
        mTvSex = getView().findViewById(R.id.sex);

        mVgBirthday = getView().findViewById(R.id.setBirthday);
        mTvBirthday = getView().findViewById(R.id.birthday);
        mVgBirthday.setVisibility(View.GONE);
    }

    @Override
    public void registerEvent() {
        // The dialog is prefilled with the nickname read from Passport at click time, not from the
        // User last passed to showUser. The dialog itself is handed to the presenter so it can be
        // closed only after the server accepts the change.
        mVgNickName.setOnClickListener(v ->
                TextInputDialog.newInstanceAndShow(
                        Passport.getInstance().getUser().getNickname(),
                        this,
                        (dialog, text) -> getPresenter().setNickName(dialog, text)
                )
        );
        // Works like the nickname row. The dialog starts on the sex value held by Passport and
        // returns the chosen int value to the presenter.
        mVgSex.setOnClickListener(v ->
                SexDialog.newInstanceAndShow(
                        Passport.getInstance().getUser().getSex(),
                        this,
                        (dialog, sex) -> getPresenter().setSex(dialog, sex)
                )
        );
        mVgBirthday.setOnClickListener(v -> {
        });
    }

    @Override
    public void unregisterEvent() {
    }

    @Override
    public UserInfoContract.Presenter createPresenter() {
        // The presenter gets this fragment as its view and the passport service from the data
        // manager singleton; it talks back only through the UserInfoContract.View methods.
        return new UserInfoPresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override
    public void showUser(User user) {
        mTvNickName.setText(user.getNickname());
        // When the nickname may not change, the row stops taking clicks and its child at index 2
        // is hidden. INVISIBLE rather than GONE keeps that child's space, so the nickname text
        // does not move.
        if (user.isNicknameMutable()) {
            mVgNickName.setClickable(true);
            mVgNickName.getChildAt(2).setVisibility(View.VISIBLE);
        } else {
            mVgNickName.setClickable(false);
            mVgNickName.getChildAt(2).setVisibility(View.INVISIBLE);
        }

        String[] sexDesc = getResources().getStringArray(R.array.passport_sex_desc);
        // The sex value is the array index; a value outside the array counts as male, as on the
        // user center.
        int sex = user.getSex();
        // For example, if the array had three entries, sex 2 would show entry 2, while -1 or 3
        // would fall back to entry 1.
        mTvSex.setText(sexDesc[sex >= 0 && sex < sexDesc.length ? sex : 1]);
    }
}
