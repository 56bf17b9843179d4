/*
 * Holds one row of the confirm-problem screen: a check item, its questions, and the row's checked
 * and enabled state. It is not a database table.
 */
package com.alrebex.roomacceptance.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查项及其问题，确认问题页面的一行（type 1为全选行）
 */
public class PPItemQuestions {

    /** 检查项 */
    private PPCheckItem checkItem;

    /** 检查项下的问题 */
    private List<PPCheckItemQuestion> questions = new ArrayList<>();

    /** 是否已选 */
    private boolean checked;

    /** 是否可编辑 */
    private boolean enabled = true;

    /** 0:普通行 1:全选行 */
    private int type;

    public PPCheckItem getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(PPCheckItem checkItem) {
        this.checkItem = checkItem;
    }

    /**
     * Returns the live list, which starts empty. There is no setter, so questions are added to it
     * directly.
     */
    public List<PPCheckItemQuestion> getQuestions() {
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
