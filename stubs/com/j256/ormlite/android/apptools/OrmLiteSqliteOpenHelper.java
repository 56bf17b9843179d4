package com.j256.ormlite.android.apptools;

// Stand-in for the SQLCipher flavour of OrmLite's OrmLiteSqliteOpenHelper (not served). It takes
// the place of the plain one in ormlite-android's jar (this class comes first on the class path).
// NOTHING IS ENCRYPTED: it opens the file with Android's own SQLite through ormlite-android's
// AndroidConnectionSource; the password is ignored. onCreate/onUpgrade hand on the database
// wrapped as net.sqlcipher.database.SQLiteDatabase.

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {
    protected AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                   int databaseVersion, String password) {
        super(context, databaseName, null, databaseVersion);
        File parent = new File(databaseName).getParentFile();
        if (parent != null) parent.mkdirs();
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return new SQLiteDatabase(getReadableDatabase());
    }

    public SQLiteDatabase getWritableDatabase(String password) {
        return new SQLiteDatabase(getWritableDatabase());
    }

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
        DatabaseConnection conn = openSpecial(db);
        try {
            onCreate(new SQLiteDatabase(db), connectionSource);
        } finally {
            if (conn != null) connectionSource.clearSpecialConnection(conn);
        }
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseConnection conn = openSpecial(db);
        try {
            onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
        } finally {
            if (conn != null) connectionSource.clearSpecialConnection(conn);
        }
    }

    // While Android opens the file, DAOs must use the database being opened instead of asking the
    // helper for it again (which Android refuses as a recursive call).
    private DatabaseConnection openSpecial(android.database.sqlite.SQLiteDatabase db) {
        if (connectionSource.getSpecialConnection(null) != null) return null;
        DatabaseConnection conn = new AndroidDatabaseConnection(db, true);
        try {
            connectionSource.saveSpecialConnection(conn);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not save special connection", e);
        }
        return conn;
    }

    @SuppressWarnings("unchecked")
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        Dao<T, ?> dao = DaoManager.createDao(getConnectionSource(), clazz);
        return (D) dao;
    }
}
