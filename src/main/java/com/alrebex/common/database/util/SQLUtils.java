/*
 * Turns loosely typed parameter maps into ORMLite filter, ordering and paging clauses on a
 * QueryBuilder the caller passes in. A filter key is an operator prefix and a column name joined
 * by an underscore. Keys that start with an underscore, such as "_orderBy" or "_currentPage", are
 * skipped by the filter method and read by the ordering and paging methods, so one map can feed
 * all three. Each method changes the builder it receives and returns that builder for chaining.
 */
package com.alrebex.common.database.util;

import android.annotation.SuppressLint;

import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.LinkedHashMap;

public class SQLUtils {
    private static final String TAG = SQLUtils.class.getSimpleName();
    /**
     * Keys are read in the map's insertion order, which sets the order of the clauses. For
     * example, {"eq_name":"A", "orGt_age":5} gives name = 'A' OR age > 5, and a following
     * "le_floor" key would be joined with AND. A null map leaves the builder untouched. A key with
     * an unknown prefix is logged and then throws IllegalArgumentException.
     */
    @SuppressLint("DefaultLocale")
    public static QueryBuilder<?, ?> createWhere(QueryBuilder<?, ?> queryBuilder, LinkedHashMap<String, Object> where) throws Exception{
        if(where == null){
            return queryBuilder;
        }
        Where<?, ?> _where = null;
        String name;
        boolean firstWhere = true;
        for(String key : where.keySet()){
            Object value = where.get(key);
            // Skips keys that have no underscore or start with one, and also null or blank values.
            // This skip also drops isNull_ and isNotNull_ keys whose value is blank, even though
            // those operators never use the value.
            if(key.indexOf("_") <= 0 || value == null || value.toString().trim().length() <= 0){
                continue;
            }
            if(_where == null){
                _where = queryBuilder.where();
            }
            // The column is everything after the first underscore, taken before the "or" prefix is
            // removed, so "orEq_room_no" gives the column "room_no".
            name = key.substring(key.indexOf("_") + 1);
            // Any key starting with "or", in any case, is joined with OR and every other key with
            // AND. No joiner goes before the first clause, which firstWhere tracks.
            if(key.toLowerCase().startsWith("or")){
                key = key.substring(2);
                if(!firstWhere){
                    _where.or();
                }
            } else if(!firstWhere){
                _where.and();
            }
            if(key.toLowerCase().startsWith("eq_")){// ==
                firstWhere = false;
                _where.eq(name, value);
            } else if(key.toLowerCase().startsWith("ge_")){// >=
                firstWhere = false;
                _where.ge(name, value);
            } else if(key.toLowerCase().startsWith("gt_")){// >
                firstWhere = false;
                _where.gt(name, value);
            } else if(key.toLowerCase().startsWith("in_")){// in
                firstWhere = false;
                // Arrays go to the varargs form of in() and Iterables to its collection form.
                if (value instanceof String[] || value instanceof Object[]) {
                    _where.in(name, (Object[])value);
                } else if (value instanceof Iterable) {
                    _where.in(name, (Iterable<?>)value);
                }
            } else if(key.toLowerCase().startsWith("isnotnull_")){// != null
                firstWhere = false;
                _where.isNotNull(name);
            } else if(key.toLowerCase().startsWith("isnull_")){// == null
                firstWhere = false;
                _where.isNull(name);
            } else if(key.toLowerCase().startsWith("le_")){// <=
                firstWhere = false;
                _where.le(name, value);
            } else if(key.toLowerCase().startsWith("like_")){// like
                firstWhere = false;
                _where.like(name, value);
            } else if(key.toLowerCase().startsWith("lt_")){// <
                firstWhere = false;
                _where.lt(name, value);
            } else if(key.toLowerCase().startsWith("ne_")){// !=
                firstWhere = false;
                _where.ne(name, value);
            } else if(key.toLowerCase().startsWith("notin_")){// not in
                firstWhere = false;
                if (value instanceof String[] || value instanceof Object[]) {
                    _where.notIn(name, (Object[])value);
                } else if (value instanceof Iterable) {
                    _where.notIn(name, (Iterable<?>)value);
                }
            } else{
                LogUtils.e(TAG, "不支持的参数格式：" + key);
                throw new IllegalArgumentException("Not support parameter: key -> " + key);
            }
        }
        return queryBuilder;
    }
    
    public static QueryBuilder<?, ?> createOrderBy(QueryBuilder<?, ?> queryBuilder, String columnName, boolean ascending){
        queryBuilder.orderBy(columnName, ascending);
        return queryBuilder;
    }
    
    public static QueryBuilder<?, ?> createOrderBy(QueryBuilder<?, ?> queryBuilder, LinkedHashMap<String, Object> orderby){
        Object orderbyRaw = orderby.get("_orderByRaw");
        if(orderbyRaw != null){
            queryBuilder.orderByRaw(orderbyRaw.toString());
        }
        Object orderByValue = orderby.get("_orderBy");
        if(orderByValue != null){
            boolean ascending;
            String fieldName;
            
            // The value is a comma-separated list, and each entry is split on single spaces into
            // "column [direction]". For example, "name,age DESC" sorts by name ascending, then by
            // age descending. A missing direction means ascending, and any word other than ASC (in
            // any case) means descending. An entry whose first token is blank is skipped. The raw
            // clause above is applied before these.
            String[] orderByValues = orderByValue.toString().split(",");
            for(int i = 0; i < orderByValues.length; i ++){
                String[] detail = orderByValues[i].split(" ");
                ascending = true;
                fieldName = null;
                if(detail.length > 0){
                    fieldName = detail[0];
                }
                if(detail.length > 1){
                    ascending = "ASC".equalsIgnoreCase(detail[1]);
                }
                if(fieldName != null && fieldName.trim().length() > 0){
                    createOrderBy(queryBuilder, detail[0], ascending);
                }
            }
        }
        return queryBuilder;
    }
    
    public static QueryBuilder<?, ?> createOffsetLimit(QueryBuilder<?, ?> queryBuilder, long currentPage, long pageSize){
        try {
            // Pages start at 1, so page 3 with size 20 gives offset 40 and limit 20. If a
            // SQLException is thrown, it is printed and the builder is still returned.
            queryBuilder.offset((currentPage - 1) * pageSize).limit(pageSize);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return queryBuilder;
    }
    
    public static QueryBuilder<?, ?> createOffsetLimit(QueryBuilder<?, ?> queryBuilder, LinkedHashMap<String, Object> parameter){
        Object currentPage = parameter.get("_currentPage");
        Object pageSize = parameter.get("_pageSize");
        // Paging is applied only when both values are non-blank. Each string is parsed by
        // StringUtil.getInt, with 1 or Integer.MAX_VALUE as the second argument.
        if(currentPage != null && currentPage.toString().trim().length() > 0 && pageSize != null && pageSize.toString().trim().length() > 0){
            createOffsetLimit(queryBuilder, StringUtil.getInt(currentPage.toString(), 1), StringUtil.getInt(pageSize.toString(), Integer.MAX_VALUE));
        }
        return queryBuilder;
    }
}
