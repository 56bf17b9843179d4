/*
 * Holds one row of the owner-confirmation screen: a check item, its questions, and the row's
 * checked and enabled state. It is not a database table. A type of 1 marks the select-all
 * separator row.
 */
package com.alrebex.roomacceptance.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 不是数据库表；业主确认页面中一个检查项及其下的问题。type 1 为“全选”分隔行。
 */
public class ItemQuestions {

    private HHCheckItem checkItem;

    /**
     * Starts empty and has no setter, so callers add questions to the list returned by
     * getQuestions.
     */
    private List<HHCheckItemQuestion> questions = new ArrayList<HHCheckItemQuestion>();

    private boolean checked;

    /**
     * New rows start enabled and unchecked. type starts at 0, a normal row.
     */
    private boolean enabled = true;

    private int type;

    public HHCheckItem getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(HHCheckItem checkItem) {
        this.checkItem = checkItem;
    }

    public List<HHCheckItemQuestion> getQuestions() {
        return questions;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
