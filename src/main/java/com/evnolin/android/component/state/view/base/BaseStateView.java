/*
 * Holds one state page, either a ready view or a ViewStub from R.layout.sv_stub set to a given
 * layout and inflated on first show(). getView() returns the stub before inflation and the real
 * view after, counting only the real-view calls.
 */
package com.evnolin.android.component.state.view.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.evnolin.android.component.state.view.R;

/**
 * 基础的状态页面
 */
public abstract class BaseStateView implements StateView {
    private View mView;
    private ViewStub mViewStub;
    private int viewCount;

    public BaseStateView(View view) {
        this.mView = view;
    }

    public BaseStateView(Context context, @LayoutRes int layoutId) {
        this.mViewStub = (ViewStub) LayoutInflater.from(context).inflate(R.layout.sv_stub, null);
        this.mViewStub.setLayoutResource(layoutId);
    }

    @Override
    public void show() {
        inflateView();
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (mView != null) {
            // INVISIBLE keeps the page's layout space; before inflation nothing is hidden.
            getView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getView() {
        View view;
        if (mView == null) {
            if (mViewStub == null) {
                throw new IllegalArgumentException("ViewStub must be not null");
            }

            view = mViewStub;
        } else {
            view = mView;
            // Counts real-view fetches: the first show() makes this 1, the value
            // BaseClickStateView checks to bind taps once.
            viewCount++;
        }

        return view;
    }

    private void inflateView() {
        if (mView == null) {
            mView = mViewStub.inflate();
        }
    }

    public int getViewCount() {
        return viewCount;
    }

}
