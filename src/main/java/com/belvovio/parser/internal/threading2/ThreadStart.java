/*
 * Delegate type for a thread body; ManagedThread calls run on the new thread.
 */
package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.c.a.ms.System.MulticastDelegate;

public abstract class ThreadStart extends MulticastDelegate {
    public abstract void run();
}
