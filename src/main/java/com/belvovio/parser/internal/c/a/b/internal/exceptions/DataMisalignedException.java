package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The exception thrown when a datatype misalignment is detected in a load or store instruction. This class cannot be inherited.
 */
public final class DataMisalignedException extends SystemException2 {
    /**
     * Initializes a new instance of the DataMisalignedException class with a system-supplied message.
     */
    public DataMisalignedException() {
        // Overwrites the HResult that SystemException2 has just set; the assignment must stay
        // after the super call or it would be replaced.
        super("A datatype misalignment was detected in a load or store instruction.");
        this.setHResult(-2146233023);
    }

    /**
     * Initializes a new instance of the DataMisalignedException class with a specified error message.
     * 
     * @param message a message that describes the error.
     */
    public DataMisalignedException(final String message) {
        super(message);
        // Same override as above, so every constructor leaves the object with this HResult and not
        // the base one.
        this.setHResult(-2146233023);
    }

    /**
     * Initializes a new instance of the DataMisalignedException class with a specified error message and a reference to the inner exception that is the cause of this exception.
     * 
     * @param message        a message that describes the error.
     * @param innerException the exception that is the cause of the current exception.
     */
    public DataMisalignedException(final String message, final Throwable innerException) {
        super(message, innerException);
        // Kept in the cause-taking form too, so no constructor path leaves the base HResult in
        // place.
        this.setHResult(-2146233023);
    }
}
