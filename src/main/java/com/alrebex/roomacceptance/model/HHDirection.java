/*
 * Holds one entry of a coded lookup list, grouped by code and stored in hd_hh_direction. Unlike
 * the other models it does not extend BaseDataModel. It implements Serializable and sorts entries
 * by their sort value.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_hh_direction")
public class HHDirection implements Comparable<HHDirection>, Serializable {
    /**
     * Values for the code field that select the group an entry belongs to.
     */
    public final static String CODE_DIRECTION = "direction";
    public final static String CODE_PROBLEMSTATUS = "problemStatus";
    public final static String CODE_ROOMDELIVERYSTATUS = "roomDeliveryStatus";
    public final static String CODE_YSLYQK = "yslyqk";

    @DatabaseField
    private String code;//类型:direction、problemStatus、roomDeliveryStatus
    /**
     * codeItemName is the primary key, so two entries with the same item name in different code
     * groups share one row.
     */
    @DatabaseField(id = true)
    private String codeItemName;//类型名
    @DatabaseField
    private String codeName;//类型
    @DatabaseField
    private String codeItemValue;
    @DatabaseField
    private int sort;//排序
    /**
     * Not stored in the table. It is a selection flag kept on the object, and Java serialization
     * includes it because it is not transient.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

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
    public int compareTo(HHDirection hhDirection) {
        if (hhDirection != null) {
            int sort_1 = Integer.parseInt(String.valueOf(this.sort));
            int sort_2 = Integer.parseInt(String.valueOf(hhDirection.sort));
            if (sort_1 > sort_2) {
                return 1;
            } else if (sort_1 < sort_2) {
                return -1;
            } else {
                return 0;
            }
        }
        return 0;

    }

}
