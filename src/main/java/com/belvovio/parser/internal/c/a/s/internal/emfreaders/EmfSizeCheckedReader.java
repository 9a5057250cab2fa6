/*
 * Reads a declared data size and a mode into an ExtCreateRegionRecord. When the size is nonzero,
 * it parses a PathObject and compares stream positions before and after to check the parse
 * consumed exactly that many bytes. A mismatch raises InvalidDataException; otherwise the record
 * replaces record[0] and true is returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.internal.emf.PathObject;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ExtCreateRegionRecord;
import com.belvovio.parser.internal.c.a.s.internal.imagereaders.PathObjectReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class EmfSizeCheckedReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        StreamReader2 reader = new StreamReader2(stream);
        ExtCreateRegionRecord emfRegion = new ExtCreateRegionRecord(record[0]);

        emfRegion.setRgnDataSize(reader.readUInt32());
        emfRegion.setRegionMode(reader.readUInt32() & 0xFFFFFFFFL);

        // A zero size skips the parse entirely and leaves the region data unset.
        if ((emfRegion.getRgnDataSize() & 0xFFFFFFFFL) > 0) {
            // Taken from the base stream, so the difference below counts only the bytes consumed
            // by PathObjectReader.
            long positionInStream = reader.getBaseStream().getPosition();
            emfRegion.setRgnData((PathObject)new PathObjectReader().read(reader));
            // With a declared size of 48, a parse ending 48 bytes later passes, while one ending
            // 40 bytes later throws.
            int readedBytes = (int) (reader.getBaseStream().getPosition() - positionInStream);
            // the region data must consume exactly the declared size
            if (readedBytes != (emfRegion.getRgnDataSize() & 0xFFFFFFFFL))
                throw new InvalidDataException();
        }


        record[0] = emfRegion;
        return true;
    }
}
