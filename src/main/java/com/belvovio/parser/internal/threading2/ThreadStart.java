package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.compat.dotnet.runtime.system.MulticastDelegate;

/**
 * Work delegate executed on a ManagedThread.
 */
public abstract class ThreadStart extends MulticastDelegate {
    public abstract void run();
}
