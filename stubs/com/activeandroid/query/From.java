// Stand-in for ActiveAndroid's From (see ActiveAndroid.java): runs a Select or a Delete.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final boolean select;
    private String orderBy;

    From(Class<? extends Model> type, boolean select) {
        this.type = type;
        this.select = select;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = ActiveAndroid.getTableName(type);
        SQLiteDatabase database = ActiveAndroid.getDatabase();
        if (!select) {
            database.delete(table, null, null);
            return null;
        }
        List<T> rows = new ArrayList<T>();
        Cursor cursor = database.query(table, null, null, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                // Each row gets a new instance in this stub, whereas ActiveAndroid reuses the
                // instance already cached for that row's Id.
                T row = (T) type.newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
