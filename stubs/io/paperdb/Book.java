// Stand-in for io.paperdb Book: each key is one file holding its Java-serialized value.
package io.paperdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Book {
    private static final Object LOCK = new Object();
    private final File mDir;

    Book(File dir) {
        mDir = dir;
    }

    public <T> Book write(String key, T value) {
        synchronized (LOCK) {
            mDir.mkdirs();
            File tmp = new File(mDir, key + ".tmp");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                // Java serialization is used here, so values must be Serializable; Paper itself
                // does not require that interface.
                out.writeObject(value);
            } catch (IOException e) {
                throw new RuntimeException("Cannot write " + key, e);
            }
            if (!tmp.renameTo(file(key))) {
                throw new RuntimeException("Cannot write " + key);
            }
        }
        return this;
    }

    public <T> T read(String key) {
        return read(key, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T read(String key, T defaultValue) {
        synchronized (LOCK) {
            File file = file(key);
            if (!file.exists()) {
                return defaultValue;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (T) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new RuntimeException("Cannot read " + key, e);
            }
        }
    }

    private File file(String key) {
        return new File(mDir, key + ".pt");
    }
}
