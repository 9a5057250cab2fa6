package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/*
* Thrown when an attempt to access a class member fails.
*/
public class MemberAccessException extends SystemException2 {
    /// <summary>
    /// Initializes a new instance of the MemberAccessException class.
    /// </summary>
	public MemberAccessException() {
        // Fixed text used when no message is given.
        super("Cannot access member.");
    }

    /// <summary>
    /// Initializes a new instance of the MemberAccessException class with a
    /// specified error message.
    /// </summary>
	public MemberAccessException(String message) {
        // The message is passed through unchanged.
        super(message);
    }

    /// <summary>
    /// Initializes a new instance of the MemberAccessException class with a
    /// specified error message and a reference to the inner exception that is
    /// the cause of this exception.
    /// </summary>
	public MemberAccessException(String message, Throwable cause) {
        // The cause is chained through the parent constructor.
        super(message, cause);
    }
}
