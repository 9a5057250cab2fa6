package com.belvovio.parser.internal.c.a.e.internal.model;

/**
 * Shared base class for plain records; it adds nothing to Record beyond the protected constructor.
 */
public abstract class PlainRecordBase extends Record
{
    protected PlainRecordBase( Record parent )
    {
        super( parent );
    }
}
