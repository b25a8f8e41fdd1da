/*
 * Stand-in for LitePal (org.litepal.crud.DataSupport): the base class of the app's stored models,
 * a small working ORM over Android's SQLite with only the members this app calls.
 * Each model class gets a table named after it, made from its fields by reflection (static and
 * transient fields are left out): boolean, int and long (and Date, as milliseconds) become INTEGER
 * (booleans as 1/0), float and double REAL, String TEXT, byte[] BLOB. A field named "id" is the
 * row id, filled in after save(). Column names are matched without regard to case. Values always
 * go to SQLite as parameters; conditions are "clause with ? placeholders", then the values.
 */
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> createdTables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> columnCache = new HashMap<>();

    /** Row id once saved or loaded; 0 while the object has no row. */
    long baseObjId;
    private final Set<String> fieldsToSetToDefault = new HashSet<>();

    // ---- static queries ----

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    /**
     * @return the row with this id, or null
     */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, new String[]{ID + " = ?", String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @return the rows with these ids, or every row when no id is given
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null);
        }
        String[] conditions = new String[ids.length + 1];
        StringBuilder clause = new StringBuilder(ID + " in (");
        for (int i = 0; i < ids.length; i++) {
            clause.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = clause.append(')').toString();
        return query(modelClass, conditions, null);
    }

    public static int delete(Class<?> modelClass, long id) {
        // Only this table's row is removed. LitePal's delete also clears or deletes the rows of
        // models associated with it.
        return database(modelClass).delete(table(modelClass), ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the rows matching the conditions, or every row when none are given.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T> boolean isExist(Class<T> modelClass, String... conditions) {
        return DatabaseUtils.queryNumEntries(database(modelClass), table(modelClass), clause(conditions), args(conditions)) > 0;
    }

    // ---- instance operations ----

    /**
     * Inserts this object as a new row (all fields) and fills its id; an object that already has a
     * row is written over it.
     */
    public boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = database(modelClass);
        List<Field> fields = columns(modelClass);
        if (baseObjId > 0) {
            return update(baseObjId, fields) > 0;
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table(modelClass));
        if (fields.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName()));
                marks.append(i == 0 ? "?" : ", ?");
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            for (int i = 0; i < fields.size(); i++) {
                bind(statement, i + 1, get(fields.get(i), this));
            }
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                return false;
            }
            setId(this, rowId);
            return true;
        } finally {
            statement.close();
        }
    }

    /**
     * Writes to row id the fields that do not hold their default value (the value a new object
     * has), plus the fields named in setToDefault, which are written back to that default.
     *
     * @return the number of rows changed
     */
    public int update(long id) {
        Object empty = newInstance(getClass());
        List<Field> changed = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Field field : columns(getClass())) {
            Object value = get(field, this);
            Object defaultValue = get(field, empty);
            if (fieldsToSetToDefault.contains(field.getName().toLowerCase(Locale.US))) {
                changed.add(field);
                values.add(defaultValue);
            } else if (!sameValue(value, defaultValue)) {
                changed.add(field);
                values.add(value);
            }
        }
        fieldsToSetToDefault.clear();
        return update(id, changed, values);
    }

    /**
     * Deletes this object's row.
     *
     * @return the number of rows deleted
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }

    /**
     * Makes the next update(long) write this field back to its default value.
     */
    public void setToDefault(String fieldName) {
        fieldsToSetToDefault.add(fieldName.toLowerCase(Locale.US));
    }

    // ---- machinery ----

    /** Called by LitePal.initialize: (re)opens the database for this application. */
    public static synchronized void open(Context context) {
        if (helper != null) {
            helper.close();
        }
        // The database name and version are fixed here and litepal.xml is never read; onUpgrade is
        // empty. LitePal takes both from that file and changes its tables when the version rises.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        createdTables.clear();
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy) {
        List<T> result = new ArrayList<>();
        Cursor cursor = database(modelClass).query(table(modelClass), null, clause(conditions), args(conditions),
                null, null, orderBy);
        try {
            List<Field> fields = columns(modelClass);
            int idIndex = cursor.getColumnIndex(ID);
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index != -1) {
                        set(field, model, read(cursor, index, field.getType()));
                    }
                }
                setId((DataSupport) model, cursor.getLong(idIndex));
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private int update(long id, List<Field> fields) {
        List<Object> values = new ArrayList<>();
        for (Field field : fields) {
            values.add(get(field, this));
        }
        return update(id, fields, values);
    }

    private int update(long id, List<Field> fields, List<Object> values) {
        if (fields.isEmpty()) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(table(getClass())).append(" SET ");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName())).append(" = ?");
        }
        sql.append(" WHERE ").append(ID).append(" = ?");
        SQLiteStatement statement = database(getClass()).compileStatement(sql.toString());
        try {
            for (int i = 0; i < values.size(); i++) {
                bind(statement, i + 1, values.get(i));
            }
            statement.bindLong(values.size() + 1, id);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!createdTables.contains(modelClass)) {
            // A table is built from the model's fields the first time the class is used, and an
            // existing table is never altered afterwards. LitePal instead updates the tables of
            // its listed models on a version upgrade.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            createdTables.add(modelClass);
        }
        return db;
    }

    private static String table(Class<?> modelClass) {
        return quote(modelClass.getSimpleName().toLowerCase(Locale.US));
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The stored fields of a model class: its own and its superclasses' up to DataSupport, except the id. */
    private static synchronized List<Field> columns(Class<?> modelClass) {
        List<Field> fields = columnCache.get(modelClass);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // A field whose type is another model or a collection is simply left out, so
                    // associations are not stored. LitePal maps such fields to foreign keys or
                    // join tables.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.getName().equalsIgnoreCase(ID) || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            columnCache.put(modelClass, fields);
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == short.class || type == Short.class
                || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            statement.bindLong(index, ((Date) value).getTime());
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a == null ? b == null : a.equals(b);
    }

    private static void setId(DataSupport model, long id) {
        model.baseObjId = id;
        for (Class<?> c = model.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(ID) && !Modifier.isStatic(field.getModifiers())
                        && (field.getType() == long.class || field.getType() == Long.class)) {
                    set(field, model, id);
                    return;
                }
            }
        }
    }

    private static Object get(Field field, Object model) {
        try {
            field.setAccessible(true);
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        if (value == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("A stored model needs a no-argument constructor: " + modelClass, e);
        }
    }
}
