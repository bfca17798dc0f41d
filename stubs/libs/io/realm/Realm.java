/*
 * Unlike Realm Java, which keeps a native database and gives each thread its own instance and
 * thread-bound objects, this stub shares one instance per file across threads, holds plain objects
 * in memory and rewrites a whole JSON file on each commit.
 */
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stands in for Realm Java's io.realm.Realm: a store of
 * {@link RealmObject} rows kept in a JSON file in the app's files dir, so the rows outlive the app
 * process. Objects handed out are live:
 * changes made to them inside a transaction are written to the file on commit. Write
 * transactions of several threads wait for each other.
 */
public class Realm {

    private static Context context;
    private static final Map<String, Realm> instances = new HashMap<>();

    private final File file;
    private final long schemaVersion;
    private final Map<Class<?>, List<RealmObject>> rows = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    private Realm(File file, long schemaVersion) {
        this.file = file;
        this.schemaVersion = schemaVersion;
        load();
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (context == null) {
            // Real Realm raises this from the RealmConfiguration.Builder constructor; this stub
            // checks only when an instance is requested.
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        File file = new File(context.getFilesDir(), configuration.name);
        Realm realm = instances.get(file.getAbsolutePath());
        if (realm == null) {
            realm = new Realm(file, configuration.schemaVersion);
            instances.put(file.getAbsolutePath(), realm);
        }
        return realm;
    }

    /** Waits while another thread holds the write transaction. */
    public void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
    }

    public synchronized void commitTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        try {
            save();
        } finally {
            writeLock.unlock();
        }
    }

    public synchronized <E extends RealmObject> E createObject(Class<E> type) {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        // Real Realm returns a managed object whose setters throw outside a transaction; this
        // plain instance can be changed anytime, is saved at the next commit and shows in other
        // threads' queries at once.
        E object = newInstance(type);
        rowsOf(type).add(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>((List<E>) (List<?>) rowsOf(type));
    }

    private List<RealmObject> rowsOf(Class<?> type) {
        List<RealmObject> list = rows.get(type);
        if (list == null) {
            list = new ArrayList<>();
            rows.put(type, list);
        }
        return list;
    }

    static Object fieldValue(RealmObject row, String name) {
        try {
            return RealmQuery.field(row.getClass(), name).get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static <E> E newInstance(Class<E> type) {
        try {
            java.lang.reflect.Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a constructor without arguments", e);
        }
    }

    private void save() {
        try {
            JSONObject tables = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> table : rows.entrySet()) {
                JSONArray array = new JSONArray();
                for (RealmObject row : table.getValue()) {
                    JSONObject object = new JSONObject();
                    for (Field f : fields(table.getKey())) {
                        Object value = f.get(row);
                        object.put(f.getName(), value == null ? JSONObject.NULL : value);
                    }
                    array.put(object);
                }
                tables.put(table.getKey().getName(), array);
            }
            JSONObject root = new JSONObject();
            root.put("schemaVersion", schemaVersion);
            root.put("tables", tables);
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot replace " + file);
            }
        } catch (JSONException | IOException | IllegalAccessException e) {
            throw new IllegalStateException("Realm file could not be written: " + file, e);
        }
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < data.length) {
                    int r = in.read(data, read, data.length - read);
                    if (r < 0) break;
                    read += r;
                }
            }
            // Only the tables are read; schemaVersion is never compared, where real Realm throws
            // RealmMigrationNeededException for a changed schema without a migration.
            JSONObject tables = new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONObject("tables");
            Iterator<String> names = tables.keys();
            while (names.hasNext()) {
                String name = names.next();
                Class<?> type = Class.forName(name, true, Realm.class.getClassLoader());
                JSONArray array = tables.getJSONArray(name);
                List<RealmObject> list = rowsOf(type);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    RealmObject row = (RealmObject) newInstance(type);
                    for (Field f : fields(type)) {
                        if (!object.has(f.getName()) || object.isNull(f.getName())) continue;
                        Class<?> t = f.getType();
                        if (t == int.class || t == Integer.class) f.set(row, object.getInt(f.getName()));
                        else if (t == long.class || t == Long.class) f.set(row, object.getLong(f.getName()));
                        else if (t == boolean.class || t == Boolean.class) f.set(row, object.getBoolean(f.getName()));
                        else if (t == double.class || t == Double.class) f.set(row, object.getDouble(f.getName()));
                        else if (t == float.class || t == Float.class) f.set(row, (float) object.getDouble(f.getName()));
                        else f.set(row, object.getString(f.getName()));
                    }
                    list.add(row);
                }
            }
        } catch (JSONException | IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Realm file could not be read: " + file, e);
        }
    }
}
