/*
 * Keeps a process-wide map from int keys to weak references, so registered objects can still be
 * garbage-collected while handles name them by key. Every access to the map goes through LOCK. add
 * draws keys from a wrapping counter and skips keys still in use. get2 drops an entry whose
 * referent has been collected. Above 100 entries, add and size sweep out dead entries at most
 * every 100 ms.
 */
package com.belvovio.parser.internal.c.a.b.internal.handles;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WeakRegistry {

    private static final HashMap<Integer, WeakReference<Object>> handles = new HashMap<>();
    private static final Object LOCK = new Object();

    private static int counter = 0;
    /**
     * Counts every registration ever made; removals never lower it.
     */
    private static BigInteger total = BigInteger.ZERO;
    // Cleanup tracking
    private static long lastCleanupTime = 0;

    private static boolean needsCleanup() {
        return handles.size() > 100 && // Only if we have enough entries
                System.currentTimeMillis() - lastCleanupTime > 100; // At most every 100 ms
    }

    /**
     * Collects dead keys first and removes them afterwards, because removing while iterating the
     * HashMap entrySet would throw ConcurrentModificationException.
     */
    private static void cleanup() {
        ArrayList<Integer> toRemove = new ArrayList<>();
        for (Map.Entry<Integer, WeakReference<Object>> e : handles.entrySet()) {
            if (e.getValue().get() == null)
                toRemove.add(e.getKey());
        }
        for (Integer k : toRemove)
            handles.remove(k);
        lastCleanupTime = System.currentTimeMillis();
    }

    private static Integer addReference(WeakReference<Object> ref) {
        synchronized (LOCK) {
            if (needsCleanup())
                cleanup();

            Integer key;
            // Repeats until the counter yields a key not in the map, which matters once the
            // counter has wrapped.
            do {
                key = nextId();
            } while (handles.containsKey(key));

            handles.put(key, ref);
            total = total.add(BigInteger.ONE);
            return key;
        }
    }

    /**
     * Advances and returns the counter: the first id is 1, and after Integer.MAX_VALUE it restarts
     * at 0.
     */
    private static int nextId() {
        if (counter == Integer.MAX_VALUE)
            counter = 0;
        else
            counter++;
        return counter;
    }

    public static int add(Object obj) {
        if (obj == null)
            throw new ArgumentNullException2("data");

        return addReference(new WeakReference<Object>(obj));
    }

    public static Object get2(int key) {
        synchronized (LOCK) {
            WeakReference<Object> ref = handles.get(key);
            if (ref == null)
                return null;

            Object obj = ref.get();
            if (obj == null)
                handles.remove(key);
            return obj;
        }
    }

    public static BigInteger getTotal() {
        synchronized (LOCK) {
            return total;
        }
    }

    public static int size() {
        synchronized (LOCK) {
            if (needsCleanup())
                cleanup(); // Clean just before needed
            return handles.size();
        }
    }

    public static void remove(Integer key) {
        synchronized (LOCK) {
            handles.remove(key);
        }
    }
}
