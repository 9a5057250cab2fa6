/*
 * Contract for the header readers: try to decode the buffer, append entries to stuffs[0], and
 * return whether that worked.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers2;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;

interface HeaderReader {
    boolean tryDecode(byte[] bytes, boolean littleEndian, ObjectList<TiffDataType2>[] stuffs);
}
