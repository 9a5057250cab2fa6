/*
 * ScheduledThreadPoolExecutor that holds a map of ManagedThread objects. When finalized, it
 * interrupts each one, empties the map and then runs the pool's own finalizer.
 */
package com.belvovio.parser.internal.threading2;

import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

class ThreadRegistryExecutor extends ScheduledThreadPoolExecutor {
    private HashMap<Object, ManagedThread> threads = new HashMap<Object, ManagedThread>(1000);

    public ThreadRegistryExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    @Override
    protected void finalize() {
        for(ManagedThread t : threads.values()) {
            t.interrupt();
        }
        threads.clear();
        super.finalize();
    }
}
