/*
 * Contract for building a TiffDataType2 element from an integer id.
 */
package com.belvovio.parser.internal.c.a.b.internal.factory;

import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;

public interface ElementFactory {
    TiffDataType2 create(int id);
}
