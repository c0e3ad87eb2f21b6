package com.evnolin.android.component.state.view.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.evnolin.android.component.state.view.event.OnClickListener;

/**
 * 抽象带有点击事件的状态页面
 */
public abstract class BaseClickStateView extends BaseStateView implements ClickStateView {
    /**
     * Read when the page is tapped, so a listener set after the view is first fetched still gets
     * the taps; with none set, a tap does nothing.
     */
    private OnClickListener mListener;

    public BaseClickStateView(View view) {
        super(view);
    }

    public BaseClickStateView(Context context, @LayoutRes int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView() {
        // super.getView() counts only fetches of the inflated view, so the count equals 1 exactly
        // once. The subclass bind calls getView() again, which raises it to 2, so binding never
        // repeats.
        final View view = super.getView();

        // 首次取得真实 view 时绑定点击监听器
        if (getViewCount() == 1) {
            bindViewClickListener(state -> {
                if (mListener != null) {
                    mListener.onClick(state);
                }
            });
        }

        return view;
    }

}
