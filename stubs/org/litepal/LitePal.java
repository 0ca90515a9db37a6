package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the LitePal ORM, which is not served here: only what the app calls, on Android's
 * SQLite. A model's table is named after its class and holds its non-static fields (long, int or
 * String); the column "id" is the auto-increment key.
 */
public class LitePal {
    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    public static void initialize(Context context) {
        // The name and version are fixed here, and tables are made only when missing, never given
        // new columns; LitePal reads name, version and mapped classes from litepal.xml and
        // upgrades tables when that version rises.
        helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tables.clear();
    }

    /**
     * Writes values into the row with this id; returns the number of rows changed.
     */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return database(modelClass).update(modelClass.getSimpleName(), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static FluentQuery order(String column) {
        return new FluentQuery(column);
    }

    public static class FluentQuery {
        private final String orderBy;

        FluentQuery(String orderBy) {
            this.orderBy = orderBy;
        }

        /**
         * Every row of the model's table in this order, each read back into a new instance.
         */
        public <T> List<T> find(Class<T> modelClass) {
            List<T> models = new ArrayList<>();
            try (Cursor cursor = database(modelClass).query(modelClass.getSimpleName(), null, null, null, null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    T model = modelClass.getDeclaredConstructor().newInstance();
                    for (Field field : fields(modelClass)) {
                        int index = cursor.getColumnIndexOrThrow(field.getName());
                        // Only long, int and String fields are read back; LitePal also maps
                        // boolean, double, float, Date and other field types.
                        if (field.getType() == long.class) {
                            field.setLong(model, cursor.getLong(index));
                        } else if (field.getType() == int.class) {
                            field.setInt(model, cursor.getInt(index));
                        } else {
                            field.set(model, cursor.getString(index));
                        }
                    }
                    models.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return models;
        }
    }

    /**
     * The database, with the model's table made on its first use.
     */
    public static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = modelClass.getSimpleName();
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                if (!field.getName().equals("id")) {
                    boolean integer = field.getType() == long.class || field.getType() == int.class;
                    sql.append(", ").append(field.getName()).append(integer ? " INTEGER" : " TEXT");
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    /**
     * The model's own non-static fields, made accessible.
     */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
