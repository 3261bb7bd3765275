package com.rendavik.util.cehua;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A side menu. The screens build one but never attach it or give it content, so there is no
 * menu to slide and no touch to steer.
 */
public class SlidingMenu extends FrameLayout
{
	public SlidingMenu(Context context)
	{
		super(context);
	}

	/** Sets which touches above the menu open it; a menu that is never shown has none to set. */
	public static void setTouchModeAbove(int mode)
	{
	}
}
