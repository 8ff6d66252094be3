/*
 * put writes a value with ObjectOutputStream into a file named after the key, and get reads it
 * back with ObjectInputStream. A stored class must therefore still be readable by Java
 * serialization when it is read back. Reads, writes and deletes all lock on DataCache.class, so
 * every instance shares one lock. Failures are logged, not thrown, and a failed read returns null.
 * The alias methods only forward to put and get.
 */
package com.rennofen.mall.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Objects kept on disk under a key, one Java serialization file per key in the app's cache
 * folder, so that they outlive the process. A key that was never stored reads as null.
 */
public class DataCache {

    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
    }

    /**
     * Builds a new instance on every call. It holds only the folder, so all instances see the same
     * entries.
     */
    public static DataCache get(Context context) {
        return new DataCache(new File(context.getCacheDir(), "DataCache"));
    }

    /** The same as get(Context). */
    public static DataCache getInstance(Context context) {
        return get(context);
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal; for example, key "a" is stored in file
        // "97".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        synchronized (DataCache.class) {
            // Creates the folder under the Context's cache dir on first use.
            dir.mkdirs();
            // Opening the stream truncates any earlier value of the key. try-with-resources closes
            // the stream even when writeObject fails.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
                out.writeObject(value);
            } catch (IOException e) {
                LogUtil.logError("DataCache put " + key + ": " + e);
            }
        }
    }

    /** The same as put. */
    public void saveObject(String key, Serializable value) {
        put(key, value);
    }

    public Object get(String key) {
        synchronized (DataCache.class) {
            File file = file(key);
            // A missing file is the normal case of a key never stored, so it is not logged.
            if (!file.exists()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                LogUtil.logError("DataCache get " + key + ": " + e);
                return null;
            }
        }
    }

    /** The same as get(String). */
    public Object getObject(String key) {
        return get(key);
    }

    /** The same as get(String). */
    public Object getAsObject(String key) {
        return get(key);
    }

    /** The same as get(String). */
    public Object readObject(String key) {
        return get(key);
    }

    /** The stored image bytes under the key as a bitmap, or null. */
    public Bitmap getBitmap(String key) {
        Object value = get(key);
        // Only a stored byte[] is decoded. Any other value, or bytes that are not an image, give
        // null.
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    /** The file that holds the key, or null when nothing is stored under it. */
    public File getEntry(String key) {
        File file = file(key);
        return file.exists() ? file : null;
    }

    public void remove(String key) {
        synchronized (DataCache.class) {
            // delete does nothing when no file exists for the key.
            file(key).delete();
        }
    }

    public void clear() {
        synchronized (DataCache.class) {
            // listFiles returns null when the folder does not exist yet, which means there is
            // nothing to clear.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /** The bytes all stored objects take on disk. */
    public AtomicLong getCacheSize() {
        // Adds up the file lengths; an absent folder gives 0.
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return new AtomicLong(size);
    }
}
