/*
 * Combines a time limit with manual cancellation. The clock starts in the constructor, cancel sets
 * the shared flag, and checkAbort sets the same flag once the elapsed milliseconds reach the
 * limit, then either returns it or throws.
 */
package com.belvovio.parser.internal.barcode.decoding2;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.RecognitionAbortedException;
import com.belvovio.parser.internal.barcode.core.DateTime2;

public class TimeLimitedAbort implements Cancellable, AbortCheck
{
    protected long limit;
    protected long startTime;
    /**
     * Volatile so a cancel from another thread is seen by the polling thread; nothing resets it
     * once it is true.
     */
    protected volatile boolean aborted = false;

    public TimeLimitedAbort( int millisecondsTimeout )
    {
        limit = millisecondsTimeout;
        // A zero or negative timeout becomes Integer.MAX_VALUE milliseconds, about 24.8 days,
        // which acts as no limit.
        if ( limit <= 0 )
            limit = Integer.MAX_VALUE;
        // ticks to milliseconds
        startTime = DateTime2.now().getTicks() / 10000;
    }

    @Override
    public void cancel()
    {
        aborted = true;
    }

    @Override
    public boolean checkAbort( boolean throwOnAbort )
    {
        long currentElapsed = DateTime2.now().getTicks() / 10000 - startTime;
        // Example: with a limit of 500 and 600 ms elapsed, aborted is set, and a throwing call
        // reports 600.
        if ( ( !aborted ) && ( limit <= currentElapsed ) )
            aborted = true;
        if ( !throwOnAbort )
            return aborted;
        if ( aborted )
            throw new RecognitionAbortedException( (int) currentElapsed );
        return aborted;
    }
}
