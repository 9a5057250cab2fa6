/*
 * One-method contract that maps a byte list to a byte list; every codec class here implements it.
 */
package com.belvovio.parser.internal.blockcodec;

import java.util.List;

public interface ByteTransform {
    List<Byte> transform(List<Byte> list);
}
