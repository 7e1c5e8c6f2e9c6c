/*
 * Shared helpers for the Robolectric tests. freshViewModels resets lifecycle's static factory
 * between activity starts, and idle and waitUntil move the main looper's clock forward while real
 * time passes for background threads. volleyThreads counts the network dispatcher threads that
 * Volley request queues have started.
 */
package com.garlevex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** For tests that start the app more than once in one JVM. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Lifecycle's shared AndroidViewModelFactory keeps the first test's Application, and with it that test's
     * database, for every later view model: forget it before each start.
     */
    public static void freshViewModels() throws ReflectiveOperationException {
        // getDeclaredField throws NoSuchFieldException, a ReflectiveOperationException, if the
        // library has no field of that name.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // The field is static, so no receiver is passed; the next factory request builds a new
        // instance with the current Application.
        factory.set(null, null);
    }

    public static void idle(long millis) {
        // Runs every main-looper task due within the next millis of virtual time, moving the clock
        // forward by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Volley's live network threads: each started request queue has four. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** Runs the main looper until the condition holds; fails after 15 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is in wall-clock time, and it is checked only after the condition has
        // failed, so a condition that already holds costs nothing.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each round advances virtual time by 50 ms and then sleeps 20 ms of real time, so
            // background threads can post their results.
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
