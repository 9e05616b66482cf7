/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working
 * replacement with only the members this app calls. It takes over the activity's content and
 * lays the menu over it at the chosen side; toggle() shows or hides the menu at once (no slide
 * animation or swipe) and fires the open / close listeners.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final LinearLayout behind;
	private final View shadow;
	private View menu;
	private int mode = LEFT;
	private int behindWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new LinearLayout(context);
		behind.setVisibility(View.GONE);
		shadow = new View(context);
		behind.addView(shadow, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The library's LEFT_RIGHT value (2) gets no handling of its own here and lays out like LEFT.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * No swipe here: the menu opens and closes through toggle() only.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/**
	 * The part of the content left in sight while the menu is open.
	 */
	public void setBehindOffsetRes(int resId) {
		behindWidth = getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(resId);
		layoutBehind();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		layoutBehind();
	}

	/**
	 * Nothing slides here, so there is nothing to fade.
	 */
	public void setFadeDegree(float fadeDegree) {
	}

	/**
	 * Moves the activity's content into this view and puts this view in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and the content view is always taken over, whereas in the library
		// SLIDING_WINDOW moves the window's whole decor content instead.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeView(child);
			addView(child);
		}
		addView(behind);
		layoutBehind();
		content.addView(this);
	}

	public void setMenu(int layoutId) {
		if (menu != null)
			behind.removeView(menu);
		menu = inflate(getContext(), layoutId, null);
		behind.addView(menu, mode == RIGHT ? 1 : 0,
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing()) {
			behind.setVisibility(View.GONE);
			if (closedListener != null)
				closedListener.onClosed();
		} else {
			behind.setVisibility(View.VISIBLE);
			behind.bringToFront();
			if (openedListener != null)
				openedListener.onOpened();
		}
	}

	private void layoutBehind() {
		behind.setLayoutParams(new FrameLayout.LayoutParams(behindWidth,
				ViewGroup.LayoutParams.MATCH_PARENT, mode == RIGHT ? Gravity.END : Gravity.START));
	}
}
