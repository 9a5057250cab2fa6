/*
 * Abstract Record subtype that only passes its parent on to Record.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

public abstract class MarkerRecordBase extends Record
{
    protected MarkerRecordBase(Record parent)
    {
        super(parent);
    }
}
