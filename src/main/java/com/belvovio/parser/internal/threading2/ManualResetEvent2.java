package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.compat.dotnet.runtime.system.threading.EventWaitHandle;

/**
 * Event whose signalled state stays set until reset; mode 0 is passed to the base wait handle.
 */
public final class ManualResetEvent2 extends EventWaitHandle
{

    public ManualResetEvent2(boolean initialState)
    {
        super(initialState, 0);
    }

}
