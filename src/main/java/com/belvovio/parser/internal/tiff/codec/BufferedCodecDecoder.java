/*
 * Adapts a ZlibDecompressor to the strip decoder hooks. initDecoder builds the decompressor over
 * the given StreamBitReader and initializes it, and decodeBlock asks it to fill a caller's byte
 * buffer. initDecoder has to run before decodeBlock, because the decoder field is null until then.
 */
package com.belvovio.parser.internal.tiff.codec;

import com.belvovio.parser.internal.c.a.e.internal.deflate.ZlibDecompressor;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;
import com.belvovio.parser.internal.c.a.e.internal.drawing.TaggedValue;
import com.belvovio.parser.internal.lib.imaging.engine.internal.fax.StreamBitReader;

public class BufferedCodecDecoder extends AbstractStripDecoder {
    /**
     * Flag handed to the decompressor when it is created.
     */
    private final boolean encodedByteAlign;

    /**
     * Decompressor created when decoding starts.
     */
    private ZlibDecompressor decoder;

    public BufferedCodecDecoder(TiffDirectory exif, int width, int height, ColorSettings options, boolean encodedByteAlign) {
        super(exif, width, height, options);
        this.encodedByteAlign = encodedByteAlign;
    }

    @Override
    protected void initDecoder(StreamBitReader reader) {
        this.decoder = new ZlibDecompressor(reader, this.encodedByteAlign);
        this.decoder.init();
    }

    @Override
    protected TaggedValue decodeBlock(byte[] byteBuffer, final int Count) {
        // Output always starts at index 0 of byteBuffer and is requested for Count bytes; the
        // TaggedValue from the decompressor is returned unchanged.
        return this.decoder.decompress(byteBuffer, 0, Count);
    }
}
