package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * Alternative to ThreadStateException
 */
@Marker
public class ThreadStateException2 extends SystemException2 {
    /**
     * Initializes a new instance of the ThreadStateException class.
     */
    public ThreadStateException2()
   {
       // Fixed text used when no message is given.
       super("Thread State Error");

   }

    /**
     * Initializes a new instance of the ThreadStateException class.
     * 
     * @param message The error message that explains the reason for the exception.
     */
    public ThreadStateException2(String message)
   {
       // The message is passed through unchanged.
       super(message);

   }

    /**
     * Initializes a new instance of the ThreadStateException class.
     * 
     * @param message The error message that explains the reason for the exception.
     * @param innerException The exception that is the cause of the current exception.
     */
    public ThreadStateException2(String message, SystemException3 innerException)
   {
       // Only a SystemException3 is accepted as the cause.
       super(message, innerException);

   }

}
