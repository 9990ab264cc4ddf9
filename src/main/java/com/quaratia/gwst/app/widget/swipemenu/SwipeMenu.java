/*
 * Holds one row's menu items in the order they are added. getMenuItems hands out the live list,
 * and each item's place in it is the index reported on a click.
 */
package com.quaratia.gwst.app.widget.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的滑动菜单，由 SwipeMenuCreator 填充
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mMenuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mMenuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mMenuItems;
	}
}
