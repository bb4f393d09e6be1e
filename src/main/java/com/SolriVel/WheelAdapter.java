package com.SolriVel;

/**
 * 用于滚轮的接口
 *
 */
public interface WheelAdapter {
    /**
     *
     *滚轮项目返回内容
     * @return
     */
    String getItem(int index);

    /**
     *
     * 获取项目数量
     * @return
     */
    int getItemsCount();
    
    /**
     * 最大值
     *
     * @return
     */
    int getMaximumLength();
}
