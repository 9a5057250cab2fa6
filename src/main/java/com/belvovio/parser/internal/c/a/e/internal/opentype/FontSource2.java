/*
 * Abstract origin of font data: opens a stream and reports availability.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

public abstract class FontSource2 {
    public abstract Stream openStream();

    public abstract boolean isAvailable();
}
