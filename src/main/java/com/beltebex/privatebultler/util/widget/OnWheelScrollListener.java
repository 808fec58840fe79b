package com.beltebex.privatebultler.util.widget;

/**
 * 滚轮滚动开始、结束的监听
 */
public interface OnWheelScrollListener {
	/**
	 * 开始拖动滚轮时调用
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 松手、滚轮停止后调用
	 */
	void onScrollingFinished(WheelView wheel);
}
