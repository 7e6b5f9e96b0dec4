package com.brarito.pickerview;

/** 
 * 可以处理滚动事件列表器接口
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始回调函数
     * @param wheel  这个回调函数将WheelView作为参数的回调滚轮。
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     *  滚动结束回调函数
     * @param wheel 这个回调函数将WheelView作为参数的回调滚轮。
     */
    void onScrollingFinished(WheelView wheel);
}
