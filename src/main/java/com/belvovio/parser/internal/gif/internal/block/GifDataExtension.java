/*
 * Serializes a GIF extension block made of a label byte and an optional payload: it writes the
 * 0x21 introducer and the label, then either the payload as sub-blocks or, for a null payload, a
 * lone zero byte.
 */
package com.belvovio.parser.internal.gif.internal.block;

import com.belvovio.parser.internal.gif2.GifBlockBase;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.imaging.core.system.io.Stream;

public class GifDataExtension extends GifBlockBase {
    private byte label;
    private byte[] data;

    public GifDataExtension() {
    }

    public GifDataExtension(byte label, byte[] data) {
        this.label = label;
        this.data = data;
    }

    @Override
    public void writeTo(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte(this.label);

        // Only null takes the terminator-only path, while a non-null payload of any length goes
        // through writeSubBlocks.
        if (this.data != null) {
            GifStreamHelper.writeSubBlocks(this.data, stream);
        } else {
            // Empty block terminator.
            stream.writeByte((byte) 0);
        }
    }
}
