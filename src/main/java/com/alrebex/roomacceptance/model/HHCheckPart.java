/*
 * Maps one row of table hd_hh_position, a check position with a String key, a name and an integer
 * sort value, and implements Parcelable so lists of it can be passed between Android components.
 * writeToParcel and the Parcel constructor move the same three fields in the same order: id,
 * positionName, sort.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 检查部位；以 Parcelable 列表传给拍照页面
 */
@DatabaseTable(tableName = "hd_hh_position")
public class HHCheckPart extends BaseDataModel implements Parcelable {
    @DatabaseField(id = true)
    private String id;

    /**部位名称*/
    @DatabaseField
    private String positionName;

    /**排序*/
    @DatabaseField
    private int sort;

    /**
     * No-argument constructor, which ORMLite needs to build objects when reading rows.
     */
    public HHCheckPart() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other would shift every later value.
     */
    protected HHCheckPart(Parcel in) {
        id = in.readString();
        positionName = in.readString();
        sort = in.readInt();
    }

    public static final Creator<HHCheckPart> CREATOR = new Creator<HHCheckPart>() {
        @Override
        public HHCheckPart createFromParcel(Parcel in) {
            return new HHCheckPart(in);
        }

        @Override
        public HHCheckPart[] newArray(int size) {
            return new HHCheckPart[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(positionName);
        dest.writeInt(sort);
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

    public int getSort() {
        return sort;
    }
}
