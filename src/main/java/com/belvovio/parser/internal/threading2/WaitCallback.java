/*
 * Work item that BackgroundWorker.queue runs on a pool thread with its state argument.
 */
package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.c.a.ms.System.MulticastDelegate;

public abstract class WaitCallback extends MulticastDelegate
{
    public abstract void invoke(Object state);
}
