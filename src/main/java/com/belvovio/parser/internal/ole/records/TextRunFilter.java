/*
 * Reads a rectangle array: 32-bit flags, a 16-bit count, then count rectangles. The rectangles are
 * short when isExtended holds and full otherwise.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusRectArray;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class TextRunFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        EmfPlusRectArray rectArray = new EmfPlusRectArray(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);

        rectArray.setFlags(reader.readInt32());
        // The count is only 16 bits, although the flags before it take 32.
        rectArray.setCount(reader.readInt16());

        // The array reader is sized by the count, and the chosen form decides the bytes consumed
        // per rectangle.
        if (rectArray.isExtended()) {
            rectArray.setRectData(BinaryArrayReader.readShortRectangleArray(
                    rectArray.getCount(), reader));
        } else {
            rectArray.setRectData(BinaryArrayReader.readRectangleArray(
                    rectArray.getCount(), reader));
        }
        curRec[0] = rectArray;
        return true;
    }
}
