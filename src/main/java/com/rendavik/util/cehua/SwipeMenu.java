package com.rendavik.util.cehua;

import java.util.ArrayList;
import java.util.List;

/** The menu items of one row of a SwipeMenuListView, in the order they show. */
public class SwipeMenu
{
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item)
	{
		items.add(item);
	}
}
