package com.brarito.pickerview;

/**
 * 为WheelView适配器存储范围：
 * -项文本内容，
 * -项目最大长度，
 * -项目个数。
 */
public interface WheelAdapter {
    
    /**
     * 获取项目的数量	
     * @return 物品的数量
     */
    public int getItemsCount();
    
    /**
     * 获取指定索引的元素
     * @param index 元素具有非负索引 
     * @return  找到元素数据，如果索引超出范围null 
     */
    public String getItem(int index);
    
    /**
     * 获取项目的最大长度
     * @return 所述项目的最大的长度（字符个数）
     */
    public int getMaximumLength();
}
