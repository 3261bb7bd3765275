package com.rendavik.util.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that takes clearly horizontal drags away from its children and moves exactly one item
 * per fling.
 */
public class GalleryFlow extends Gallery
{

	private float gTouchStartX;

	private float gTouchStartY;

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public GalleryFlow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GalleryFlow(Context context)
	{
		super(context);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev)
	{

		boolean intercept = false;
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			gTouchStartX = ev.getX();
			gTouchStartY = ev.getY();
			// Feeds the down event to the gallery itself, so its gesture tracking has a start
			// point if it later intercepts the move.
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float touchDistancesX = Math.abs(ev.getX() - gTouchStartX);
			float touchDistancesY = Math.abs(ev.getY() - gTouchStartY);
			// 横向移动明显大于纵向移动时拦截事件
			if ((touchDistancesY * 2.0F) < touchDistancesX)
			{
				intercept = true;
			} else
			{
				intercept = false;
			}
			break;
		}
		return intercept;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		if (e2.getX() > e1.getX())
		{// 向右滑动

			// A key press steps one item instead of scrolling by velocity; equal X values take the
			// else branch.
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else
		{// 向左滑动
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return false;
	}

}
