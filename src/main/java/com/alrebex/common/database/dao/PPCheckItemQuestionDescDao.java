/*
 * Data access for PPCheckItemQuestionDesc rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPCheckItemQuestionDesc;

public class PPCheckItemQuestionDescDao extends BaseDao<PPCheckItemQuestionDesc>{

	public PPCheckItemQuestionDescDao(Context context) {
		super(context);
	}

}
