package com.belvovio.parser.internal.imaging.memory;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps weak references keyed by int id so a segment can carry its data as a number. All static
 * state is guarded by lock.
 */
class ObjectRegistry {
    private final static HashMap<Integer, WeakReference<Object>> entries = new HashMap();
    private final static Object lock = new Object();
    private static int nextId = 0;
    private static BigInteger registrationCount = BigInteger.ZERO;
    private static long lastPurgeTime = 0;

    /**
     * Purge when there are more than 100 entries and the last purge was over 100 ms ago
     */
    private static boolean shouldPurge() {
        // Purging is throttled, so dead entries can build up between passes. With 100 or fewer
        // entries, none are ever purged here.
        return entries.size() > 100 && System.currentTimeMillis() - lastPurgeTime > 100;
    }

    /**
     * Safe purge pass
     */
    private static void purgeCollected() {
        // Dead ids are collected first and removed afterwards, because removing inside the
        // entrySet loop would throw ConcurrentModificationException.
        ArrayList<Integer> deadIds = new ArrayList<>();
        for (Map.Entry<Integer, WeakReference<Object>> entry : entries.entrySet()) {
            if (entry.getValue().get() == null)
                deadIds.add(entry.getKey());
        }

        for (Integer deadId : deadIds) entries.remove(deadId);

        // This is stamped after the pass, so the 100 ms window is counted from when purging
        // finished.
        lastPurgeTime = System.currentTimeMillis();
    }

    /**
     * The caller must not hold lock already, and purging happens only here, on the registration
     * path.
     */
    private static Integer register(WeakReference<Object> weakReference) {
        synchronized (lock) {

            if (ObjectRegistry.shouldPurge())
                ObjectRegistry.purgeCollected();

            // Ids wrap, so a live id could come round again. This skips ids still in the table,
            // but it would loop forever if every int were in use.
            int registeredId;
            do {
                // Generate a new id (pseudo-unique)
                registeredId = ObjectRegistry.generateId();
            } while (entries.containsKey(registeredId));

            // Put it into the table
            entries.put(registeredId, weakReference);
            // Track the number of registrations
            registrationCount = registrationCount.add(BigInteger.ONE);
            return registeredId;
        }
    }

    /**
     * Returns the next id, wrapping back to 0 after Integer.MAX_VALUE.
     */
    private static int generateId() {
        // The sequence runs 1, 2, ..., MAX_VALUE, 0, 1, and so on. Id 0 can only be handed out
        // after a wrap.
        if (nextId == Integer.MAX_VALUE)
            nextId = 0;
        else
            ++nextId;

        return nextId;
    }

    /**
     * Associates the given object with a unique id
     *
     * @param data You may register any object, though this
     *             object will be re-registered even if it's already registered.
     * @return The id to release the object from the ObjectRegistry
     */
    public static int register(Object data) {
        if (data == null)
            throw new ArgumentNullException("data");

        // Registering the same object twice gives two different ids. Each one has to be released
        // on its own.
        return ObjectRegistry.register(new WeakReference<>(data));
    }

    /**
     * Returns the object associated with the given {@code objectId},
     * or {@code null} if no object was associated with it
     *
     * @param objectId The id of the object
     * @return The object associated with {@code id}, or {@code null}
     */
    public static Object resolve(int objectId) {
        synchronized (lock) {

            // A missing id and a collected object both return null, so callers cannot tell them
            // apart.
            WeakReference<Object> weakRef = entries.get(objectId);
            if (weakRef == null)
                return null;

            // Retrieve the object
            Object item = weakRef.get();
            // If the object has been collected
            if (item == null)
                // Remove the reference from the id table
                entries.remove(objectId);

            return item;
        }
    }

    /**
     * Unregisters the object associated with {@code objectId}
     *
     * @param objectId The id of the object to remove
     */
    public static void unregister(Integer objectId) {
        synchronized (lock) {
            // Removing an id that is not registered does nothing.
            entries.remove(objectId);
        }
    }
}
