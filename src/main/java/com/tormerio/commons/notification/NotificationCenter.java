/*
 * A process-wide registry of observers by notification name. Adding an observer and the lookup in
 * sendNotification share the class lock, while observers run outside it on a copy of the list. An
 * observer may therefore add observers without changing the current delivery.
 */
package com.tormerio.commons.notification;

import com.tormerio.commons.utils.HSMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide notifications by name. Observers are called on the sending thread, in the order
 * they were added.
 */
public class NotificationCenter {

    private static final Map<String, List<NotificationObserver>> observers = new HashMap<>();

    public static synchronized void addObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        // Duplicates are not checked, so an observer added twice is called twice.
        list.add(observer);
    }

    public static void sendNotification(String name, HSMessage message) {
        List<NotificationObserver> list;
        synchronized (NotificationCenter.class) {
            // An unknown name gives an empty list, and no observer is called.
            list = observers.containsKey(name) ? new ArrayList<>(observers.get(name)) : new ArrayList<NotificationObserver>();
        }
        for (NotificationObserver observer : list) {
            observer.onReceive(name, message);
        }
    }
}
