/*
 * Reads GIF blocks: canRead tests a stream slice, and read parses one block using the global
 * palette.
 */
package com.belvovio.parser.internal.gif2;

import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

public interface GifBlockFactory {
    boolean canRead(StreamSlice stream);

    GifBlockNode read(StreamSlice stream, HuffmanTable globalPalette);
}
