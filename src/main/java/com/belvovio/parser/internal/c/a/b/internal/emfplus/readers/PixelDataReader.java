/*
 * Reads an image data record that can continue across calls. A fresh call reads a packed header
 * and a type index, while a continuation reuses the earlier Glyph2 and its section. The index
 * chooses whether the block is skipped, read as a bitmap, or read as path data, and any other
 * value is rejected. The section produced replaces the one stored on the record.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException;
import com.belvovio.parser.internal.embedded.imaging.formats.internal.types.ImageDataType;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.embedded.imaging.formats.internal.runtime.StringHelper;
import com.belvovio.parser.internal.drawing.model.Cell2;
import com.belvovio.parser.internal.drawing.model.Cursor;
import com.belvovio.parser.internal.drawing.model.Element2;
import com.belvovio.parser.internal.drawing.model.Glyph2;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class PixelDataReader {

    private final Glyph2 data;
    private final int primarySize;
    private final int secondarySize;

    public PixelDataReader(Glyph2 data, int primarySize, int secondarySize) {
        this.data = data;
        this.primarySize = primarySize;
        this.secondarySize = secondarySize;
    }

    public final Glyph2 readPixelData(ContextReader reader) {
        Glyph2 result = this.data;
        Element2 section = null;
        int primarySize, secondarySize;
        if (result == null) {
            result = new Glyph2();
            result.setHeader(IntegerValueReader.readIntegerValue(reader));
            result.setIndex(reader.readInt());

            // A fresh record has already used 8 bytes on the header and index ints, so a primary
            // size of 100 leaves 92 for the section.
            primarySize = this.primarySize - 8;
            secondarySize = this.secondarySize - 8;
        } else {
            section = result.getSection();
            // a continued section uses the primary size for both
            primarySize = this.primarySize;
            secondarySize = this.primarySize;
        }

        // A continuation reuses the index from the earlier call, so every part of one record goes
        // through the same branch.
        switch (result.getIndex()) {
            case 0:
                section = null;
                // Type 0 discards the data and clears any earlier section.
                reader.getStream().seek(primarySize, 1); // skip entire block
                break;

            case 1:
                // The earlier section, which is null on a fresh record, is cast to the type this
                // branch expects and handed over so the reader can extend it.
                section = new BitmapReader((Cursor) section, primarySize, secondarySize).readBitmap(reader);
                break;

            case 2:
                section = new PathDataReader((Cell2) section, primarySize, secondarySize).readBlock(reader);
                break;

            default:
                throw new UnsupportedMetafileException(StringHelper.concat(new String[]{"Unknown image data type: ",
                        EnumBase.getName(ImageDataType.class, result.getIndex())}));
        }

        result.setSection(section);

        return result;
    }
}
