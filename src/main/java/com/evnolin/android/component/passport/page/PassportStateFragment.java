/*
 * Same base as the plain passport fragment, but for state pages with loading, content and failure
 * views. It requires a Container host, wraps the page in the shared toolbar frame and wires
 * toolbar navigation to close the page. Here the progress dialog is built eagerly in
 * onViewCreated, after the superclass has run.
 */
package com.evnolin.android.component.passport.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evnolin.android.arch.base.mvp.SmartStatePresenter;
import com.evnolin.android.arch.base.page.SmartStateFragment;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.Container;
import com.evnolin.android.component.passport.base.ToolbarDelegate;

/**
 * Passport Presenter Fragment
 */
public abstract class PassportStateFragment<T extends SmartStatePresenter> extends SmartStateFragment<T> {

    private Container mContainer;

    private ToolbarDelegate mToolbarDelegate;
    private ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a Container is rejected at attach time.
        if (!(activity instanceof Container)) {
            throw new IllegalStateException("Activity must be impl container");
        }
        mContainer = (Container) activity;
    }

    public Container getContainer() {
        return mContainer;
    }

    public ToolbarDelegate getToolbarDelegate() {
        return mToolbarDelegate;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass view goes into passport_content, so every state page shares the toolbar
        // from passport_fragment_container.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.passport_fragment_container, container, false);
        FrameLayout contentFL = layout.findViewById(R.id.passport_content);
        contentFL.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.passport_toolbar);
        mToolbarDelegate = new ToolbarDelegate(toolbar);
        // A navigation click closes one page through the container's manager.
        mToolbarDelegate.showNavigation(getActivity(), true, v -> getContainer().getManager().finish(getActivity()));

        super.onViewCreated(view, savedInstanceState);

        // Built after super.onViewCreated, so showProgress and dismissProgress must only be called
        // once the view has been created; before that mProgressDialog is null.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("请稍后...");
    }

    /**
     * 显示进度
     */
    public void showProgress() {
        mProgressDialog.show();
    }

    /**
     * 关闭进度
     */
    public void dismissProgress() {
        mProgressDialog.dismiss();
    }

}
