/*
 * Data access for ProjectSplite records; the constructor only passes the context to BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ProjectSplite;

/***
 * 项目数据库操作
 * */
public class ProjectDao extends BaseDao<ProjectSplite> {
    public ProjectDao(Context context) {
        super(context);
    }
}
