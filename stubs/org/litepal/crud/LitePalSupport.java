package org.litepal.crud;

import android.content.ContentValues;

import java.lang.reflect.Field;

import org.litepal.LitePal;

/**
 * Stand-in for LitePal's model base (see org.litepal.LitePal). It holds no state, so a model may
 * be Serializable.
 */
public class LitePalSupport {

    /**
     * Inserts this model's fields as a new row and sets its "id" field, if it has one.
     */
    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : LitePal.fields(getClass())) {
                Object value = field.get(this);
                if (field.getName().equals("id")) {
                    idField = field;
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    // A field of any other type throws ClassCastException here, out of save(),
                    // where LitePal's save() catches a failure and returns false.
                    values.put(field.getName(), (String) value);
                }
            }
            long id = LitePal.database(getClass()).insert(getClass().getSimpleName(), null, values);
            if (id == -1) {
                return false;
            }
            if (idField != null) {
                idField.setLong(this, id);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
