/*
 * Personal-center page that shows the loaded user and starts each account edit. Its layout is
 * wrapped by a StateManager so the presenter can switch between loading, empty, load-fail and
 * content views, and clicks on the load-fail or network views call retryLoad. An avatar change
 * runs picker, then Crop, then presenter.uploadAvatar, linked through onActivityResult, with
 * request code 256 marking the picker. Rows act through the presenter or the container's router,
 * and becoming visible again triggers onRefresh.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.page.PassportFragment;
import com.evnolin.android.component.passport.util.AvatarUtil;
import com.evnolin.android.component.passport.util.Crop;
import com.evnolin.android.component.passport.util.PhoneUtil;
import com.evnolin.android.component.state.view.StateManager;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;

import java.util.ArrayList;

/**
 * 个人中心主页
 */
public class UserCenterFragment extends PassportFragment<UserCenterContract.Presenter> implements UserCenterContract.View, OnClickListener {


    private Crop mCrop;
    private StateManager mStateManager;
    private String avatarPath;

    ViewGroup mVgHeader;
    ImageView mIvAvatar;
    TextView mTvNickname;
    ImageView mIvSex;
    ViewGroup mVgUsername;
    TextView mTvUsername;
    ViewGroup mVgMobile;
    TextView mTvMobile;
    ViewGroup mVgPassword;
    TextView mTvUnsetPwd;
    ViewGroup mVgThirdAccount;
    TextView mTvBindStatus;


    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_user_center;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content layout is inflated first so StateManager can take it as the content state;
        // the view actually returned is the container layout built below, with the state container
        // filling its passport_content frame.
        View contentView = inflater.inflate(getLayoutId(), container, false);
        mStateManager = StateManager.with(contentView)
                .onClickListener(this)
                .build();

        View containerView = inflater.inflate(R.layout.passport_fragment_container, container, false);
        FrameLayout content = containerView.findViewById(R.id.passport_content);
        content.addView(mStateManager.getContainer(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return containerView;
    }


    @Override
    public void initView() {

        getToolbarDelegate().setTitle(R.string.passport_title_user_center);

        // registerEvent dereferences these fields, so they must be bound before listeners are
        // registered.
        mVgHeader = getView().findViewById(R.id.header);
        mIvAvatar = getView().findViewById(R.id.avatar);
        mTvNickname = getView().findViewById(R.id.nickName);
        mIvSex = getView().findViewById(R.id.sex);
        mVgUsername = getView().findViewById(R.id.setUsername);
        mTvUsername = getView().findViewById(R.id.userName);
        mVgMobile = getView().findViewById(R.id.setMobile);
        mTvMobile = getView().findViewById(R.id.mobile);
        mVgPassword = getView().findViewById(R.id.setPassword);
        mTvUnsetPwd = getView().findViewById(R.id.unsetPwd);
        mVgThirdAccount = getView().findViewById(R.id.setThird);
    }

    @Override
    public void registerEvent() {
        // Crop launches its own activity through startActivity here, so its result comes back to
        // this fragment's onActivityResult; a successful crop uploads the file with the enum name
        // "JPEG" as the image type.
        mCrop = new Crop(new Crop.CropListener() {
            @Override
            public void onCropSuccess(String imagePath) {
                getPresenter().uploadAvatar(imagePath, Bitmap.CompressFormat.JPEG.toString());
            }

            @Override
            public void onCropFail() {
                PassportToaster.get().showToast(UserCenterFragment.this.getContext(), "裁剪失败");
            }

            @Override
            public void startActivity(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }
        });
        mIvAvatar.setOnClickListener(v -> {
            // Opens the picker limited to a single image, with a camera option; request code 256
            // is matched in onActivityResult to hand the pick to Crop.
            Intent intent = new Intent(getActivity(), ImagePickActivity.class);
            intent.putExtra("IsNeedCamera", true);
            intent.putExtra("MaxNumber", 1);
            intent.putExtra("IsSingle", true);
            startActivityForResult(intent, 256);
        });
        // The header opens the "user_info" page directly through the router instead of going
        // through the presenter.
        mVgHeader.setOnClickListener(v -> getContainer().getRouter().route(this, "user_info"));
        mVgUsername.setOnClickListener(v -> getPresenter().modifyAccount());
        mVgMobile.setOnClickListener(v -> getPresenter().modifyMobile());
        mVgPassword.setOnClickListener(v -> getPresenter().modifyPwd());
        mVgThirdAccount.setOnClickListener(v -> {
            getPresenter().bindThird();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop gets the first look at every result and returns true when it consumed it, so crop
        // results never reach the picker branch below.
        if (mCrop.onActivityResult(getActivity(), requestCode, resultCode, data)) {
            return;
        }
        // 选图返回后进入裁剪
        if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                // Only the first picked image is cropped; an empty list is ignored and the avatar
                // stays unchanged.
                if (list.size() > 0) {
                    ImageFile imageFile = list.get(0);
                    mCrop.start(getActivity(), imageFile.getPath());
                }
            }
        }
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public UserCenterContract.Presenter createPresenter() {
        return new UserCenterPresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override
    public void showUserInfo(User user) {
        // The avatar URL is derived from the uid alone and drawn as a circle, with the default
        // head shown while loading and on any load error.
        Glide.with(getContext())
                .load(AvatarUtil.getAvatarUrl(user.getUid()))
                .apply(new RequestOptions()
                        .circleCrop()
                        .error(R.drawable.passport_default_head)
                        .placeholder(R.drawable.passport_default_head))
                .into(mIvAvatar);
        mTvNickname.setText(user.getNickname());

        // 性别：0-女，2 时隐藏图标，其余显示为男
        if (user.getSex() == 2) {
            mIvSex.setVisibility(View.GONE);
        } else {
            mIvSex.setVisibility(View.VISIBLE);
            if (user.getSex() == 0) {
                mIvSex.setImageResource(R.drawable.passport_female);
            } else {
                mIvSex.setImageResource(R.drawable.passport_male);
            }
        }

        // 用户名始终设为不可修改
        user.setUsernameMutable(0);
        // A mutable username makes the row clickable with a right arrow; otherwise the row ignores
        // clicks and the arrow drawable is cleared.
        if (user.isUsernameMutable()) {
            mVgUsername.setClickable(true);
            mTvUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.passport_right_arrow, 0);
        } else {
            mVgUsername.setClickable(false);
            mTvUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        mTvUsername.setText(user.getUsername());
        if (user.isBindMobile()) {
            // A bound number is masked by PhoneUtil.hideMiddle before display; an unbound account
            // shows a fixed label instead.
            mTvMobile.setText(PhoneUtil.hideMiddle(user.getMobile()));
        } else {
            mTvMobile.setText("未绑定手机");
        }
        // The unset-password hint is visible only while isInitPassword is false.
        if (user.isInitPassword()) {
            mTvUnsetPwd.setVisibility(View.GONE);
        } else {
            mTvUnsetPwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        mStateManager.showLoading();
    }

    @Override
    public void showEmpty() {
        mStateManager.showEmpty();
    }

    @Override
    public void showLoadFail() {
        mStateManager.showLoadFail();
    }

    @Override
    public void showContent() {
        mStateManager.showContent();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the presenter's onRefresh runs; it reloads the
        // user only when Passport's refresh flag is set, and otherwise only checks that a local
        // token can still be read.
        if (!hidden) {
            getPresenter().onRefresh();
        }
    }

    @Override
    public void onClick(ViewStateEnum viewState) {
        // Both the load-fail view and the network view rerun the full start sequence through
        // retryLoad; clicks on any other state are ignored.
        switch (viewState) {
            case LOAD_FAIL:
                getPresenter().retryLoad();
                break;
            case DISCOVER_NETWORK:
                getPresenter().retryLoad();
                break;
            default:
                break;
        }
    }
}
