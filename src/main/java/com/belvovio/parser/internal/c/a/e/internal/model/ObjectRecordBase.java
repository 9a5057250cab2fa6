/*
 * Abstract Record subtype that only forwards its parent to Record.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

public abstract class ObjectRecordBase extends Record
{
    protected ObjectRecordBase(Record parent)
    {
        super(parent);
    }
}
