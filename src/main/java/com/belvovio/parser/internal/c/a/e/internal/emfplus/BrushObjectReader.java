/*
 * Reads a tagged entry whose 32-bit tag, stored as the entry's offset, chooses the content. Tags 1
 * to 5 produce a BrushTypeReader pair with type 0 to 4, which itself reads two more entries.
 * Entries therefore nest as a binary tree, with BrushTypeReader and BrushObjectReader calling each
 * other.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.ListEntry;
import com.belvovio.parser.internal.document.model.ModelObject;
import com.belvovio.parser.internal.document.model.TransformHolder;

class BrushObjectReader {
    public static ListEntry read(StreamReader2 reader) {
        ListEntry entry = new ListEntry();
        entry.setOffset(reader.readInt32());
        ModelObject content = null;
        switch (entry.getOffset()) {
            case 1:
                content = new BrushTypeReader(0).read(reader);
                break;
            case 2:
                content = new BrushTypeReader(1).read(reader);
                break;
            case 3:
                content = new BrushTypeReader(2).read(reader);
                break;
            case 4:
                content = new BrushTypeReader(3).read(reader);
                break;
            case 5:
                content = new BrushTypeReader(4).read(reader);
                break;
            case 268435456:
                // Reads a rectangle of four floats wrapped in a TransformHolder.
                TransformHolder holder = new TransformHolder();
                holder.setTransform(RectangleReader.readRectangle(reader));
                content = holder;
                break;
            case 268435457:
                content = ImageInfoReader.read(reader);
                break;
        }
        // Any other tag leaves the content null and reads nothing beyond the tag.
        entry.setContent(content);
        return entry;
    }
}
