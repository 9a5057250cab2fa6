/*
 * Reads a 32-bit kind and then a PathReader payload into a PayloadEntry, without comparing the
 * bytes used to the kind.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.PayloadEntry;

class ImageInfoReader {
    public static PayloadEntry read(StreamReader2 reader) {
        PayloadEntry entry = new PayloadEntry();
        entry.setKind(reader.readInt32());
        entry.setPayload(PathReader.read(reader));
        return entry;
    }
}
