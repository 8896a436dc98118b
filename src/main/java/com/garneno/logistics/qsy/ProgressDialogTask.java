/*
 * Wraps the re-login task with a progress dialog: showIndeterminate opens it, and onSuccess or
 * onException close it through dismissProgress. Each show first dismisses any dialog still held,
 * so at most one is open. On failure a short toast appears only when the network is unavailable.
 */
package com.garneno.logistics.qsy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.garneno.logistics.qsy.ui.LightProgressDialog;
import com.garneno.logistics.qsy.utils.NetworkUtils;
import com.github.kevinsawicki.wishlist.Toaster;

/**
 * 长时间操作类型的异步任务
 *
 */
public abstract class ProgressDialogTask<E> extends AuthenticateAsyncTask<E> {

	/**
	 * 上下文
	 */
	protected Context context;

	/**
	 * 进度对话框
	 */
	protected AlertDialog progress;

	/**
	 * 创建任务
	 * @param context
	 */
	protected ProgressDialogTask(Context context) {
		this.context = context;
	}

	/**
	 * 返回当前上下文对象
	 * @return 上下文对象
	 */
	public Context getContext(){
		return context;
	}

	/**
	 * 关闭进度对话框
	 */
	protected void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
			// Nulling the field makes a repeat call do nothing.
			progress = null;
		}
	}

	/**
	 * 显示无限制间跳的进度对话框
	 */
	protected void showIndeterminate(CharSequence message) {
		dismissProgress();
		progress = LightProgressDialog.create(getContext(), message);
		progress.setCanceledOnTouchOutside(false);

		// 屏蔽按键，防止对话框被返回键关闭
		progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming every key, Back included, leaves dismissProgress as the way to close
				// it.
				return true;
			}

		});

		progress.show();
	}

	/**
	 * 显示无限制间跳的进度对话框
	 */
	protected void showIndeterminate(int message) {
		// Unlike the text overload, this sets neither the outside-touch rule nor the key blocker.
		dismissProgress();
		progress = LightProgressDialog.create(getContext(), message);
		progress.show();
	}

	@Override
	protected void onSuccess(E t) throws Exception {
		dismissProgress();
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		dismissProgress();
		if(!NetworkUtils.isNetworkAvailable(context)){
			// The context must be an Activity here, or the cast throws ClassCastException.
			Toaster.showShort((Activity)context, R.string.net_work_error_msg);
		}
	}

	/**
	 * 获取String资源
	 * @param resId
	 * @return String
	 */
	protected String getString(int resId) {
		return getContext().getString(resId);
	}
}
