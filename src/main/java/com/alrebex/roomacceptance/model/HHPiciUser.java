/*
 * ORMLite entity for table hd_hh_batch_user: a link row from one batch id to one user id, exposed
 * only through getters. The row has its own key, and the pair has no unique constraint here.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次、用户映射
 */
@DatabaseTable(tableName = "hd_hh_batch_user")
public class HHPiciUser extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**批次id*/
    @DatabaseField
    private String batchId;

    /**用户id*/
    @DatabaseField
    private String userId;

    public String getId() {
        return id;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getUserId() {
        return userId;
    }
}
