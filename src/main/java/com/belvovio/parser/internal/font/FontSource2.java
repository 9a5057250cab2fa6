/*
 * A source of font data: it can open a stream, report a size, and say whether the data exists.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.io.streams.AbstractStream;

public abstract class FontSource2 {
    public abstract AbstractStream openStream();

    public abstract int getSize();

    public abstract boolean exists();
}
