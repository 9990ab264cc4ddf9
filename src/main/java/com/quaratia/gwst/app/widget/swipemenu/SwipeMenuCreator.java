/*
 * Callback that is handed a SwipeMenu through create.
 */
package com.quaratia.gwst.app.widget.swipemenu;

/**
 * 滑动菜单创建者
 * 
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
