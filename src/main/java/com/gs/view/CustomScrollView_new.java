package com.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * LoadScrollView that reports through LoadMore1 and also tells, with changeOpen, when the page has
 * scrolled past its first block (the top of the content), so a pinned copy of a bar can take over.
 */
public class CustomScrollView_new extends LoadScrollView {

	private LoadMore1 listener1;
	private boolean open = false;

	public CustomScrollView_new(Context context) {
		super(context);
	}

	public CustomScrollView_new(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView_new(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setload1(final LoadMore1 listener) {
		this.listener1 = listener;
		setload(new LoadMore() {
			@Override
			public void load(boolean isLoad) {
				listener.load1(isLoad);
			}

			@Override
			public void change(float change) {
				listener.change1(change);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener1 == null || getChildCount() == 0) {
			return;
		}
		View content = getChildAt(0);
		int limit = content.getHeight();
		if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
			limit = ((ViewGroup) content).getChildAt(0).getBottom();
		}
		boolean nowOpen = t >= limit;
		if (nowOpen != open) {
			open = nowOpen;
			listener1.changeOpen(open);
		}
	}

	public interface LoadMore1 {
		public void load1(boolean isLoad);

		public void change1(float change);

		public void changeOpen(boolean isOpen);
	}
}
