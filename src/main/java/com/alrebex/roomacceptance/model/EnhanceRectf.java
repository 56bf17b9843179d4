/*
 * RectF subclass that tags a rectangle with a check part name and id and carries both through an
 * Android Parcel. Reading must follow the order writing uses: the superclass edges first, then
 * partName, then partId. CREATOR builds an empty instance and fills it with readFromParcel.
 */
package com.alrebex.roomacceptance.model;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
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
	 * partName and partId are written to the parcel after the four edges of RectF.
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
	 * Builds the rectangle from its four edges and attaches the part in one step.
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

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes the four edges first so the superclass layout stays intact; the part fields
		// follow.
		super.writeToParcel(out, flags);
		out.writeString(partName);
		out.writeString(partId);
	}

	@Override
	public void readFromParcel(Parcel in) {
		// Must mirror writeToParcel; swapping the two readString calls would put the id into
		// partName.
		super.readFromParcel(in);
		partName = in.readString();
		partId = in.readString();
	}

	public static final Parcelable.Creator<EnhanceRectf> CREATOR = new Parcelable.Creator<EnhanceRectf>() {
		@Override
		public EnhanceRectf createFromParcel(Parcel in) {
			// Starts from the no-argument constructor, then reads edges and part fields in place.
			EnhanceRectf r = new EnhanceRectf();
			r.readFromParcel(in);
			return r;
		}

		@Override
		public EnhanceRectf[] newArray(int size) {
			return new EnhanceRectf[size];
		}
	};

}
