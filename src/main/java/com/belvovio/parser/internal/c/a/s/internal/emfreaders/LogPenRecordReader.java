/*
 * Parses a long record into a LayoutRecord. It reads a bounds rectangle, scalar fields, a matrix
 * and a colour through their helper readers, then a block of bitmap header values, and finally an
 * image and a mask, each decoded by a DibImageReader. Every value is consumed in stream order, so
 * inserting or removing a read shifts all later fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;
import com.belvovio.parser.internal.imagereaders.PaletteEntryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.LayoutRecord;
import com.belvovio.parser.internal.metafile.records3.PackedValue;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.wmf.records.PenFactory;

public class LogPenRecordReader {


    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        // The record starts 8 bytes before the current position, and both bitmap readers resolve
        // their offsets from it.
        long recordPosition = stream.getPosition() - 8;

        StreamReader2 reader = new StreamReader2(stream);

        LayoutRecord layoutRecord = new LayoutRecord(emfRecord2[0]);


        ObjectFactory2 factory = new ObjectFactory2();
        layoutRecord.setBounds((Rectangle2) factory.read(reader));

        layoutRecord.setFlags(reader.readInt32());

        layoutRecord.setWidth(reader.readInt32());

        layoutRecord.setHeight(reader.readInt32());

        layoutRecord.setXOffset(reader.readInt32());
        layoutRecord.setPackedValue(new PackedValue(reader.readUInt32()));
        layoutRecord.setYOffset(reader.readInt32());


        layoutRecord.setPenCount(reader.readInt32());


        PaletteEntryReader paletteEntryReader = new PaletteEntryReader();
        // The matrix and the colour come from different helper readers, each consuming its own
        // layout from the same reader in turn.
        layoutRecord.setMatrix((Matrix2) paletteEntryReader.read(reader));

        PenFactory penFactory = new PenFactory();
        layoutRecord.setColor((RgbQuad) penFactory.read(reader));

        layoutRecord.setCount(reader.readUInt32() & 0xFFFFFFFFL);
        layoutRecord.setStride(reader.readUInt32());
        layoutRecord.setLength(reader.readUInt32());
        layoutRecord.setBase(reader.readUInt32());

        // Bitmap byte count; the record size from the header is kept.
        layoutRecord.setDataSize(reader.readUInt32());
        layoutRecord.setRowBytes(reader.readInt32());
        layoutRecord.setBitCount(reader.readInt32());
        layoutRecord.setCount(reader.readUInt32() & 0xFFFFFFFFL);
        layoutRecord.setColorUsage(reader.readUInt32());

        layoutRecord.setImportantCount(reader.readUInt32());
        layoutRecord.setResolutionX(reader.readUInt32());
        layoutRecord.setResolutionY(reader.readUInt32());


        DibImageReader dibImageReader;

        // The first pass decodes the image from the header and data offsets and sizes; only the
        // low 16 bits of the padding mode are passed.
        dibImageReader = new DibImageReader(recordPosition, layoutRecord.getSize(),
                layoutRecord.getHeaderSize(), layoutRecord.getHeaderOffset(),
                layoutRecord.getDataOffset(), layoutRecord.getDataSize(),
                (int) (layoutRecord.getPaddingMode() & 0xFFFF));

        layoutRecord.setImage(dibImageReader.read(reader));

        // The second pass decodes the mask the same way, from the mask header and data fields,
        // with the same record start and size.
        dibImageReader = new DibImageReader(recordPosition, layoutRecord.getSize(),
                layoutRecord.getMaskHeaderSize(), layoutRecord.getMaskOffset(),
                layoutRecord.getMaskDataOffset(), layoutRecord.getMaskDataSize(),
                (int) (layoutRecord.getMaskPaddingMode() & 0xFFFF));

        layoutRecord.setMask(dibImageReader.read(reader));


        // emfRecord2[0] is replaced only after both bitmaps have been read, and the method always
        // returns true.
        emfRecord2[0] = layoutRecord;
        return true;
    }

}
