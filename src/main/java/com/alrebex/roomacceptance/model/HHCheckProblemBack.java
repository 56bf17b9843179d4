/*
 * ORMLite entity for table hd_hh_check_problem_back. Each row is one feedback entry tied to a
 * problem by problemId, with its content and time kept as Strings.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 问题反馈（退回）记录，由服务器同步
 */
@DatabaseTable(tableName = "hd_hh_check_problem_back")
public class HHCheckProblemBack extends BaseDataModel {
    /**
     * The key is not generated (id = true), so it must be set before the row is first created.
     */
    @DatabaseField(id = true)
    private String id;

    /**问题id（服务器id）*/
    @DatabaseField
    private String problemId;

    /**反馈内容*/
    @DatabaseField
    private String feedBackContent;

    /**反馈时间*/
    @DatabaseField
    private String feedBackTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeedBackContent() {
        return feedBackContent;
    }

    public String getFeedBackTime() {
        return feedBackTime;
    }
}
