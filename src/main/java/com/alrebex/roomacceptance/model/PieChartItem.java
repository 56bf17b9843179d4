package com.alrebex.roomacceptance.model;

/**
 * 饼图项
 */
public class PieChartItem {
    /**
     * Plain public fields with no constructor; count starts at 0 until set.
     */
    public String name; //名字
    public int count;   //数量
}
