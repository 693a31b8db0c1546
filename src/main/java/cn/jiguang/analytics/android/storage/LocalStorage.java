/*
 * Persists data in two ways. Long values go into a private SharedPreferences file reached through
 * a lazily built singleton. Serializable objects and ArrayLists are written to and read from
 * private files in the app's files directory by static synchronized helpers. Callers get the
 * instance from getInstance before using putLong or getLong, while the file helpers need only a
 * Context. A failed read logs a warning and deletes the file, so a bad file is not read again.
 */
package cn.jiguang.analytics.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.analytics.android.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class LocalStorage {

    private SharedPreferences prefs = null;
    /**
     * Volatile, so the double-checked lock in getInstance publishes the instance only after
     * construction is visible to other threads.
     */
    public static volatile LocalStorage instance;
    /**
     * Guards singleton creation and each preference write, while the static synchronized methods
     * lock on the class.
     */
    public static final Object lock;
    /**
     * Index 6 names the preferences file, and index 5 is the tag for every log call. The other
     * entries are message texts for the file helpers.
     */
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
        lock = new Object();
    }

    // Strings are stored XOR-masked; this restores the plain text.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 64;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private LocalStorage(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(STRINGS[6], Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the Context from the call that creates the instance is used. Later calls return the
     * same instance whatever Context they pass.
     */
    public static LocalStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocalStorage(context);
                }
            }
        }
        return instance;
    }

    public final void putLong(String key, long value) {
        if (prefs != null) {
            synchronized (lock) {
                // apply updates the in-memory map at once and writes to disk asynchronously, so an
                // immediate getLong already sees the new value.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(key, value);
                editor.apply();
            }
        }
    }

    /**
     * Returns defaultValue both when the key is absent and when no preferences were opened.
     */
    public final long getLong(String key, long defaultValue) {
        if (prefs != null) {
            return prefs.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Replaces any earlier file of that name. An IOException, including one from a
     * non-serializable object, only prints a stack trace.
     */
    public static synchronized void saveObject(Context context, String fileName, Object object) {
        try (FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the context is null, the file is missing, or deserialization fails. On a
     * failure the file is also removed.
     */
    public static synchronized Object loadObject(Context context, String fileName) {
        if (context == null) {
            Logger.warn(STRINGS[5], STRINGS[2]);
            return null;
        }
        ObjectInputStream objectInputStream = null;
        Object result = null;
        try (FileInputStream fileInputStream = context.openFileInput(fileName)) {
            objectInputStream = new ObjectInputStream(fileInputStream);
            result = objectInputStream.readObject();
        } catch (Exception e) {
            Logger.warn(STRINGS[5], STRINGS[8] + e.getMessage());
            deleteFile(context, fileName);
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * A null context or list is logged and nothing is written. Otherwise the file is replaced, and
     * every element must be Serializable for the write to succeed.
     */
    public static synchronized <T> void saveList(Context context, String fileName, ArrayList<T> list) {
        Logger.verbose(STRINGS[5], STRINGS[4]);
        if (context == null) {
            Logger.warn(STRINGS[5], STRINGS[2]);
            return;
        }
        if (list == null) {
            Logger.warn(STRINGS[5], STRINGS[3]);
            return;
        }
        try (FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(list);
            objectOutputStream.close();
        } catch (FileNotFoundException e) {
            Logger.error(STRINGS[5], STRINGS[0] + e.getMessage());
        } catch (IOException e) {
            Logger.error(STRINGS[5], STRINGS[1] + e.getMessage());
        }
    }

    /**
     * Resolves the name against getFilesDir, the directory that openFileOutput and openFileInput
     * use.
     */
    public static synchronized void deleteFile(Context context, String fileName) {
        if (context == null) {
            Logger.warn(STRINGS[5], STRINGS[2]);
            return;
        }
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Unlike loadObject, a missing or unreadable file yields an empty list rather than null, and
     * null comes back only for a null context. A stored object that is not an ArrayList fails the
     * cast, which is caught, so the file is deleted and the empty list returned.
     */
    public static synchronized <T> ArrayList<T> loadList(Context context, String fileName) {
        if (context == null) {
            Logger.warn(STRINGS[5], STRINGS[2]);
            return null;
        }
        ObjectInputStream objectInputStream = null;
        ArrayList<T> list = new ArrayList<>();
        try (FileInputStream fileInputStream = context.openFileInput(fileName)) {
            objectInputStream = new ObjectInputStream(fileInputStream);
            list = (ArrayList<T>)objectInputStream.readObject();
        } catch (Exception e) {
            Logger.warn(STRINGS[5], STRINGS[7] + e.getMessage());
            deleteFile(context, fileName);
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
