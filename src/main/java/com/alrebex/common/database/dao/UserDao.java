package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.User;

/**
 * Binds BaseDao to User; the type argument selects the table.
 */
public class UserDao extends BaseDao<User> {
    public UserDao(Context context) {
        super(context);
    }
}
