/*
 * Keeps one process-wide list of observer registrations behind the synchronized Instance accessor.
 * addObserver skips an entry when the same object is already listed with the same notification and
 * method names.
 */
package com.garlevex.service;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registry of observers: each is an object, the name of the notification it waits for and the name
 * of its method to call. Observers are held weakly.
 */
public class NotificationCenter {
    private static NotificationCenter instance;
    private final List<Observer> mObservers = new ArrayList<>();

    /**
     * Synchronized, so two threads calling at once still get one shared instance.
     */
    public static synchronized NotificationCenter Instance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public synchronized void addObserver(Object observer, String notificationName, String methodName, Object object) {
        for (Observer item : mObservers) {
            // The object is compared by identity and the names by equals, so one object may
            // register under several names or methods.
            if (item.observer.get() == observer && item.notificationName.equals(notificationName) && item.methodName.equals(methodName)) {
                return;
            }
        }
        mObservers.add(new Observer(observer, notificationName, methodName));
    }

    private static class Observer {
        final WeakReference<Object> observer;
        final String notificationName;
        final String methodName;

        Observer(Object observer, String notificationName, String methodName) {
            // The weak reference lets the observer be garbage-collected while still registered;
            // its entry then holds null.
            this.observer = new WeakReference<>(observer);
            this.notificationName = notificationName;
            this.methodName = methodName;
        }
    }
}
