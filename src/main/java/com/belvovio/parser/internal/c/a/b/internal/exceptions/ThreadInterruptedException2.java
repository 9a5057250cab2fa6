package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * Alternative to ThreadInterruptedException
 */
@Marker
public class ThreadInterruptedException2 extends SystemException2 {
    /**
     * Initializes a new instance of the ThreadInterruptedException class.
     */
    public ThreadInterruptedException2()
   {
       // The no-argument form always carries this fixed text, so callers that match on the message
       // see the same string every time.
       super("Thread interrupted");

   }

    /**
     * Initializes a new instance of the ThreadInterruptedException class.
     * 
     * @param message The error message that explains the reason for the exception.
     */
    public ThreadInterruptedException2(String message) {
        // The message is passed through unchanged; a null or empty message is not replaced by the
        // default text.
        super(message);
    }

    /**
     * Initializes a new instance of the ThreadInterruptedException class.
     * 
     * @param message The error message that explains the reason for the exception.
     * @param innerException The exception that is the cause of the current exception.
     */
    public ThreadInterruptedException2(String message, SystemException3 innerException) {
        // Only a SystemException3 is accepted as the cause here, so other Throwables cannot be
        // chained through this constructor.
        super(message, innerException);
    }

}
