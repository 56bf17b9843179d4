/*
 * ORMLite-mapped dictionary entry identified by codeItemName and grouped by code. The constants
 * name known group codes. Each entry carries a display name, a value and a sort key. isChecked is
 * held only in memory, as selection state. Entries order by their sort string read as an integer,
 * in ascending order.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 摄像头方向
 * 
 */
@DatabaseTable
public class Direction implements Comparable<Direction>, Serializable {
	public static final String CODE_DIRECTION = "direction";
	public final static String CODE_YSLYQK = "yslyqk";
	public final static String CODE_PROBLEMSTATUS = "problemStatus";
	public static final String CODE_ROOMDELIVERYSTATUS = "roomDeliveryStatus";

	@DatabaseField
	private String code;

	/**
	 * Primary key, so two entries with the same item name map to the same row even when their
	 * codes differ.
	 */
	@DatabaseField(id = true)
	private String codeItemName;

	@DatabaseField
	private String codeName;

	@DatabaseField
	private String codeItemValue;

	@DatabaseField
	private String sort;

	/**
	 * Not a database column; it starts false on every instance that is created or loaded.
	 */
	private boolean isChecked;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeName() {
		return this.codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getCodeItemValue() {
		return this.codeItemValue;
	}

	public void setCodeItemValue(String codeItemValue) {
		this.codeItemValue = codeItemValue;
	}

	public String getCodeItemName() {
		return this.codeItemName;
	}

	public void setCodeItemName(String codeItemName) {
		this.codeItemName = codeItemName;
	}

	public String getSort() {
		return this.sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * Parses both sort strings with Integer.parseInt, so "10" orders after "9". A null sort
	 * becomes the text "null" and, like any non-numeric sort, throws NumberFormatException. A null
	 * argument compares as equal.
	 */
	@Override
	public int compareTo(Direction another) {
		if (another != null) {
			int ananetherSort = Integer.parseInt(String.valueOf(another.sort));
			int mysort = Integer.parseInt(String.valueOf(this.sort));
			// 从小到大
			if (mysort > ananetherSort)
				return 1;
			else if (mysort < ananetherSort)
				return -1;
			return 0;
		}
		return 0;
	}
}
