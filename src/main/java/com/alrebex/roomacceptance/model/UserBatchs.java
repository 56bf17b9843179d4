/*
 * Carries a batch with its users' and buildings' ids and names as public strings, plus lists of
 * the two memberless nested types below.
 */
package com.alrebex.roomacceptance.model;

import java.util.ArrayList;

public class UserBatchs {
	public String id;
	public String userIds;//用户
	public String userNames;                  //用户
	public String buildingIds;               //楼栋Id
	public String buildingNames;
	public String batchName;
	public boolean isDownload;//是否下载 自定义字段
	public ArrayList<Uis> uis;
	public ArrayList<Bs> bs;
	public class Uis {
		
	}
	
	public class Bs {
		
	}
	
}
