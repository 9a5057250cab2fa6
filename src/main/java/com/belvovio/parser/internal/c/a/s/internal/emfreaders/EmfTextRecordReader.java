/*
 * Reads a font index and then a font structure into an EmfFontRecord, choosing between two font
 * readers by payload size. It then seeks to the end of the payload, so the final position does not
 * depend on how much the chosen reader consumed. The record replaces record[0] and true is
 * returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.emf.LogFont;
import com.belvovio.parser.internal.c.a.s.internal.emf.MultipleMasterFont;
import com.belvovio.parser.internal.metafile.records3.EmfFontRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.imagereaders.BitmapInfoReader;
import com.belvovio.parser.internal.c.a.s.internal.imagereaders.MultipleMasterFontReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class EmfTextRecordReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        EmfFontRecord emfFont = new EmfFontRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);


        BitmapInfoReader biReader;
        MultipleMasterFontReader mmReader;

        emfFont.setIhFonts(reader.readUInt32());
        int tt2t = 320;
        // The payload is the record size less 12. A 332-byte record gives 320 and takes the
        // smaller reader, while 333 gives 321 and takes the larger one.
        int sizeOfbitmap = emfFont.getSize() - 12;

        // Start of the font structure, just after the index field.
        long startFont = stream.getPosition();
        LogFont elwFont;

        // payloads above 320 bytes are read with the larger font reader
        if (sizeOfbitmap <= tt2t) {
            biReader = new BitmapInfoReader();
            elwFont = (LogFont)biReader.read(reader);
        }
        else {
            mmReader = new MultipleMasterFontReader();
            elwFont = (MultipleMasterFont)mmReader.read(reader);
        }


        // Skips any payload bytes the chosen reader left unread, or moves back if it read past the
        // payload.
        stream.seek(startFont + sizeOfbitmap, 0);
        emfFont.setElw(elwFont);

        record[0] = emfFont;
        return true;
    }
}
