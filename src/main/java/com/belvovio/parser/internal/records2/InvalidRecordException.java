/*
 * Exception for records that cannot be accepted, with or without a message.
 */
package com.belvovio.parser.internal.records2;

public class InvalidRecordException extends com.belvovio.parser.internal.c.a.s.exceptions.Exception
{
    public InvalidRecordException()
    {
    }

    public InvalidRecordException(String message)
    {
        super(message);
    }
}
