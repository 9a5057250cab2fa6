/*
 * Abstract contract for a record field identified by a Guid type and a stream offset, serialised
 * through paired readFrom and writeTo methods, with a text description.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

public abstract class RecordField {
    public abstract Guid getType();
    public abstract long getOffset();
    public abstract void readFrom(com.belvovio.parser.internal.imaging.io.StreamReader2 reader);
    public abstract void writeTo(com.belvovio.parser.internal.imaging.io.StreamWriter2 writer);
    public abstract String getDescription();
}
