package com.belvovio.parser.internal.threading;

/**
 * Represents a threading event that has to be manually reset.
 *
 * <p>
 * Use a {@link ManualResetEvent2} to communicate activation or cancellation between
 * threads typically using some shared property in your code.
 * </p>
 */
public final class ManualResetEvent2 extends EventWaitHandle2
{
    /**
     * Initializes a new instance of the {@link ManualResetEvent2} class with a Boolean value
     * indicating whether to set the initial state to signaled.
     *
     * @param initialState
     *         <b>true</b> to set the initial state signaled; <b>false</b> to set the initial state to
     *         nonsignaled.
     */
    public ManualResetEvent2(boolean initialState)
    {
        // Manual reset keeps the event signaled until it is explicitly reset.
        super(initialState, EventResetMode.manualReset);
    }
}
