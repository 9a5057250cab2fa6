/*
 * Counts calls to release and completeWith down from pendingCount and completes the base operation
 * with the stored value when the count reaches -1, so a count of 1 needs two calls.
 */
package com.belvovio.parser.internal.mapi;

import java.util.concurrent.atomic.AtomicInteger;

class PendingCounter extends AsyncOperation
{
    private Object result;
    private AtomicInteger pendingCount;
    
    final Object getResult()
    {
        return result;
    }
    
    final void release()
    {
        this.tryComplete();
    }
    
    final void completeWith(Object value)
    {
        this.setValue(value);
        this.tryComplete();
    }

    private void tryComplete()
    {
        if ( this.pendingCount.decrementAndGet() == -1 )
            super.complete( this.getValue() );
    }

}
