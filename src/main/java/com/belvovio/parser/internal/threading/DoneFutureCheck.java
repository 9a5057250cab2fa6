/*
 * Filters futures by completion: accept returns true when isDone reports the future finished,
 * whether normally, by an exception or by cancellation.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.MethodFilter;

import java.util.concurrent.Future;

/**
 * Accepts futures that have completed.
 */
class DoneFutureCheck extends MethodFilter<Future<?>>
{
    final FutureTracker$2 owner;

    DoneFutureCheck(FutureTracker$2 owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public boolean accept(Future<?> f) {
        return f.isDone();
    }
}
