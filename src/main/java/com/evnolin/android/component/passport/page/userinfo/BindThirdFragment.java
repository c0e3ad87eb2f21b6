/*
 * Shows the logged-in user's Weixin, QQ and Weibo links, with an icon and a bound or unbound label
 * in each row, and hides rows whose platform app id is empty. Each tap reads the current user
 * again. If no mobile number is bound, it shows a toast and routes to the bind-mobile page.
 * Otherwise it opens a confirmation dialog whose action calls the presenter's bind or unbind
 * method, chosen by the user's current flag. The presenter calls showStatus after each change so
 * all three rows are redrawn.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.page.PassportFragment;
import com.evnolin.android.component.passport.page.common.dialog.ActionDialog;

/**
 * 组件：绑定第三方账号
 */
public class BindThirdFragment extends PassportFragment<BindThirdContract.Presenter> implements BindThirdContract.View {

    /**
     * Row containers; each must contain child views with the ids icon and bindStatus, which the
     * show methods look up.
     */
    LinearLayout mWeixin;
    LinearLayout mQq;
    LinearLayout mWeibo;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_bind_third;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_bind_third_account);
        mWeixin = getView().findViewById(R.id.weixin);
        mQq = getView().findViewById(R.id.qq);
        mWeibo = getView().findViewById(R.id.weibo);
        // A platform with no configured app id has its row set to GONE; registerEvent still
        // attaches a listener, but the hidden row cannot be tapped.
        if (TextUtils.isEmpty(Passport.getInstance().getWeixinAppId())) {
            mWeixin.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(Passport.getInstance().getQqAppId())) {
            mQq.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(Passport.getInstance().getWeiboAppId())) {
            mWeibo.setVisibility(View.GONE);
        }

        // With no logged-in user the page goes back instead of drawing, since showStatus reads
        // flags from a non-null user.
        User user = Passport.getInstance().getUser();
        if (user != null) {
            showStatus(user);
        } else {
            back();
        }
    }

    @Override
    public void registerEvent() {
        mWeixin.setOnClickListener(v -> {
            // The user is fetched on every tap rather than cached, so the current binding state
            // decides the branch; a null user makes the tap do nothing.
            User user = Passport.getInstance().getUser();
            if (user != null) {
                if (user.isBindMobile()) {
                    showWeixinDialog();
                } else {
                    navBindMobile();
                }
            }
        });
        mQq.setOnClickListener(v -> {
            User user = Passport.getInstance().getUser();
            if (user != null) {
                if (user.isBindMobile()) {
                    showQqDialog();
                } else {
                    navBindMobile();
                }
            }
        });
        mWeibo.setOnClickListener(v -> {
            User user = Passport.getInstance().getUser();
            if (user != null) {
                if (user.isBindMobile()) {
                    showWeiboDialog();
                } else {
                    navBindMobile();
                }
            }
        });
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public BindThirdContract.Presenter createPresenter() {
        return new BindThirdPresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override
    public void showStatus(User user) {
        // Redraws all three rows from the user's flags, including any rows hidden in initView.
        showWeixin(user.isBindWeixin());
        showQQ(user.isBindQq());
        showWeibo(user.isBindWeibo());
    }

    private void showWeixin(boolean isBind) {
        ImageView icon = mWeixin.findViewById(R.id.icon);
        TextView status = mWeixin.findViewById(R.id.bindStatus);
        // For example, isBind true picks the bound Weixin drawable and the label meaning bound,
        // and false picks the unbound drawable and the label meaning not bound; each state also
        // has its own text colour.
        if (isBind) {
            icon.setImageResource(R.drawable.passport_bind_weixin);
        } else {
            icon.setImageResource(R.drawable.passport_unbind_weixin);
        }
        if (isBind) {
            status.setTextColor(Color.parseColor("#999999"));
            status.setText("已绑定");
        } else {
            status.setTextColor(Color.parseColor("#cccccc"));
            status.setText("未绑定");
        }
    }

    private void showQQ(boolean isBind) {
        ImageView icon = mQq.findViewById(R.id.icon);
        TextView status = mQq.findViewById(R.id.bindStatus);
        if (isBind) {
            icon.setImageResource(R.drawable.passport_bind_qq);
        } else {
            icon.setImageResource(R.drawable.passport_unbind_qq);
        }
        if (isBind) {
            status.setTextColor(Color.parseColor("#999999"));
            status.setText("已绑定");
        } else {
            status.setTextColor(Color.parseColor("#cccccc"));
            status.setText("未绑定");
        }
    }

    private void showWeibo(boolean isBind) {
        ImageView icon = mWeibo.findViewById(R.id.icon);
        TextView status = mWeibo.findViewById(R.id.bindStatus);
        if (isBind) {
            icon.setImageResource(R.drawable.passport_bind_weibo);
        } else {
            icon.setImageResource(R.drawable.passport_unbind_weibo);
        }
        if (isBind) {
            status.setTextColor(Color.parseColor("#999999"));
            status.setText("已绑定");
        } else {
            status.setTextColor(Color.parseColor("#cccccc"));
            status.setText("未绑定");
        }
    }

    private void showWeixinDialog() {
        User user = Passport.getInstance().getUser();
        if (user != null) {
            ActionDialog dialog = new ActionDialog();
            if (user.isBindWeixin()) {
                dialog.setMsg("您是否要解除绑定微信？");
            } else {
                dialog.setMsg("您是否要绑定微信");
            }
            // The action checks isBindWeixin again when it fires, on the same user object captured
            // when the dialog was built, so the call matches the message shown.
            dialog.setClickListener(() -> {
                if (user.isBindWeixin()) {
                    getPresenter().unBindWeixin();
                } else {
                    getPresenter().bindWeixin();
                }
            });
            // The tag passed to show names this dialog in the fragment manager.
            dialog.show(getFragmentManager(), "weixin");
        }
    }

    /**
     * Follows the same pattern as the Weixin dialog, with isBindQq choosing between unbindQq and
     * bindQq.
     */
    private void showQqDialog() {
        User user = Passport.getInstance().getUser();
        if (user != null) {
            ActionDialog dialog = new ActionDialog();
            if (user.isBindQq()) {
                dialog.setMsg("您是否要解除绑定QQ？");
            } else {
                dialog.setMsg("您是否要绑定QQ");
            }
            dialog.setClickListener(() -> {
                if (user.isBindQq()) {
                    getPresenter().unbindQq();
                } else {
                    getPresenter().bindQq();
                }
            });
            dialog.show(getFragmentManager(), "qq");
        }
    }

    /**
     * Follows the same pattern again, with isBindWeibo choosing between unbindWeibo and bindWeibo.
     */
    private void showWeiboDialog() {
        User user = Passport.getInstance().getUser();
        if (user != null) {
            ActionDialog dialog = new ActionDialog();
            if (user.isBindWeibo()) {
                dialog.setMsg("您是否要解除绑定微博？");
            } else {
                dialog.setMsg("您是否要绑定微博");
            }
            dialog.setClickListener(() -> {
                if (user.isBindWeibo()) {
                    getPresenter().unbindWeibo();
                } else {
                    getPresenter().bindWeibo();
                }
            });
            dialog.show(getFragmentManager(), "weibo");
        }
    }

    private void navBindMobile() {
        PassportToaster.get().showToast(getContext(), "请先绑定手机号");
        // After the toast asking the user to bind a mobile first, routes from this fragment to the
        // bind_mobile_with_hint page.
        getContainer().getRouter().route(this, "bind_mobile_with_hint");
    }
}
