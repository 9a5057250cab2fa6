/*
 * Reads a header and a 32-bit kind, then dispatches on the kind to the reader that parses the
 * object's tag.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.Detail;
import com.belvovio.parser.internal.document.model.Tag;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Object Dispatch Reader
/// </summary>
public class ObjectDispatchReader {
    /**
     * Reads the header, then the 32-bit kind that selects the tag reader.
     */
    public static Detail read(StreamReader2 reader) {
        Detail detail = new Detail();
        detail.setHeader(IntBoxReader.read(reader));
        detail.setKind(reader.readInt32());
        Tag tag = null;
        // Kind 0 parses a pen record and kind 1 a path segment; any other kind reads nothing more
        // and leaves the tag null.
        switch (detail.getKind()) {
            case 0:
                tag = ExtendedHeaderReader.read(reader);
                break;

            case 1:
                tag = HeaderReader2.read(reader);
                break;
        }
        detail.setTag(tag);

        return detail;
    }
}
