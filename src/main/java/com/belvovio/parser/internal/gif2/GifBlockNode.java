/*
 * A GIF block that can write itself to a stream.
 */
package com.belvovio.parser.internal.gif2;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

public interface GifBlockNode {
    void write(Stream stream);
}
