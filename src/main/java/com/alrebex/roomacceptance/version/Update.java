/*
 * Holds the data of a version-check reply: the update type, the new package's version, name,
 * description, download value and whether local data is cleared first. It has only getters;
 * nothing in this class assigns the fields, so they stay null or false unless filled from outside.
 */
package com.alrebex.roomacceptance.version;

/**
 * 版本检查（checkUpdate.do）应答中的 data。
 * updateType："S" 强制更新，"G" 可选更新，其它为已是最新版本。
 */
public class Update {

    private String updateType;
    private String apkVersion;
    private String apkName;
    private String apkDesc;
    private String apkDownLoad;
    /** 安装新版前是否清除本地数据 */
    private boolean deleteDb;

    public String getUpdateType() {
        return updateType;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getApkName() {
        return apkName;
    }

    public String getApkDesc() {
        return apkDesc;
    }

    public String getApkDownLoad() {
        return apkDownLoad;
    }

    public boolean isDeleteDb() {
        return deleteDb;
    }
}
