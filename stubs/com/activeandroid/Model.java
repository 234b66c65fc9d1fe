// Stand-in for ActiveAndroid's Model (see ActiveAndroid.java): columns are stored as text.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    /**
     * Always inserts a new row, so saving one object twice adds two; ActiveAndroid's save updates
     * a model that already has an Id.
     */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : getColumnFields(getClass())) {
                Object value = field.get(this);
                values.put(field.getAnnotation(Column.class).name(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return ActiveAndroid.getDatabase().insertOrThrow(ActiveAndroid.getTableName(getClass()), null, values);
    }

    public final void loadFromCursor(Cursor cursor) {
        try {
            for (Field field : getColumnFields(getClass())) {
                field.set(this, cursor.getString(cursor.getColumnIndex(field.getAnnotation(Column.class).name())));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
