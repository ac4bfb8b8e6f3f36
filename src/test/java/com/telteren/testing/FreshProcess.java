package com.telteren.testing;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.stream.Stream;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric keeps the app's classes loaded from one test to the next, while a device starts each
 * run in a new process. Before each test's Application is created this drops the app's singletons
 * (a static, non-final field of the class's own type, e.g. ConfigPreferences.instance, which holds
 * the previous test's context and preferences), so every test starts as a new process would; a
 * dropped singleton's Timer (TimerScheduler's) is cancelled, as the old process's thread would be
 * gone, so no task of the previous test (a 30 s app list refresh) runs in this one.
 * Registered in META-INF/services; loaded by Robolectric inside the sandbox.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    private static List<Field> singletons;

    @Override
    public void onSetupApplicationState() {
        if (singletons == null) {
            singletons = findSingletons(Paths.get("src/main/java"));
        }
        for (Field field : singletons) {
            try {
                cancelTimers(field.get(null));
                field.set(null, null);
            } catch (IllegalAccessException | RuntimeException | LinkageError e) {
                // A class that cannot be initialised here holds no state to drop.
            }
        }
    }

    private static void cancelTimers(Object singleton) throws IllegalAccessException {
        if (singleton == null) {
            return;
        }
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (field.getType() == Timer.class && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                ((Timer) field.get(singleton)).cancel();
            }
        }
    }

    private List<Field> findSingletons(Path sources) {
        List<Field> found = new ArrayList<>();
        if (!Files.isDirectory(sources)) {
            return found;
        }
        try (Stream<Path> files = Files.walk(sources)) {
            files.map(path -> sources.relativize(path).toString())
                    .filter(name -> name.endsWith(".java") || name.endsWith(".kt"))
                    .forEach(name -> addSingletons(name.substring(0, name.lastIndexOf('.')).replace('/', '.'), found));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private void addSingletons(String className, List<Field> found) {
        try {
            Class<?> type = Class.forName(className, false, getClass().getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                    field.setAccessible(true);
                    found.add(field);
                }
            }
        } catch (ClassNotFoundException | LinkageError e) {
            // Not a class of that name (a Kotlin file of functions), or one that does not load here.
        }
    }
}
