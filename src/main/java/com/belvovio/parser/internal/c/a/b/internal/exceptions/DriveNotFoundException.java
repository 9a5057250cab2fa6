/*
 * Signals an attempt to reach a path that is not on the disk, as an IoBaseException. It carries
 * either a fixed default message or a caller-supplied message and cause.
 */
package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public class DriveNotFoundException extends IoBaseException {
    // region ##### Default Constructor

    /** Default exception message. */
	private static final String DEFAULT_MESSAGE = "Attempted to access a path that is not on the disk.";

    /** Creates the exception. */
    public DriveNotFoundException()
    {
        super(DEFAULT_MESSAGE);
    }

    // endregion

	// region ##### Constructors

    public DriveNotFoundException(String message) 
    {
        super(message);
    }

    /**
     * The cause may be any Throwable and is passed unchanged to IoBaseException.
     */
    public DriveNotFoundException(String message, Throwable cause) 
    {
        super(message, cause);
    }

    // endregion
}
