/*
 * Base for custom dialogs. The constructor inflates a layout and passes it to findView, where
 * subclasses bind their widgets. The showDialog variants then wrap that same view in a new Dialog
 * centered on screen. Each showDialog call replaces the dialog field, so closeDialog only
 * dismisses the most recently shown dialog.
 */
package com.peltebex.shop.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import cn.peltebex.library.util.PixelMethod;

import com.growingio.android.sdk.agent.VdsAgent;
import com.peltebex.shop.R;

public abstract class BaseCustomDialog implements View.OnClickListener {
	public Activity activity;
	public Dialog dialog;
	private LayoutInflater mInflater;
	public View view;
	public String content;

	/**
	 * findView runs from inside this constructor, before any subclass constructor body, so it can
	 * only rely on the view and on fields set here.
	 */
	public BaseCustomDialog(Activity context, String content, int layoutId) {
		activity = context;
		this.content = content;
		mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(layoutId, null);
		findView(view);
	}

	protected abstract void findView(View view);

	/**
	 * Uses a fixed 300 by 200 dp size, converted to pixels, and does not let a touch outside close
	 * the dialog.
	 */
	public void showDialog() {
		dialog = new Dialog(activity, R.style.custom_view_dialog_style);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = PixelMethod.dip2px(activity, 300);
		lp.height = PixelMethod.dip2px(activity, 200);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		if (dialog instanceof Dialog) {
			VdsAgent.showDialog(dialog);
		} else {
			dialog.show();
		}

	}

	/**
	 * Here x and y are the width and height in dp, not a position. When isHaveAnim is set, the
	 * animation from animId is attached to the content view before the dialog is shown. canCancel
	 * controls whether a touch outside dismisses it.
	 */
	public void showDialog(int x, int y, boolean
			isHaveAnim, int animId, boolean canCancel) {
		dialog = new Dialog(activity, R.style.custom_view_dialog_style);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(canCancel);
		if (isHaveAnim)
			view.setAnimation(AnimationUtils.loadAnimation(activity, animId));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = PixelMethod.dip2px(activity, x);
		lp.height = PixelMethod.dip2px(activity, y);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		if (dialog instanceof Dialog) {
			VdsAgent.showDialog(dialog);
		} else {
			dialog.show();
		}
	}

	/**
	 * Safe to call before any showDialog, because dialog is still null then and nothing happens.
	 */
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
