/*
 * Stand-in for Realm, whose Android library holds only native code and needs its Gradle
 * transformer, so it can't run here. A small working store: objects kept by their @PrimaryKey
 * field, in the order first stored, and written after each transaction to a file in the app's
 * files folder, so that they survive a restart. Asynchronous transactions run later on the
 * caller's looper.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Realm {

    private static File sFile;

    /**
     * Each stored object under its class name and primary key.
     */
    private static LinkedHashMap<String, LinkedHashMap<Object, RealmObject>> sTables;

    private static final Realm INSTANCE = new Realm();

    @SuppressWarnings("unchecked")
    public static void init(Context context) {
        sFile = new File(context.getFilesDir(), "default.realm");
        sTables = new LinkedHashMap<>();
        if (sFile.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(sFile))) {
                sTables = (LinkedHashMap<String, LinkedHashMap<Object, RealmObject>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Can't read " + sFile, e);
            }
        }
    }

    public static Realm getDefaultInstance() {
        if (sFile == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return INSTANCE;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        table(object.getClass()).put(primaryKey(object), object);
        // The caller's own object is stored and returned, where real Realm returns a managed copy,
        // so later edits to it here change the stored data even outside a transaction.
        return object;
    }

    public void executeTransaction(Transaction transaction) {
        // If execute throws, the changes it made so far stay in memory and are not written, where
        // real Realm cancels the transaction and rolls them back.
        transaction.execute(this);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(sFile))) {
            out.writeObject(sTables);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + sFile, e);
        }
    }

    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                executeTransaction(transaction);
                onSuccess.onSuccess();
            }
        });
    }

    /**
     * The store is shared by every caller, so there is nothing of its own to free.
     */
    public void close() {
    }

    static List<RealmObject> stored(Class<?> clazz) {
        return new ArrayList<>(table(clazz).values());
    }

    static boolean isStored(RealmObject object) {
        return table(object.getClass()).get(primaryKey(object)) == object;
    }

    static void delete(RealmObject object) {
        table(object.getClass()).remove(primaryKey(object));
    }

    private static LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = sTables.get(clazz.getName());
        if (table == null) {
            table = new LinkedHashMap<>();
            sTables.put(clazz.getName(), table);
        }
        return table;
    }

    private static Object primaryKey(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey field");
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {

            void onSuccess();
        }
    }
}
