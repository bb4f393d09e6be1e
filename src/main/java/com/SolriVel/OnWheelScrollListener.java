package com.SolriVel;

/**
 * 监听  滚轮滑动 事件监听
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * @param wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);
}
