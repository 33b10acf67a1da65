package ca.cyletra.android.host;

import android.content.ServiceConnection;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Robolectric creates the application again for every test in one JVM, where a device would start
 * a new process: before each application is created, the process-wide state that the project's
 * classes (and its stand-ins) and LocalBroadcastManager keep in static fields goes back to its start value.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    private static List<String> sClassNames;

    @Override
    public void onSetupApplicationState() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            Method findLoaded = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
            findLoaded.setAccessible(true);
            for (String name : classNames()) {
                Class<?> loaded = (Class<?>) findLoaded.invoke(loader, name);
                if (loaded != null) {
                    reset(loaded);
                }
            }
            // A process-wide singleton outside the project: it would keep the receivers of earlier tests.
            Class<?> broadcasts = (Class<?>) findLoaded.invoke(loader, "android.support.v4.content.LocalBroadcastManager");
            if (broadcasts != null) {
                Field instance = broadcasts.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(Class<?> loaded) throws IllegalAccessException {
        for (Field field : loaded.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            Class<?> type = field.getType();
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                    || ServiceConnection.class.isAssignableFrom(type)
                    || (type == String.class && field.getName().equals(field.getName().toUpperCase()))) {
                continue;
            }
            field.setAccessible(true);
            field.set(null, Array.get(Array.newInstance(type, 1), 0));
        }
    }

    /** The top-level classes of src/main/java and stubs/, as written. */
    private static synchronized List<String> classNames() throws IOException {
        if (sClassNames == null) {
            sClassNames = new ArrayList<>();
            for (String root : new String[] {"src/main/java", "stubs"}) {
                final Path base = Paths.get(root);
                try (Stream<Path> files = Files.walk(base)) {
                    files.filter(p -> p.toString().endsWith(".java")).forEach(p -> {
                        String relative = base.relativize(p).toString();
                        sClassNames.add(relative.substring(0, relative.length() - 5).replace(File.separatorChar, '.'));
                    });
                }
            }
        }
        return sClassNames;
    }
}
