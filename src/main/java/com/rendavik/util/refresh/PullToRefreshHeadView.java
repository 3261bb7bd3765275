package com.rendavik.util.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh with a header only: a pull down at the content's top calls the listener.
 */
public class PullToRefreshHeadView extends PullContainer
{
	public interface OnHeaderRefreshListener
	{
		void onHeaderRefresh(PullToRefreshHeadView view);
	}

	private OnHeaderRefreshListener onHeaderRefreshListener;

	public PullToRefreshHeadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener)
	{
		onHeaderRefreshListener = listener;
	}

	public void onHeaderRefreshComplete()
	{
		finish(true, "刷新完成");
	}

	@Override
	protected boolean canPull(boolean down)
	{
		return down && super.canPull(true);
	}

	@Override
	protected boolean onPulled(boolean down)
	{
		if (onHeaderRefreshListener == null)
			return false;
		onHeaderRefreshListener.onHeaderRefresh(this);
		return true;
	}
}
