package com.garlevex;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;

/** For tests that start the app more than once in one JVM. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Lifecycle's shared AndroidViewModelFactory keeps the first test's Application, and with it that test's
     * database, for every later view model: forget it before each start.
     */
    public static void freshViewModels() throws ReflectiveOperationException {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }
}
