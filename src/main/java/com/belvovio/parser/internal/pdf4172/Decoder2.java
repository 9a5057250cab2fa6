/*
 * Decodes codewords from position p1[0] into p2[0], returning the next decoder or null.
 */
package com.belvovio.parser.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;

public interface Decoder2
{
    Decoder2 decode(IntList p0, int[] p1, StringBuilder[] p2);
}
