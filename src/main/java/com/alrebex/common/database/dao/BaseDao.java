/*
 * Wraps one ORMLite Dao per entity type and gives subclasses common delete, save, count and query
 * methods. The constructor gets the shared DatabaseHelper, reads the subclass's concrete type
 * argument by reflection and asks the helper for the matching Dao, which every method then uses
 * through myDaoOpe. Queries are built from column/value strings as equality, AND, OR or IN
 * clauses. Most failures are printed and turned into 0, null or an empty list rather than thrown.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.common.database.util.SQLUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Must be created through a subclass that names a concrete type, such as BuildingDao extends
 * BaseDao<Building>, because the constructor reads that argument from getGenericSuperclass.
 */
public class BaseDao<T> {
    protected Context context;
    protected DatabaseHelper helper;
    /**
     * Set once in the constructor and shared by every method here and in subclasses.
     */
    protected Dao<T, Long> myDaoOpe;

    public BaseDao(Context context) {
        try {
            this.context = context;
            helper = DatabaseHelper.getHelper(context);
            // 使用反射得到子类具体的泛型的类型的字节码
            ParameterizedType type = (ParameterizedType) this.getClass().getGenericSuperclass();
            // Index 0 is the single type argument; instantiating BaseDao itself makes its
            // superclass Object, not a ParameterizedType, so this cast throws ClassCastException,
            // which the catch below does not handle.
            Class<T> clazz = (Class<T>) type.getActualTypeArguments()[0];
            // 由字节码获取到mydao对象
            myDaoOpe = helper.getDao(clazz);
        } catch (SQLException e) {
            // A failed lookup is only printed, so myDaoOpe stays null for this instance.
            e.printStackTrace();
        }

    }

    public int delete(T log) {
        try {
            return myDaoOpe.delete(log);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int delete(List<T> logos) {
        try {
            return myDaoOpe.delete(logos);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int deleteAll() {
        try {
            // Loads every row into memory and deletes that collection, so the result is the count
            // removed; an empty table yields 0.
            return myDaoOpe.delete(myDaoOpe.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public void addOrUpdate(T log) {
        try {
            myDaoOpe.createOrUpdate(log);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public T findById(String id) {
        if(id == null){
            // A null id returns null without touching the database.
            return null;
        }
        try {
            QueryBuilder<T,Long> qb = myDaoOpe.queryBuilder();
            // Matches the column named id against the string form, apart from the Long key type
            // declared on myDaoOpe.
            qb.where().eq("id", id);
            return qb.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }


    public void addOrUpdate(final  List<T> entities) {
        try {
            // ORMLite's callBatchTasks runs all the createOrUpdate calls as one batch instead of
            // committing each row separately.
            myDaoOpe.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (T entity : entities) {
                        myDaoOpe.createOrUpdate(entity);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // An exception from any entity ends the loop and is printed here, not passed to the
            // caller.
            e.printStackTrace();
        }
    }

    //获取数据库的数量
    public long getNums() {
        long count = 0;
        try {
            count = myDaoOpe.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * 根据key搜索
     *
     * @param key
     * @param value
     * @return
     */
    public List<T> findListByKeyValues(String key, Object value) {
        List<T> list = new ArrayList<T>();

        try {
            // Copying into a fresh ArrayList gives callers a non-null list they can modify, empty
            // when the query fails.
            list.addAll(myDaoOpe.queryForEq(key, value));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 根据key 数组搜索
     *
     * @param keyValues
     * @return
     */
    public List<T> findListByKeyValues(String... keyValues) {
        List<T> list = new ArrayList<T>();
        Map<String, Object> map = new HashMap<String, Object>();
        // keyValues holds alternating column and value, so its length must be even;
        // ("roomId","7","status","1") becomes {roomId=7, status=1}, and a repeated column keeps
        // only its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        try {
            list.addAll(myDaoOpe.queryForFieldValuesArgs(map));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 根据key 数组搜索
     *
     * @param map
     * @return
     */
    public List<T> findListByMap(Map<String, Object> map) {
        List<T> list = new ArrayList<T>();
        try {
            list.addAll(myDaoOpe.queryForFieldValuesArgs(map));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 多key查询 默认为AND关联
     *
     * @param keyValues
     * @return
     */
    public T findByKeyValues(String... keyValues) {
        QueryBuilder<T, Long> qb = myDaoOpe.queryBuilder();
        try {
            Where<T, Long> where = qb.where();
            for (int i = 0; i < keyValues.length; i += 2) {
                // The first pair starts the clause and each later pair is prefixed by and(); an
                // odd length makes keyValues[i + 1] throw inside the try, so null is returned.
                if (i == 0) {
                    where.eq(keyValues[i], keyValues[i + 1]);
                } else {
                    where.and().eq(keyValues[i], keyValues[i + 1]);
                }
            }
            PreparedQuery<T> prepare = qb.prepare();
            // Only the first matching row is returned; null when none match.
            return myDaoOpe.queryForFirst(prepare);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 多OR key查询
     *
     * @param key
     * @param values 查询的key值
     * @return
     */
    public List<T> findListByKeyOrKey(String key, List<String> values) {
        List<T> list = new ArrayList<T>();
        QueryBuilder<T, Long> qb = myDaoOpe.queryBuilder();
        try {
            Where<T, Long> where = qb.where();
            where.in(key, values);
            list.addAll(myDaoOpe.query(qb.prepare()));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 多OR key查询
     *
     * @param keyValues
     * @return
     */
    public List<T> findListByKeyOrKey(String... keyValues) {
        List<T> list = new ArrayList<T>();
        QueryBuilder<T, Long> qb = myDaoOpe.queryBuilder();
        List<String> roomids = new ArrayList<>();
        try {
            Where<T, Long> where = qb.where();

            // More than two pairs whose first two columns match become one IN clause on the first
            // column with every value: ("roomId","a","roomId","b","roomId","c") gives roomId IN
            // (a,b,c); columns after the second are not read.
            if (keyValues.length > 4 && keyValues[0].equals(keyValues[2])) {
                for (int i = 0; i < keyValues.length; i += 2) {
                    roomids.add(keyValues[i + 1]);
                }
                where.in(keyValues[0], roomids);
            } else {
                // Otherwise the pairs are joined by or(); ("roomId","a","roomId","b") has length
                // 4, fails the > 4 test and gives roomId = a OR roomId = b.
                for (int i = 0; i < keyValues.length; i += 2) {
                    if (i == 0) {
                        where.eq(keyValues[i], keyValues[i + 1]);
                    } else {
                        where.or().eq(keyValues[i], keyValues[i + 1]);
                    }
                }
            }


            list.addAll(myDaoOpe.query(qb.prepare()));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * orm 查询
     *
     * @param queryParams
     * @return
     */
    public List<T> queryList(LinkedHashMap<String, Object> queryParams) {
        List<T> list = new ArrayList<T>();
        QueryBuilder<T, Long> qb = myDaoOpe.queryBuilder();
        try {
            // The three helpers add filter, then ordering, then offset and limit to the same
            // builder from the same map, whose LinkedHashMap keeps insertion order.
            SQLUtils.createWhere(qb, queryParams);
            SQLUtils.createOrderBy(qb, queryParams);
            SQLUtils.createOffsetLimit(qb, queryParams);
            list.addAll(myDaoOpe.query(qb.prepare()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    public List<T> findAll() {
        List<T> list = new ArrayList<T>();
        try {
            list.addAll(myDaoOpe.queryForAll());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
