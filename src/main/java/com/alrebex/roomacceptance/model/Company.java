/*
 * ORMLite-mapped row of table hd_rc_company holding a company's id, its name, the matching SAP id
 * and SAP name, and a sort key, all as strings. No field is marked with id = true, so id is an
 * ordinary column and this class declares no primary key for ORMLite's by-id operations.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @类描述:施工单位
 * @包名: com.alrebex.roomacceptance.model
 */
@DatabaseTable(tableName = "hd_rc_company")
public class Company extends BaseDataModel {

    @DatabaseField
    private String id;

    /**
     * Field names contain underscores, and ORMLite uses field names as column names by default, so
     * the columns are named company_name and so on.
     */
    @DatabaseField
    private String company_name;

    @DatabaseField
    private String sap_company_id;

    @DatabaseField
    private String sap_company_name;

    /**
     * Kept as a string; any ordering done on it as text puts "10" before "9".
     */
    @DatabaseField
    private String sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getSap_company_id() {
        return sap_company_id;
    }

    public void setSap_company_id(String sap_company_id) {
        this.sap_company_id = sap_company_id;
    }

    public String getSap_company_name() {
        return sap_company_name;
    }

    public void setSap_company_name(String sap_company_name) {
        this.sap_company_name = sap_company_name;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

}
