/*
 * Builds a Pair from two nested BrushObjectReader entries, read first then second, and stores the
 * type given at construction in its flags; the type is never read from the stream.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.Pair;

class BrushTypeReader {
    private final int type;

    public BrushTypeReader(int type) {
        this.type = type;
    }

    public final Pair read(StreamReader2 reader) {
        Pair pair = new Pair();
        pair.setFirst(BrushObjectReader.read(reader));
        pair.setSecond(BrushObjectReader.read(reader));
        pair.setFlags(type);
        return pair;
    }
}
