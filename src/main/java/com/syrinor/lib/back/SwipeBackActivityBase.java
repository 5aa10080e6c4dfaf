package com.syrinor.lib.back;

/**
 * 如果一个activity想要实现滑动返回功能，需实现此接口
 */
public interface SwipeBackActivityBase {
	/**
	 * 返回承载滑动页面的{@link SwipeBackLayout}
	 */
	public SwipeBackLayout getSwipeBackLayout();

	/**
	 * 开启或关闭滑动返回
	 */
	public void setSwipeBackEnable(boolean enable);

	/**
	 * 滚动到最终的画面结束此Activity，关闭Activity
	 */
	public void scrollToFinishActivity();
}
