package com.rendavik.util.date.wheel;

/** Told when a drag of a WheelView begins and when it ends. */
public interface OnWheelScrollListener
{
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
