/*
 * Fragment base that, once its view exists, wraps the view with id qmy_content_view in a new
 * FrameLayout at the same index and with the same layout params. It then stacks progress, empty
 * and error views over that content. The show methods make exactly one of the four views visible,
 * and the progress view is shown first. Clicking the error view calls onErrorViewClick, which does
 * nothing here.
 */
package com.garneno.logistics.qsy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;

/**
 * 带加载中、空数据、网络异常三种状态的页面片段。
 * 子类布局中 id 为 qmy_content_view 的视图是内容视图，状态视图叠放在它的位置上。
 */
public class ProgressFragment extends BaseFragment {

    private View mContentView;
    private View mProgressView;
    private View mEmptyView;
    private View mErrorView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain this id inside a ViewGroup parent; if the view is missing, the
        // getParent call below throws.
        mContentView = view.findViewById(R.id.qmy_content_view);
        // 用一个 FrameLayout 取代内容视图的位置，内容与状态视图叠放其中
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        int index = parent.indexOfChild(mContentView);
        // The original params are saved before removal, so the frame takes the content's old size
        // and place in the parent.
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // The content must be detached from its parent before it can be added to the frame.
        parent.removeViewAt(index);
        FrameLayout frame = new FrameLayout(view.getContext());
        // Inside the frame the content fills it, whatever its own params were.
        frame.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, lp);
        mProgressView = new ProgressBar(view.getContext());
        mEmptyView = stateText(frame, "暂无数据");
        mErrorView = stateText(frame, "网络异常，点击重试");
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorViewClick(v);
            }
        });
        // Added last, so the spinner is drawn on top, centred at its natural size.
        frame.addView(mProgressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showProgress();
    }

    private TextView stateText(FrameLayout frame, String text) {
        TextView tv = new TextView(frame.getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        frame.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    private void show(View shown) {
        // The null checks cover calls made before onViewCreated, when the fields are still unset;
        // in that case nothing changes.
        for (View v : new View[]{mContentView, mProgressView, mEmptyView, mErrorView}) {
            if (v != null) {
                v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showProgress() {
        show(mProgressView);
    }

    public void showContent() {
        show(mContentView);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    public void showError() {
        show(mErrorView);
    }

    public boolean isErrorViewShow() {
        // Returns false before the views exist.
        return mErrorView != null && mErrorView.getVisibility() == View.VISIBLE;
    }

    /**
     * 点击网络异常视图，子类重新加载（子类在网络异常视图仍显示时才重新加载，这里不切换视图）
     */
    protected void onErrorViewClick(View v) {
    }
}
