/*
 * Permission flag that ORMLite does not store; with no setters or constructor arguments, its two
 * fields can only be filled by reflection, as a JSON parser does.
 */
package com.alrebex.roomacceptance.model;

/**
 * 按钮权限，来自 mresource/list.do 的 data 数组：{"code":"Btn_0001","enable":true}
 */
public class ResourcePermission {

    private String code;

    private boolean enable;

    public String getCode() {
        return code;
    }

    public boolean isEnable() {
        return enable;
    }
}
