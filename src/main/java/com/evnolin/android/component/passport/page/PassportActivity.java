/*
 * Hosts the passport pages: onCreate applies the configured theme, builds a fragment manager on
 * the container view and routes to the page named in the START_PAGE extra, or closes at once if
 * none is given. Pages reach the manager and router through the Container methods. Saved state and
 * activity results are forwarded to the share API, and finish reports back or login failure to the
 * Passport callbacks before clearing them.
 */
package com.evnolin.android.component.passport.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.evnolin.android.component.common.util.fragment.FragmentInstanceManager;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.PassportStyle;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.Container;
import com.evnolin.android.component.passport.router.Router;
import com.evnolin.android.component.passport.router.RouterImpl;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class PassportActivity extends AppCompatActivity implements Container {

    public static final String START_PAGE = "start_page";
    private FragmentInstanceManager mFragmentInstanceManager;
    private Router mRouter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window and to the layout
        // inflated below.
        setTheme(PassportStyle.getInstance().getTheme());
        super.onCreate(savedInstanceState);

        // 设置内容布局
        setContentView(R.layout.activity_passport);

        // 获取子页面
        String startPage = getIntent().getStringExtra(START_PAGE);
        // Without a start page nothing is routed, and mFragmentInstanceManager and mRouter stay
        // null, so getManager and getRouter return null.
        if (!TextUtils.isEmpty(startPage)) {
            mFragmentInstanceManager = new FragmentInstanceManager(getSupportFragmentManager(), R.id.container);
            // Animations are set on the manager before the router first uses it.
            if (PassportStyle.getInstance().isAnimEnable()) {
                mFragmentInstanceManager.setCustomAnimations(
                        PassportStyle.getInstance().getEnterAnim(),
                        PassportStyle.getInstance().getExitAnim(),
                        PassportStyle.getInstance().getPopEnterAnim(),
                        PassportStyle.getInstance().getPopExitAnim()
                );
            }
            mRouter = createRouter();
            // 显示子页面
            Bundle bundle = new Bundle();
            // START_PAGE set to true in the arguments marks the routed page as the entry page.
            bundle.putBoolean(START_PAGE, true);
            mRouter.route(mFragmentInstanceManager, true, startPage, bundle);
        } else {
            finish();
        }
    }

    @Override
    public FragmentInstanceManager getManager() {
        return mFragmentInstanceManager;
    }

    @Override
    public Router getRouter() {
        return mRouter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the early one from onCreate, reports to the callbacks: the
        // user-center callback gets onBack, and a login callback gets onLoginFail only when login
        // has not succeeded, which also cleans the login status.
        UMShareAPI.get(this).release();
        // 回调取消
        if (Passport.getInstance().getUserCenterCallback() != null) {
            Passport.getInstance().getUserCenterCallback().onBack();
        }
        // 回调失败
        if (Passport.getInstance().getLoginCallback() != null && !Passport.getInstance().isLoginSuccess()) {
            Passport.getInstance().getLoginCallback().onLoginFail();
            // 清除登录状态
            Passport.getInstance().cleanLoginStatus();
        }
        // 清除回调
        Passport.getInstance().cleanLoginCallback();
        Passport.getInstance().cleanBindMobileCallback();
        Passport.getInstance().cleanUserCenterCallback();
    }

    @Override
    public void onBackPressed() {
        // The last fragment in the manager's list is offered the press first, and
        // super.onBackPressed still runs afterwards.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment fragment = fragments.get(fragments.size() - 1);
        if (fragment instanceof BackPressListener) {
            BackPressListener listener = (BackPressListener) fragment;
            listener.onBackPress();
        }
        super.onBackPressed();
    }

    /**
     * 创建路由器
     */
    protected Router createRouter() {
        // Called once from onCreate, and only when a start page is given; subclasses can override
        // it to supply another Router.
        return new RouterImpl();
    }
}
