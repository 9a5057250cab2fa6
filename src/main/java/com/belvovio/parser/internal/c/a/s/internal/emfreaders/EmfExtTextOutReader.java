/*
 * Decodes a blended bitmap record into an AlphaBlendRecord. It reads the bounds, the destination
 * rectangle, a blend function, the source origin, a transform, a background color, the source
 * usage, offsets and sizes, and the source extent. These are read strictly in stream order. The
 * offsets are then passed with the record start to DibImageReader, whose result becomes the source
 * bitmap; the record replaces record[0] and true is returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;
import com.belvovio.parser.internal.metafile.records3.AlphaBlendRecord;
import com.belvovio.parser.internal.metafile.records3.BlendFunction;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.imagereaders.PaletteEntryReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.wmf.records.PenFactory;

public class EmfExtTextOutReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        // Record start, 8 bytes before the current position, passed to DibImageReader along with
        // the offsets.
        long offsetStart = stream.getPosition() - 8;
        AlphaBlendRecord emfAlphaBld = new AlphaBlendRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);

        ObjectFactory2 of = new ObjectFactory2();
        Rectangle2 bounds = (Rectangle2)of.read(reader);

        emfAlphaBld.setBounds(bounds);
        emfAlphaBld.setDestX(reader.readInt32());
        emfAlphaBld.setDestY(reader.readInt32());
        emfAlphaBld.setDestWidth(reader.readInt32());
        emfAlphaBld.setDestHeight(reader.readInt32());

        // The raw 32-bit word is wrapped as a BlendFunction without any range check here.
        emfAlphaBld.setBlendFunction(new BlendFunction(reader.readUInt32()));
        emfAlphaBld.setSrcX(reader.readInt32());
        emfAlphaBld.setSrcY(reader.readInt32());

        emfAlphaBld.setXform((Matrix2)new PaletteEntryReader().read(reader));
        emfAlphaBld.setBkColorSrc((RgbQuad)new PenFactory().read(reader));
        // Masked to unsigned, though only its low 16 bits are handed to DibImageReader below.
        emfAlphaBld.setUsageSrc(reader.readUInt32() & 0xFFFFFFFFL);
        emfAlphaBld.setOffBmiSrc(reader.readUInt32());
        emfAlphaBld.setCbBmiSrc(reader.readUInt32());
        emfAlphaBld.setOffBitsSrc(reader.readUInt32());
        emfAlphaBld.setCbBitsSrc(reader.readUInt32());
        // The source width and height follow the offset block. The bit-block-transfer reader reads
        // no source extent at all.
        emfAlphaBld.setCxSrc(reader.readInt32());
        emfAlphaBld.setCySrc(reader.readInt32());

        // The size argument comes from the record built from record[0], and the usage value is cut
        // to its low 16 bits, so 0x00010001 is passed as 1.
        DibImageReader biReader = new DibImageReader(offsetStart, emfAlphaBld.getSize(), emfAlphaBld.getOffBmiSrc(), emfAlphaBld.getCbBmiSrc(), emfAlphaBld.getOffBitsSrc(), emfAlphaBld.getCbBitsSrc(), (int)(emfAlphaBld.getUsageSrc() & 0xFFFF));

        emfAlphaBld.setSourceBitmap(biReader.read(reader));

        record[0] = emfAlphaBld;
        return true;
    }
}
