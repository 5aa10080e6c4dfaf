/*
 * Contract for filling a SwipeMenu for one row, given its data object and position.
 */
package com.syrinor.lib.view.swipe;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu, Object obj, int position);
}
