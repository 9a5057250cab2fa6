/*
 * Provides LZW decompression to the strip renderer of TiffCompressedImage. initDecoder creates an
 * LzwDecoder over the strip reader each time a strip starts, and decodeBytes passes the buffer
 * requests on to it. stripIndex is read only inside initDecoder, so a new value takes effect only
 * when the next strip starts.
 */
package com.belvovio.parser.internal.c.a.i.internal.fax;

import com.belvovio.parser.internal.core.api.imaging.internal.bitio.StripRowReader;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RecordState;
import com.belvovio.parser.internal.core.api.imaging.internal.lzw.LzwDecoder;
import com.belvovio.parser.internal.core.api.imaging.internal.tiffoptions.TiffOptions;

public class TiffLzwImage extends TiffCompressedImage {

    private int stripIndex;
    private LzwDecoder decoder;

    public TiffLzwImage(TiffOptions options, int width, int height, LoadOptions2 loadOptions) {
        super(options, width, height, loadOptions);
    }

    public int getStripIndex() {
        return stripIndex;
    }

    public void setStripIndex(int value) {
        stripIndex = value;
    }

    @Override
    protected void initDecoder(StripRowReader inputReader) {
        this.decoder = new LzwDecoder(inputReader, this.stripIndex);
        // initPage runs straight after construction, before the renderer's first decodeBytes call
        // for the strip.
        this.decoder.initPage();
    }

    @Override
    protected RecordState decodeBytes(byte[] data, int offset) {
        return this.decoder.decode(data, offset);
    }
}
