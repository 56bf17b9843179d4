/*
 * Loads the database settings once from the assets properties file and gives every later caller
 * the same object. The constructor reads the file as UTF-8, then parses the name and version, then
 * a comma-separated list of entity classes. Bare class names in that list are resolved against
 * database.package. Only the first getInstance call uses its context, because the instance is kept
 * in a static field.
 */
package com.alrebex.common.database.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 读取 assets/database.properties 中的数据库配置：文件名、版本和建表的实体类。
 * 读取失败时名称为 ""、版本为 0、类列表为 null，DatabaseHelper 据此保留默认值。
 */
public class ConfigRead {

    private static final String CONFIG_FILE = "database.properties";

    private static ConfigRead instance;

    private String databaseName = "";
    private int databaseVersion = 0;
    private List<Class<?>> databaseClass;

    private ConfigRead(Context context) {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            props.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            // The finally block still runs on this early return and closes the stream.
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        databaseName = props.getProperty("database.name", "").trim();
        // A version that is not a plain integer, such as "1.0", makes parseInt throw
        // NumberFormatException out of the constructor.
        databaseVersion = Integer.parseInt(props.getProperty("database.version", "0").trim());

        String pkg = props.getProperty("database.package", "").trim();
        String classes = props.getProperty("database.class");
        // Without a database.class key the list stays null; a present but empty key gives an empty
        // list instead.
        if (classes != null) {
            databaseClass = new ArrayList<Class<?>>();
            for (String name : classes.split(",")) {
                name = name.trim();
                if (name.length() == 0) {
                    continue;
                }
                // With package a.b, "User" becomes "a.b.User" while "x.User" is kept as written;
                // with no package every name is kept as written.
                String className = name.indexOf('.') < 0 && pkg.length() > 0 ? pkg + "." + name : name;
                try {
                    databaseClass.add(Class.forName(className));
                } catch (ClassNotFoundException e) {
                    // One unknown class fails the whole load rather than skipping that entry.
                    throw new IllegalStateException("数据库配置中的实体类不存在：" + className, e);
                }
            }
        }
    }

    public static synchronized ConfigRead getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigRead(context);
        }
        return instance;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public List<Class<?>> getDatabaseClass() {
        return databaseClass;
    }
}
