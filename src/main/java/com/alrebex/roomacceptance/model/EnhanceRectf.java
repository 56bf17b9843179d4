package com.alrebex.roomacceptance.model;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 通过继承扩展 RectF
 */
@DatabaseTable(tableName = "questionRect")
public class EnhanceRectf extends RectF implements Parcelable{

	// 检查部位名称
	private String partName;

	// 检查部位id
	private String partId;

	/**
	 * partName and partId are in-memory fields. This class does not override RectF's parcel
	 * methods, so parceling carries only the four edges.
	 */
	public EnhanceRectf() {
		super();
	}

	public EnhanceRectf(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public EnhanceRectf(Rect r) {
		super(r);
	}

	public EnhanceRectf(RectF r) {
		super(r);
	}

	/**
	 * The only constructor that sets partName and partId; the others leave both null.
	 */
	public EnhanceRectf(float left, float top, float right, float bottom,
			String partName, String partId) {
		super(left, top, right, bottom);
		this.partId = partId;
		this.setPartName(partName);
	}


	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

}
