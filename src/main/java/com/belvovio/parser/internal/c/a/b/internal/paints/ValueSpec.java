/*
 * Abstract image source whose subclasses each report an ignore-case flag.
 */
package com.belvovio.parser.internal.c.a.b.internal.paints;

import com.belvovio.parser.internal.imaging.ImageSource;

public abstract class ValueSpec extends ImageSource {
    public abstract boolean isIgnoreCase();
}
