package com.evnolin.android.arch.base.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.arch.base.R;
import com.evnolin.android.arch.base.mvp.SmartListPresenter;
import com.evnolin.android.component.state.view.StateManager;

/**
 * 懒加载
 */
public abstract class LazySmartListFragment<T extends SmartListPresenter> extends SmartListFragment<T> {

    /**
     * 是否初始化
     */
    private boolean mIsInit = false;

    /**
     * 保存的数据状态
     */
    private Bundle mSavedInstanceState;

    /**
     * 不可见时只创建空容器，等到可见时再加载内容
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fragment是否可见
        boolean isVisible = getUserVisibleHint();

        // 不可见时不执行父类方法
        View view;
        // When the fragment is not visible at creation, only an empty container is inflated and
        // mIsInit stays false. The parent's onViewCreated is then skipped until the fragment first
        // becomes visible.
        if (isVisible) {
            mIsInit = true;
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            view = inflater.inflate(R.layout.smart_fragment_container, container, false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (mIsInit) {
            super.onViewCreated(view, savedInstanceState);
        } else {
            // 保存数据，延迟生命周期逻辑
            mSavedInstanceState = savedInstanceState;
        }
    }

    @Override
    public void onDestroyView() {
        // Fragment requires the super call, whether or not the parent's setup ran. A view made
        // again later is built anew, at once or once it becomes visible.
        super.onDestroyView();
        mIsInit = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // setUserVisibleHint可能比onCreateView提前执行，此时交给onCreateView处理
        if (isVisibleToUser && !mIsInit && getView() != null) {
            // Set before building so that a repeated visible hint cannot inflate the content a
            // second time.
            mIsInit = true;

            // 延迟onCreateView
            lazyCreateView();

            // 延迟onViewCreated
            lazyViewCreated();
        }
    }

    /**
     * 延迟创建View
     */
    private void lazyCreateView() {
        // Reuses the empty container from onCreateView as the root, and inflates the content into
        // it with attachToRoot set to true.
        mRootView = (ViewGroup) getView();

        // 初始化内容
        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), mRootView, true);
        mRecyclerView = contentView.findViewById(android.R.id.list);

        // 初始化状态视图
        StateManager.Builder builder = buildStateView(contentView);
        StateManager stateManager = builder.onClickListener(this).build();
        setStateManager(stateManager);

        // 初始化刷新和加载更多视图
        mSwipeView = buildSwipeView(stateManager.getContainer()).build();
    }

    /**
     * 延迟onViewCreated
     */
    private void lazyViewCreated() {
        // Replays the deferred parent onViewCreated with the Bundle saved earlier, which may be
        // null.
        super.onViewCreated(getView(), mSavedInstanceState);
    }
}
