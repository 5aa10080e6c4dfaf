/*
 * Callback that fills a DropMenu for one item's data and type.
 */
package com.syrinor.lib.dropmenu;

public interface DropMenuCreator {
	void create(DropMenu menu, Object data, int viewType);
}
