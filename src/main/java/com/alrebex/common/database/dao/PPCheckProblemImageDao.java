/*
 * Data access for PPCheckProblemImage rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPCheckProblemImage;

/**
 * 问题高拍拍摄图片DAO
 *
 */
public class PPCheckProblemImageDao extends BaseDao<PPCheckProblemImage>{

	public PPCheckProblemImageDao(Context context) {
		super(context);
	}

}
