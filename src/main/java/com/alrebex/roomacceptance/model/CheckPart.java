/*
 * ORMLite row for a check position that can also travel in a Parcel. The parcel carries the id,
 * name and sort as three strings in a fixed order.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 检查部位。以 Parcelable 列表传给拍照页面，以 Serializable 列表传给选择页面。
 */
@DatabaseTable(tableName = "hd_rc_position")
public class CheckPart extends BaseDataModel implements Parcelable {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String positionName;

    @DatabaseField
    private String sort;

    public CheckPart() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, positionName, sort. Changing one side
     * without the other swaps the fields.
     */
    protected CheckPart(Parcel in) {
        id = in.readString();
        positionName = in.readString();
        sort = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds parcelled instances.
     */
    public static final Creator<CheckPart> CREATOR = new Creator<CheckPart>() {
        @Override
        public CheckPart createFromParcel(Parcel in) {
            return new CheckPart(in);
        }

        @Override
        public CheckPart[] newArray(int size) {
            return new CheckPart[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors inside, so no contents flag is set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these three fields are written, so fields of the parent class do not reach the
        // receiving side.
        dest.writeString(id);
        dest.writeString(positionName);
        dest.writeString(sort);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getSort() {
        return sort;
    }
}
