/*
 * Builds a BoundedRange from a box read by ObjectFactory2 and from start and end sizes, each read
 * by its own BrushFactory. The record replaces emfRecord2[0], and the method always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.metafile.records3.BoundedRange;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.wmf.records.BrushFactory;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;

public class TextRecordReader {

    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        StreamReader2 reader = new StreamReader2(stream);

        BoundedRange record = new BoundedRange(emfRecord2[0]);

        ObjectFactory2 objectFactory = new ObjectFactory2();
        // The box is consumed first, and the start and end values follow directly after it in the
        // stream, in that order.
        record.setBox((Rectangle2) objectFactory.read(reader));

        BrushFactory brushFactory = new BrushFactory();
        record.setStart((Size2) brushFactory.read(reader));

        brushFactory = new BrushFactory();
        record.setEnd((Size2) brushFactory.read(reader));


        emfRecord2[0] = record;

        return true;
    }

}
