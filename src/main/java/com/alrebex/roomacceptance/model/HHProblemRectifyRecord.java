/*
 * ORMLite entity for table hd_hh_problemrectifyrecord. Each row is one rectification of a problem,
 * matched to it by the problem's server id, with an image list and a time.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 整改记录，由服务器同步
 */
@DatabaseTable(tableName = "hd_hh_problemrectifyrecord")
public class HHProblemRectifyRecord extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**问题id（服务器id）*/
    @DatabaseField
    private String problemId;

    /**整改图片，格式：bucket,objectKey;bucket,objectKey*/
    @DatabaseField
    private String images;

    /**整改时间*/
    @DatabaseField
    private String rectifyTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProblemId() {
        return problemId;
    }

    /**
     * Returns the raw string unsplit. For example, "b,k1;b,k2" splits on ';' into two entries, and
     * each entry then splits on ',' into bucket and key.
     */
    public String getImages() {
        return images;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }
}
