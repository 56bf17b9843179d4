/*
 * ORMLite row for table hd_pp_pub_position joining a public area to a position; both foreign ids
 * are readable, so callers can map areas to positions in either direction.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公区部位关联
 */
@DatabaseTable(tableName = "hd_pp_pub_position")
public class PPPubPosition {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 公区ID */
    @DatabaseField
    private String pubId;

    /** 部位ID */
    @DatabaseField
    private String positionId;

    public String getPubId() {
        return pubId;
    }

    public String getPositionId() {
        return positionId;
    }
}
