// Small replacement for the LitePal library, written for this project.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores model objects in an Android SQLite database ("litepal.db"). Each model class has a
 * table named after the class (lower case), created when first used, with an integer "id" key
 * and one column per plain field (String, numbers, booleans) of the class and its superclasses.
 * Conditions and ids are passed to SQLite as parameters.
 */
public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** All rows of the model's table, or only those with the given ids, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        String table = table(modelClass);
        StringBuilder where = new StringBuilder();
        String[] args = null;
        if (ids != null && ids.length > 0) {
            args = new String[ids.length];
            where.append(" WHERE id IN (");
            for (int i = 0; i < ids.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            where.append(')');
        }
        List<T> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM \"" + table + "\"" + where + " ORDER BY id", args)) {
            List<Field> fields = fields(modelClass);
            while (c.moveToNext()) {
                T row = create(modelClass);
                for (Field f : fields) {
                    int col = c.getColumnIndex(f.getName());
                    if (col >= 0 && !c.isNull(col)) {
                        f.set(row, read(c, col, f.getType()));
                    }
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
        return list;
    }

    /**
     * Deletes the rows matching conditions[0] (a where clause with ? placeholders) with the
     * rest of conditions as its values; no conditions deletes every row. Returns the count.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = table(modelClass);
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = null;
        if (conditions != null && conditions.length > 1) {
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db().delete("\"" + table + "\"", where, args);
    }

    private static synchronized SQLiteDatabase db() {
        if (db == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(context) was not called");
            }
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return db;
    }

    /** The model's table name, creating the table when it does not exist yet. */
    private static String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase(java.util.Locale.ROOT);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table
                + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            if (!f.getName().equalsIgnoreCase("id")) {
                sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
        }
        db().execSQL(sql.append(')').toString());
        return table;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static Object read(Cursor c, int col, Class<?> t) {
        if (t == String.class) return c.getString(col);
        if (t == char.class || t == Character.class) {
            String s = c.getString(col);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (t == double.class || t == Double.class) return c.getDouble(col);
        if (t == float.class || t == Float.class) return c.getFloat(col);
        if (t == long.class || t == Long.class) return c.getLong(col);
        if (t == short.class || t == Short.class) return c.getShort(col);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(col);
        if (t == boolean.class || t == Boolean.class) return c.getInt(col) != 0;
        return c.getInt(col);
    }

    private static <T> T create(Class<T> type) throws ReflectiveOperationException {
        Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }
}
