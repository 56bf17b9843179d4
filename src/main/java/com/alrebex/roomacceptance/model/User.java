/*
 * ORMLite entity for table hd_rc_user storing the logged-in user's id, token, names, phones, type
 * flag, login name, password and login time. It has setters only, so code fills it field by field,
 * and ORMLite persists it by reading the fields directly.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录用户，由登录返回的数据手工组装（UserMgr.initModel）
 */
@DatabaseTable(tableName = "hd_rc_user")
public class User extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String token;

    @DatabaseField
    private String name;

    @DatabaseField
    private String phone;

    @DatabaseField
    private String mobile;

    /**
     * 用户类型
     */
    @DatabaseField
    private int flag;

    @DatabaseField
    private String loginName;

    @DatabaseField
    private String password;

    @DatabaseField
    private String loginTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * flag is an int, so an instance whose flag was never set stores 0.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * loginTime is text; its format comes from the caller.
     */
    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
