package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * Used to abort a thread
 */
@Marker
public final class ThreadAbortException2 extends SystemException2 {
    /**
     * Initializes a new instance of the ThreadAbortException class.
     */
    public ThreadAbortException2()
   {
       // Only a no-argument form exists, so the message is always this text.
       super("Thread was being aborted");
   }

    /**
     * Gets the data of the current managed thread.
     * 
     * @return The exception state.
     */
    public Object getExceptionState()
   {
       // Reads the data of the thread calling this method, which may differ from the thread that
       // threw the exception.
       return com.belvovio.parser.internal.threading.ManagedThread.current().getData();
   }

}
