/*
 * Reads two 32-bit integers, width then height, into an Extent; this is the same eight-byte layout
 * as SizeReader with a different result type.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.Extent;

public class ScaleReader {
    public static Extent read(StreamReader2 reader) {
        Extent extent = new Extent();
        extent.setWidth(reader.readInt32());
        extent.setHeight(reader.readInt32());
        return extent;
    }
}
