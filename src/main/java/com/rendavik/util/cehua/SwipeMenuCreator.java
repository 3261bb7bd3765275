package com.rendavik.util.cehua;

/** Adds the menu items that each row of a SwipeMenuListView reveals. */
public interface SwipeMenuCreator
{
	void create(SwipeMenu menu);
}
