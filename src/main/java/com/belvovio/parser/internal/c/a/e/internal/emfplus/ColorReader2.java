/*
 * Reads a 32-bit count, then two float arrays of that length into a SampleList, first the sample
 * data, then the samples; a count of 3 consumes 4 + 12 + 12 = 28 bytes.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.SampleList;
import com.belvovio.parser.internal.c.a.e.internal.readers.PrimitiveArrayReader;

class ColorReader2 {
    public static SampleList read(StreamReader2 reader) {
        SampleList list = new SampleList();
        list.setCount(reader.readInt32());
        list.setSampleData(PrimitiveArrayReader.readFloats(list.getCount(), reader));
        list.setSamples(PrimitiveArrayReader.readFloats(list.getCount(), reader));
        return list;
    }
}
