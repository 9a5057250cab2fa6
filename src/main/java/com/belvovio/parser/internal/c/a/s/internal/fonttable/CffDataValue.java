/*
 * Base for CFF data values, each able to report presence and produce a stream.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.imaging.io.SeekableStream;

public abstract class CffDataValue {
    public abstract SeekableStream toCffValue();

    public abstract boolean hasValue();
}
