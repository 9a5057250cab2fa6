/*
 * Contract that pairs encoding and decoding of byte lists with the fixed block layout figures a
 * caller can read back from a codec.
 */
package com.belvovio.parser.internal.blockcodec;

import java.util.List;

public interface CodecSpec {
    List<Byte> encode(List<Byte> list);

    List<Byte> decode(List<Byte> list);

    void appendTo(List<Byte> target, List<Byte> source);

    List<List<Byte>> getSubblocks();

    int getDataBlockCount();

    int getBlockSize();

    int getStepSize();

    int getLevel();
}
