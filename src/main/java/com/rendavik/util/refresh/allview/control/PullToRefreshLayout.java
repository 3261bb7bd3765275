package com.rendavik.util.refresh.allview.control;

import android.content.Context;
import android.util.AttributeSet;

import com.rendavik.util.refresh.PullContainer;

/**
 * Pull-to-refresh around one {@link com.rendavik.util.refresh.allview.Pullable} content view: a
 * pull down calls onRefresh, a pull up onLoadMore; refreshFinish/loadmoreFinish end them.
 */
public class PullToRefreshLayout extends PullContainer
{
	public static final int SUCCEED = 0;

	public static final int FAIL = 1;

	public interface OnRefreshListener
	{
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;

	public PullToRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		mListener = listener;
	}

	/** @param refreshResult SUCCEED or FAIL */
	public void refreshFinish(int refreshResult)
	{
		finish(true, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
	}

	/** @param refreshResult SUCCEED or FAIL */
	public void loadmoreFinish(int refreshResult)
	{
		finish(false, refreshResult == SUCCEED ? "加载成功" : "加载失败");
	}

	@Override
	protected boolean onPulled(boolean down)
	{
		if (mListener == null)
			return false;
		if (down)
			mListener.onRefresh(this);
		else
			mListener.onLoadMore(this);
		return true;
	}
}
