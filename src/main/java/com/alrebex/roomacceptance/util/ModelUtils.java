/*
 * Parses a JSON array string into a list of ProjectSplite with Gson.
 */
package com.alrebex.roomacceptance.util;

import com.alrebex.roomacceptance.model.ProjectSplite;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ModelUtils {

    // 解析部位列表
    public static ArrayList<ProjectSplite> getProjectList(String jsonStr) {
        Gson gson = new Gson();
        // The target type is read from ProjectSplite's declared generic superclass, so
        // ProjectSplite must extend a parameterized type or the cast below throws
        // ClassCastException.
        Type superClass = ProjectSplite.class.getGenericSuperclass();
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        ArrayList<ProjectSplite> splites = gson.fromJson(jsonStr, type);
        return splites;
    }
}
