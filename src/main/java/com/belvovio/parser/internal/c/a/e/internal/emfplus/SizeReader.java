/*
 * Reads a Size2D as two 32-bit integers, width first and then height, consuming eight bytes from
 * the reader's current position.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.Size2D;

public class SizeReader {
    public static Size2D read(StreamReader2 reader) {
        Size2D size = new Size2D();
        size.setWidth(reader.readInt32());
        size.setHeight(reader.readInt32());
        return size;
    }
}
