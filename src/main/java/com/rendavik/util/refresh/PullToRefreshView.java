package com.rendavik.util.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around one list or scroll view: a pull down at its top calls the header
 * listener, a pull up at its bottom the footer listener.
 */
public class PullToRefreshView extends PullContainer
{
	public interface OnHeaderRefreshListener
	{
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener
	{
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener onHeaderRefreshListener;

	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener)
	{
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener)
	{
		onFooterRefreshListener = listener;
	}

	public void onHeaderRefreshComplete()
	{
		finish(true, "刷新完成");
	}

	public void onFooterRefreshComplete()
	{
		finish(false, "加载完成");
	}

	@Override
	protected boolean onPulled(boolean down)
	{
		if (down && onHeaderRefreshListener != null)
		{
			onHeaderRefreshListener.onHeaderRefresh(this);
			return true;
		}
		if (!down && onFooterRefreshListener != null)
		{
			onFooterRefreshListener.onFooterRefresh(this);
			return true;
		}
		return false;
	}
}
