/*
 * Stand-in for the SlidingMenu library (no release of it is served): a layout inflated from XML that builds its
 * content from the layout named by its viewAbove attribute and its menu from the one named by viewBehind, and shows
 * the menu over the content or hides it, without sliding. Both are inflated at once, so findViewById finds the views of both.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private final View content;
	private final View menu;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		LayoutInflater inflater = LayoutInflater.from(context);
		content = inflater.inflate(a.getResourceId(R.styleable.SlidingMenu_viewAbove, 0), this, false);
		menu = inflater.inflate(a.getResourceId(R.styleable.SlidingMenu_viewBehind, 0), this, false);
		a.recycle();
		addView(content);
		addView(menu);
		showContent();
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE;
	}

	public void showMenu(boolean animate) {
		menu.setVisibility(VISIBLE);
	}

	public void showContent() {
		menu.setVisibility(GONE);
	}

	public void showContent(boolean animate) {
		showContent();
	}

	public View getMenu() {
		return menu;
	}
}
