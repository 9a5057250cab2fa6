/*
 * Callback that ThreadingTimer invokes on its Timer thread with the state given at construction.
 */
package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.c.a.ms.System.MulticastDelegate;

public abstract class TimerCallback extends MulticastDelegate
{
    public abstract void invoke(Object state);
}
