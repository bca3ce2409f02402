/*
 * Stand-in for ActiveAndroid's From clause (the ORM is not served here): where clauses are AND-ed,
 * their arguments bound as parameters; execute() runs the select (rows as models) or the delete.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere.append(mWhere.length() == 0 ? " WHERE (" : " AND (").append(clause).append(')');
        for (Object arg : args) {
            mArgs.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = mType.getAnnotation(Table.class).name();
        String[] args = mArgs.toArray(new String[0]);
        if (mDelete) {
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + table + mWhere, args);
            return null;
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT * FROM " + table + mWhere, args)) {
            while (cursor.moveToNext()) {
                T row = (T) mType.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        // Unlike ActiveAndroid, no LIMIT 1 is added, so every matching row is read and built
        // before the first one is returned.
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
