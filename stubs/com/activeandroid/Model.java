/*
 * Stand-in for ActiveAndroid's Model (the ORM is not served by any registry here): a row of the
 * table its @Table names, whose @Column fields are the columns.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it once it has an id. */
    public final Long save() {
        Table table = getClass().getAnnotation(Table.class);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof java.util.Date) {
                    values.put(field.getName(), ((java.util.Date) value).getTime());
                } else {
                    // Any other value, a Model reference included, is stored as its toString text,
                    // while ActiveAndroid stores a referenced Model by its id.
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            // A failed insert throws here, while ActiveAndroid's save calls insert and gets -1
            // back.
            mId = ActiveAndroid.getDatabase().insertOrThrow(table.name(), null, values);
        } else {
            ActiveAndroid.getDatabase().update(table.name(), values, table.id() + " = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    /** Fills the id and the @Column fields from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(getClass().getAnnotation(Table.class).id()));
        try {
            for (Field field : columnFields(getClass())) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                // A Float, Short, Byte, enum, byte array or Model field keeps its old value,
                // unlike ActiveAndroid, which also reads those types.
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == Integer.class || type == int.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == Long.class || type == long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == Double.class || type == double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == Boolean.class || type == boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == java.util.Date.class) {
                    field.set(this, new java.util.Date(cursor.getLong(index)));
                } else if (type == java.sql.Date.class) {
                    field.set(this, new java.sql.Date(cursor.getLong(index)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
