/*
 * EventWaitHandle created with 1 as its second argument, where ManualResetEvent2 passes 0.
 */
package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.compat.dotnet.runtime.system.threading.EventWaitHandle;

public final class AutoResetEvent extends EventWaitHandle
{
    public AutoResetEvent(boolean initialState)
    {
        super(initialState, 1);
    }
}
