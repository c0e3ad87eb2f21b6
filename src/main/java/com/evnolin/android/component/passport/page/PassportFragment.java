/*
 * Base for passport pages whose host must be a Container. It wraps the page layout from the
 * superclass in a shared frame with a toolbar and wires the toolbar's navigation button to close
 * the page through the container's manager. It also offers a lazily built progress dialog.
 * completeStep and back close pages through the same manager, so the container must have one, and
 * PassportActivity only sets it when a start page is given.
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

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.arch.base.page.SmartFragment;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.Container;
import com.evnolin.android.component.passport.base.ToolbarDelegate;

/**
 * Passport Presenter Fragment
 */
public abstract class PassportFragment<T extends SmartPresenter> extends SmartFragment<T> {

    private Container mContainer;
    private ProgressDialog mProgressDialog;

    private ToolbarDelegate mToolbarDelegate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any activity that is not a Container fails at once, since all navigation
        // goes through getContainer.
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
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The returned wrapper is the view that onViewCreated receives, which is why the toolbar
        // is looked up there.
        View layout = inflater.inflate(R.layout.passport_fragment_container, container, false);
        FrameLayout contentFL = layout.findViewById(R.id.passport_content);
        contentFL.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.passport_toolbar);
        // The delegate exists before super.onViewCreated runs, so code reached from there can
        // already use getToolbarDelegate.
        mToolbarDelegate = new ToolbarDelegate(toolbar);
        mToolbarDelegate.showNavigation(getActivity(), true, v -> getContainer().getManager().finish(getActivity()));

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 显示进度
     */
    public void showProgress() {
        getProgressDialog().show();
    }

    /**
     * 关闭进度
     */
    public void dismissProgress() {
        getProgressDialog().dismiss();
    }

    /**
     * 完成某一步操作
     */
    public void completeStep() {
        // back_stack_num in the arguments sets how many times the manager's finish runs, and it
        // defaults to 1 when the arguments or the key are missing; with 2, the loop calls finish
        // twice.
        int backNum = 1;
        if (getArguments() != null) {
            backNum = getArguments().getInt("back_stack_num", 1);
        }
        // 隐藏栈
        for (int i = 0; i < backNum; i++) {
            getContainer().getManager().finish(getActivity());
        }
    }

    public void back() {
        // 回退
        getContainer().getManager().finish(getActivity());
    }

    @Override
    public void onDestroy() {
        // A progress dialog still showing goes with the page, so its window does not leak.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    public ProgressDialog getProgressDialog() {
        // Built on first use from either showProgress or dismissProgress, with the current
        // context.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍后...");
        }
        return mProgressDialog;
    }
}
