/*
 * Maps one company row of hd_hh_company through ORMLite, with plain getters and setters over the
 * ids, the names and a sort value.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * <p>
 * 公司列表实体
 * </p>
 *
 */
@DatabaseTable(tableName = "hd_hh_company")
public class HHCompany extends BaseDataModel {
    /**
     * Not marked id = true, so no field serves as the ORMLite primary key; id is an ordinary
     * column that nothing here keeps unique.
     */
    @DatabaseField
    private String id;

    @DatabaseField
    private String companyName;

    @DatabaseField
    private String sapCompanyId;

    @DatabaseField
    private String sapCompanyName;

    /**
     * An int column that stays 0 when never set.
     */
    @DatabaseField
    private int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSapCompanyId() {
        return sapCompanyId;
    }

    public void setSapCompanyId(String sapCompanyId) {
        this.sapCompanyId = sapCompanyId;
    }

    public String getSapCompanyName() {
        return sapCompanyName;
    }

    public void setSapCompanyName(String sapCompanyName) {
        this.sapCompanyName = sapCompanyName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
