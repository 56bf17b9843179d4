package com.alrebex.roomacceptance.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 继承SectionEntity的分组Item, 封装头数据或子数据
 */
public class RecyclerViewSectionItem<T> extends SectionEntity {
    /**是否热点 icon*/
    public boolean isHot;

    /**
     * @param isHeader      是否是头数据
     * @param header        头数据内容
     */
    public RecyclerViewSectionItem(boolean isHeader, String header) {
        // Header row: holds only the title text, with no data object.
        super(isHeader, header);
    }

    /**
     * @param t     子数据内容 对象包装
     */
    public RecyclerViewSectionItem(Object t) {
        // Data row: not a header, and no header text is kept.
        super(t);
    }
}
