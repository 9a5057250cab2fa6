/*
 * Reads four consecutive 256-byte blocks from the stream into one ByteBlocks, consuming 1024 bytes
 * in total.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.ByteBlocks;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Byte Quad Reader
/// </summary>
public class ByteQuadReader {

    /// <summary>
    /// Read
    /// </summary>
    /// <param name="reader">Reader</param>
    public static ByteBlocks read(StreamReader2 reader) {
        ByteBlocks blocks = new ByteBlocks();
        // The order of these reads fixes the layout: data is the first 256 bytes, then mask,
        // prefix and suffix.
        blocks.setData(reader.readBytes(256));
        blocks.setMask(reader.readBytes(256));
        blocks.setPrefix(reader.readBytes(256));
        blocks.setSuffix(reader.readBytes(256));

        return blocks;
    }
}
