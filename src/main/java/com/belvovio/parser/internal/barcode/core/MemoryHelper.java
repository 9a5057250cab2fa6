package com.belvovio.parser.internal.barcode.core;

/**
 * Thin wrappers over JVM memory calls; the results are only hints, because the JVM may ignore gc
 * and finalization requests.
 */
public class MemoryHelper {

    /**
     * Does nothing.
     */
    public static void release(Object instance) {
    }

    /**
     * Requests garbage collection and finalization of pending objects.
     */
    public static void collectGarbage() {

        System.gc();
        System.runFinalization();
        // Give some time to finalization threads.
        Thread.yield();
    }

    /**
     * Runs pending finalizers and waits briefly for finalization threads.
     */
    public static void waitForFinalization() {

        System.runFinalization();
        // Give some time to finalization threads.
        Thread.yield();
        // The fixed 300 ms sleep gives finalizers time to run. An interrupt is swallowed and the
        // thread's interrupt flag is not restored.
        try {
            Thread.sleep(300);
        } catch(InterruptedException ex) {
            // ignored
        }
    }

    /**
     * Returns the approximate number of bytes currently allocated on the heap.
     */
    public static long getUsedMemory(boolean forceFullCollection) {
        if (forceFullCollection) {
            System.gc();
            System.runFinalization();
            Thread.yield();
            try {
                Thread.sleep(300);
            } catch(InterruptedException ex) {
                // ignored
            }
        }
        Runtime runtime = Runtime.getRuntime();
        // Heap in use equals committed heap minus free heap; it is a snapshot that allocation on
        // other threads can change immediately.
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
