/*
 * Stand-in for ActiveAndroid (the ORM is not served by any registry here). initialize opens the
 * app's SQLite database: the manifest's meta-data AA_DB_NAME names it and AA_MODELS lists the model
 * classes, whose tables are made from their @Table and @Column annotations; the SQL files in
 * assets/migrations run once, when the database is created.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.annotation.Table;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;

    public static synchronized void initialize(final Context context) {
        if (sHelper != null) {
            return;
        }
        final Bundle meta;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The schema version is fixed at 1 and onUpgrade does nothing, unlike ActiveAndroid, which
        // reads AA_DB_VERSION and runs the newer migration scripts on upgrade.
        sHelper = new SQLiteOpenHelper(context, meta.getString("AA_DB_NAME", "Application.db"), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // With no AA_MODELS entry no table is made, unlike ActiveAndroid, which then scans
                // the app for Model subclasses.
                for (String model : meta.getString("AA_MODELS", "").split(",")) {
                    if (!model.trim().isEmpty()) {
                        db.execSQL(createTable(model.trim()));
                    }
                }
                runMigrations(context, db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    private static String createTable(String className) {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Unknown model " + className, e);
        }
        Table table = type.getAnnotation(Table.class);
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table.name() + " (" + table.id() + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : Model.columnFields(type)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return "INTEGER";
    }

    private static void runMigrations(Context context, SQLiteDatabase db) {
        try {
            String[] files = context.getAssets().list("migrations");
            // The names sort as plain strings, so 10.sql runs before 2.sql, unlike ActiveAndroid,
            // which sorts them in natural numeric order.
            Arrays.sort(files);
            for (String file : files) {
                try (InputStream in = context.getAssets().open("migrations/" + file)) {
                    for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                        if (!statement.trim().isEmpty()) {
                            db.execSQL(statement);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
