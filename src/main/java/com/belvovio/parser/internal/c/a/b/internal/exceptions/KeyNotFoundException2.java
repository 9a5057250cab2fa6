package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * The exception that is thrown when the key specified for accessing an element in a collection does
 * not match any key in the collection.
 */
@Marker
public class KeyNotFoundException2 extends SystemException2 {

    /**
     * Initializes a new instance of the KeyNotFoundException class.
     */
    public KeyNotFoundException2()
    {
        // Fixed text used when no message is given.
        super("The given key was not present in the dictionary.");

    }

    /**
     * Initializes a new instance of the KeyNotFoundException class.
     * 
     * @param message The message.
     */
    public KeyNotFoundException2(String message)
    {
        // The message is passed through unchanged.
        super(message);

    }

    /**
     * Initializes a new instance of the KeyNotFoundException class.
     * 
     * @param message The message.
     * @param cause The inner exception.
     */
    public KeyNotFoundException2(String message, Throwable cause)
    {
        // Any Throwable can be chained as the cause.
        super(message, cause);

    }

}
