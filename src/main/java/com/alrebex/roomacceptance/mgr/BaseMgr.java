/*
 * Generic base for the table managers. Each subclass supplies a DAO and the JSON key its server
 * list lives under, and gets lookup, save, delete and sync operations that forward to that DAO.
 * The entity class is read from the subclass's generic type argument and is used both for Gson
 * parsing and for clearing the table. The getList methods turn a server response into entities,
 * catching parse failures and returning a partial or empty list.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.util.JSONUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMgr<T> {

    protected Context context;
    /**
     * Name of the JSON array that getList parses; subclasses set it in their constructor.
     */
    public String jsonKey = "";
    /**
     * Left null here; every call that forwards to it needs the subclass constructor to have
     * assigned a DAO first.
     */
    public BaseDao<T> dao = null;
    private Class<T> clazz;

    public BaseMgr(Context context) {
        this.context = context;
        // Works only through a subclass that names a concrete type. For example, BuildingMgr
        // extends BaseMgr<Building> gives clazz = Building.class. A direct BaseMgr instance has a
        // plain Class as its superclass, so the cast to ParameterizedType fails.
        Type type = this.getClass().getGenericSuperclass();
        Type[] trueType = ((ParameterizedType) type).getActualTypeArguments();
        this.clazz = (Class<T>) trueType[0];
    }

    public T findById(String id) {
        return dao.findById(id);
    }

    public void addOrUpdate(T item) {
        dao.addOrUpdate(item);
    }

    public void addOrUpdate(List<T> objs) {
        dao.addOrUpdate(objs);
    }

    public void addOrUpdate(JSONObject json) {
        dao.addOrUpdate(getList(json));
    }

    public void addOrUpdate(JsonElement json) {
        dao.addOrUpdate(getList(json));
    }

    public List<T> queryListByKeyValues(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }

    /**
     * 根据multiFields多条件集合query="in_id":[1,2,3]来获取
     *
     * @param multiFields
     * @return
     */
    public List<T> queryList(LinkedHashMap<String, Object> multiFields) {
        return dao.queryList(multiFields);
    }

    public List<T> findAll() {
        return dao.findAll();
    }

    public int delete(T t) {
        return dao.delete(t);
    }

    public int delete(List<T> list) {
        return dao.delete(list);
    }

    /**
     * Clears the table through DatabaseHelper by entity class rather than through dao, and returns
     * the count reported by clearTable.
     */
    public int deleteAll() {
        return DatabaseHelper.getHelper(context).clearTable(clazz);
    }

    /**
     * Replaces the whole table. The response is parsed before rows are cleared, so if parsing
     * yields nothing the table ends up empty.
     */
    public void sync(JSONObject json) {
        List<T> list = getList(json);
        deleteAll();
        addOrUpdate(list);
    }

    public List<T> getList(JSONObject jObj) {
        List<T> list = new ArrayList<>();
        try {
            // A missing key or a non-object element throws JSONException, which ends parsing and
            // returns whatever was added so far.
            JSONArray jsonArray = jObj.getJSONArray(jsonKey);
            Gson gson = new Gson();
            T obj;
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = gson.fromJson(jsonArray.getJSONObject(i).toString(), clazz);
                list.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<T> getList(JsonElement json) {
        List<T> list = new ArrayList<>();
        try {
            // Any exception here, such as the key being absent or not an array, is caught and
            // yields the elements parsed before it.
            JsonElement element = JSONUtil.getJsonElement(json, jsonKey);
            JsonArray jsonArray = element.getAsJsonArray();
            Gson gson = new Gson();
            T obj;
            for (int i = 0; i < jsonArray.size(); i++) {
                obj = gson.fromJson(jsonArray.get(i), clazz);
                list.add(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return list;
    }
}
