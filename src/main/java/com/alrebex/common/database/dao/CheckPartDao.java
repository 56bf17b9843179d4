/*
 * Fixes BaseDao's type to CheckPart for its inherited ORMLite operations.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckPart;

public class CheckPartDao extends BaseDao<CheckPart> {
	public CheckPartDao(Context context) {
		super(context);
	}
}
