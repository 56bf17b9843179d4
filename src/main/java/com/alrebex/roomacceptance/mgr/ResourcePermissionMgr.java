/*
 * Answers whether a permission code is enabled by parsing a JSON array of ResourcePermission
 * entries. A blank array, a code not in the list, or any failure while parsing falls back to the
 * caller's default.
 */
package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.model.ResourcePermission;
import com.alrebex.roomacceptance.util.JSONUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ResourcePermissionMgr {
    /**
     * 根据权限code获取权限是否可用
     *
     * @param codePermissionArray
     * @param code
     * @param defEnable
     * @return
     */
    public static boolean getPermission(String codePermissionArray, String code, boolean defEnable) {
        try {
            if(StringUtil.isBlank(codePermissionArray))
                return defEnable;

            List<ResourcePermission> list = JSONUtil.convertJsonStringToList(codePermissionArray, new TypeToken<List<ResourcePermission>>() {
            }.getType());
            // The first entry whose code equals the requested one decides, and later duplicates
            // are ignored.
            for (ResourcePermission resourcePermission: list) {
                if(code.equals(resourcePermission.getCode()))
                    return resourcePermission.isEnable();
            }

            return defEnable;
        } catch (Exception ex) {
            return defEnable;
        }
    }
}
