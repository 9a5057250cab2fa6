/*
 * Reads a 32-bit brush flags value, then a dispatched object through ObjectDispatchReader, and
 * stores both in a BrushInfo.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.BrushInfo;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Wrapped Object Reader
/// </summary>
class WrappedObjectReader {
    public static BrushInfo read(StreamReader2 reader) {
        BrushInfo brushInfo = new BrushInfo();
        brushInfo.setBrushFlags(reader.readInt32());
        brushInfo.setBrush(ObjectDispatchReader.read(reader));

        return brushInfo;
    }

}
