/*
 * ORMLite entity for table hd_pp_floor: a floor within a unit, with a short code in pubNum. It is
 * Serializable, so it can be passed in an Intent. Equality and hashing use only the id, so
 * List.indexOf finds a floor loaded separately.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 楼层（问题的标识编码）
 */
@DatabaseTable(tableName = "hd_pp_floor")
public class PPFloor implements Serializable {

    /** 楼层ID */
    @DatabaseField(id = true)
    private String id;

    /** 单元ID */
    @DatabaseField
    private String unitId;

    /** 楼层编号，如1、wmc */
    @DatabaseField
    private String pubNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPubNum() {
        return pubNum;
    }

    public void setPubNum(String pubNum) {
        this.pubNum = pubNum;
    }

    /**
     * 按ID判断是否同一楼层（列表indexOf用）
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PPFloor)) {
            return false;
        }
        // Two floors with null ids are equal only if they are the same object. Otherwise equality
        // needs matching non-null ids.
        return id != null && id.equals(((PPFloor) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        return id == null ? 0 : id.hashCode();
    }
}
