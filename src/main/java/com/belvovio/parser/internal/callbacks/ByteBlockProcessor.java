/*
 * Callback given one byte array with a source and a target ColorModel2; it returns nothing.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.imaging.ColorModel2;

public interface ByteBlockProcessor {
    void process(byte[] data, ColorModel2 source, ColorModel2 target);
}
