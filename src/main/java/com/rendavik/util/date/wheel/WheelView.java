package com.rendavik.util.date.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of text items showing five at a time, the current one in the middle. A drag moves
 * the current item by one for each item height the finger travels; a cyclic wheel runs on
 * past its ends.
 */
public class WheelView extends View
{
	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final int itemHeight;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private String[] items = new String[0];

	private int currentItem;

	private boolean cyclic;

	private boolean scrolling;

	private float lastY, dragOffset;

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2);
	}

	/** Sets the items; a current item past the new end becomes the last one. */
	public void setItems(String[] items)
	{
		this.items = items;
		currentItem = Math.max(0, Math.min(currentItem, items.length - 1));
		requestLayout();
		invalidate();
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	public void setCurrentItem(int index)
	{
		currentItem = Math.max(0, Math.min(index, items.length - 1));
		invalidate();
	}

	public void setCyclic(boolean cyclic)
	{
		this.cyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener)
	{
		scrollingListeners.add(listener);
	}

	/** The index shown at index, or -1 where a wheel that is not cyclic has none. */
	private int item(int index)
	{
		int count = items.length;
		if (cyclic && count > 0)
			return (index % count + count) % count;
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float width = 0;
		for (String text : items)
			width = Math.max(width, paint.measureText(text));
		setMeasuredDimension(resolveSize((int) width + itemHeight, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float center = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		float baseline = center - (paint.descent() + paint.ascent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++)
		{
			int index = item(currentItem + i);
			if (index < 0)
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(items[index], getWidth() / 2f, baseline + i * itemHeight + dragOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling)
			{
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingStarted(this);
			}
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// dragging down brings the earlier items to the middle
			while (dragOffset > itemHeight / 2f && item(currentItem - 1) >= 0)
			{
				currentItem = item(currentItem - 1);
				dragOffset -= itemHeight;
			}
			while (dragOffset < -itemHeight / 2f && item(currentItem + 1) >= 0)
			{
				currentItem = item(currentItem + 1);
				dragOffset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			if (scrolling)
			{
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
