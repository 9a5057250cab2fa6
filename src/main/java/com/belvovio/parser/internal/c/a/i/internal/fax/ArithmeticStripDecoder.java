package com.belvovio.parser.internal.c.a.i.internal.fax;

import com.belvovio.parser.internal.embedded.graphics.imaging.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.parser.internal.embedded.graphics.imaging.internal.bitio.BitReader;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RecordState;
import com.belvovio.parser.internal.tiff.options.TiffOptions2;

/**
 * The strip decoder that delegates to an arithmetic decoder.
 */
public class ArithmeticStripDecoder extends TiffCompressedImage
{
    private ArithmeticDecoder arithmeticDecoder;
    private final boolean compactMode;

    /**
     * Initializes a new instance of the {@link ArithmeticStripDecoder}
     * class.
     * @param options The tag ifd data.
     * @param width Image width.
     * @param height Image height.
     * @param loadOptions The load options.
     * @param compactMode If set to {@code true} use compact mode.
     */
    public ArithmeticStripDecoder(TiffOptions2 options, int width, int height,
    		LoadOptions2 loadOptions, boolean compactMode)
    {
        super(options, width, height, loadOptions);
        this.compactMode = compactMode;
    }

    /**
     * Initializes the decoder.
     * @param bitsReader Bits reader.
     */
    @Override
    protected void initDecoder(BitReader bitsReader)
    {
        // A new arithmetic decoder is made for each reader, so no state carries over from one
        // strip to the next.
        this.arithmeticDecoder = new ArithmeticDecoder(bitsReader, compactMode);
        this.arithmeticDecoder.initialize();
    }

    /**
     * Decodes the specified number of bytes.
     * @param outputBuffer A output buffer to place decoded data.
     * @param length Length of the sequence to decode.
     * @return Record state.
     */
    @Override
    protected RecordState decodeBytes(byte[] outputBuffer, int length)
    {
        // Output always starts at index 0 of the buffer, and the returned state tells the caller
        // how the record ended.
        return this.arithmeticDecoder.decode(outputBuffer, 0, length);
    }
}
