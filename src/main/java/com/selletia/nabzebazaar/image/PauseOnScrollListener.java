/*
 * Scroll listener for list views that, on every scroll-state change, sends a message carrying the
 * given tag to the image dispatcher's handler. One message code is sent when idle or touch
 * scrolling and another while flinging. onScroll does nothing.
 */
package com.selletia.nabzebazaar.image;

import android.widget.AbsListView;

import com.b.b.Dispatcher;

public final class PauseOnScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Passed as the obj of every message; may be any object, including null.
	 */
	private final Object tag;

	public PauseOnScrollListener(final Object tag) {
		this.tag = tag;
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Message 12 for this tag while idle or touch scrolling, message 11 while flinging
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			// The dispatcher is looked up on each change, which also creates the ImageLoader if it
			// does not exist yet.
			Dispatcher dispatcher = ImageLoader.getInstance().picasso.dispatcher;
			dispatcher.handler.sendMessage(dispatcher.handler.obtainMessage(12, tag));
		} else {
			Dispatcher dispatcher = ImageLoader.getInstance().picasso.dispatcher;
			dispatcher.handler.sendMessage(dispatcher.handler.obtainMessage(11, tag));
		}
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {

	}
}
