/*
 * Reads a RecordGroup as a packed header, an int count, and then exactly one object from
 * ObjectTypeReader, stored as a single-element array whatever the count says.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.RecordGroup;
import com.belvovio.parser.internal.drawing.model.Wrapper;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ImageBlockReader {

    public static RecordGroup readImageBlock(ContextReader reader) {
        RecordGroup block = new RecordGroup();
        block.setHeader(IntegerValueReader.readIntegerValue(reader));
        block.setCount(reader.readInt());
        block.setItems(new Wrapper[]{ObjectTypeReader.read(reader)});

        return block;
    }
}
