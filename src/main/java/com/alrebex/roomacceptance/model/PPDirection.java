/*
 * Maps a row of hd_pp_direction, a code/value dictionary entry. code names the list an entry
 * belongs to, such as the four constants here. codeItemName and codeItemValue give the entry's
 * label and value, and sort gives its place in the list. compareTo orders entries by ascending
 * sort, and isChecked holds a selection flag that is not stored.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 方向表
 */
@DatabaseTable(tableName="hd_pp_direction")
public class PPDirection implements Comparable<PPDirection>,Serializable{
	
	public final static String CODE_DIRECTION = "direction"; // 方向
	public final static String CODE_ROOMDELIVERYSTATUS = "roomDeliveryStatus"; // 验收情况
	public final static String CODE_PROBLEMSTATUS = "problemStatus"; // 整改总情况
	
	public final static String CODE_YSLYQK = "yslyqk"; // 有施工中检查验收情况
	
	@DatabaseField
	private String code; // 编号
	
	@DatabaseField
	private String codeName; // 编号名称
	
	/**
	 * Primary key. A label must therefore be unique across all codes, since entries of different
	 * lists with the same name share one row.
	 */
	@DatabaseField(id = true)
	private String codeItemName; // 值名称
	
	@DatabaseField
	private String codeItemValue; // 具体值

	@DatabaseField
	private int sort; // 序号
	
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * Not a column: it lives only on the object, so it starts false after each read from the
	 * table.
	 */
	private boolean isChecked;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCodeName() {
		return codeName;
	}
	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getCodeItemValue() {
		return codeItemValue;
	}
	public void setCodeItemValue(String codeItemValue) {
		this.codeItemValue = codeItemValue;
	}
	public String getCodeItemName() {
		return codeItemName;
	}
	public void setCodeItemName(String codeItemName) {
		this.codeItemName = codeItemName;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}

	@Override
	public int compareTo(PPDirection another) {
		// An argument of null yields 0. Otherwise, sort 3 against sort 5 gives -1, 5 against 3
		// gives 1, and equal sorts give 0.
		int result = 0;
		if(null != another) {
			int before = Integer.parseInt(String.valueOf(sort));
			int after = Integer.parseInt(String.valueOf(another.sort));
			
			if(before > after) {
				result = 1;
			} else if(before < after) {
				result = -1;
			} else {
				result = 0;
			}
		}
		return result;
	}
}
