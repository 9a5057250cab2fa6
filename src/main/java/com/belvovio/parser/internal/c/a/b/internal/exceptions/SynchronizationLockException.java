package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * Thrown when a method requires the caller to own the lock on a specified object.
 */
public class SynchronizationLockException extends SystemException2 {
    /// <summary>
    /// Initializes a new instance of the SynchronizationLockException class.
    /// </summary>
    public SynchronizationLockException() {
        // Fixed text used when no message is given.
        super("Object synchronization method was called from an unsynchronized block of code.");
    }

    /// <summary>
    /// Initializes a new instance of the SynchronizationLockException class with a
    /// specified error message.
    /// </summary>
	public SynchronizationLockException(String message) {
        super(message);
    }

    /// <summary>
    /// Initializes a new instance of the SynchronizationLockException class with a
    /// specified error message and a reference to the inner exception that is
    /// the cause of this exception.
    /// </summary>
	public SynchronizationLockException(String message, Throwable cause) {
        // The cause is chained through the parent constructor.
        super(message, cause);
    }
}
