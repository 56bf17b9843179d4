package com.chad.library.adapter.base.entity;

// Stand-in for com.chad.library.adapter.base.entity.SectionEntity (library not served):
// a list row that is either a section header (header text) or a data row (t).

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
