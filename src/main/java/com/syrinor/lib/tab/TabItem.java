/*
 * Pairs a tab's header view with the TabChild page it shows.
 */
package com.syrinor.lib.tab;

public class TabItem {
	public TabItem(BaseTabView tabContent, TabChild tabView) {
		this.tabContent = tabContent;
		this.tabView = tabView;
	}

	public BaseTabView tabContent;//一个tab对应一个tab上面的view，不是剩余部分的内容
	public TabChild tabView;


}
