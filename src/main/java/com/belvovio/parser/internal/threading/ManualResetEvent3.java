/*
 * Event handle built with mode 0 and a caller-chosen initial state.
 */
package com.belvovio.parser.internal.threading;

public final class ManualResetEvent3 extends EventWaitHandle2
{

    public ManualResetEvent3(boolean state)
    {
        super(state, 0);
    }
}
