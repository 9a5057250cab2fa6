/*
 * Reads a Size2 as three consecutive ints stored as major, minor and patch in that order, without
 * any checks.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Size2;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class SizeReader2 {

    public static Size2 readSize(ContextReader reader) {
        Size2 size = new Size2();
        size.setMajor(reader.readInt());
        size.setMinor(reader.readInt());
        size.setPatch(reader.readInt());

        return size;
    }
}
