/*
 * Decodes one TIFF directory's pixel data from a Stream. The constructor chooses a strip decoder
 * once from the directory's compression value, and every decodeScan call reuses it. decodeScan
 * rewinds the stream, wraps it in a TiffDataStream with the directory's byte order, and hands it
 * to that decoder together with area.copy() and the caller's writer. The reader reports itself as
 * not progressive, and getState and initialize both throw NotImplementedException, so decodeScan
 * is the only working entry point.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff2;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;
import com.belvovio.parser.internal.mapi.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.mapi.internal.drawing.RectangleI;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ProgressiveScanDecoder;
import com.belvovio.parser.internal.tiff.codec.AbstractStripDecoder;
import com.belvovio.parser.internal.tiff.codec.BufferedCodecDecoder;
import com.belvovio.parser.internal.tiff.codec.CcittDecoder;
import com.belvovio.parser.internal.tiff.codec.FaxStripDecoder;
import com.belvovio.parser.internal.tiff.codec.JpegTileDecoder;
import com.belvovio.parser.internal.tiff.codec.PackBitsStripDecoder;
import com.belvovio.parser.internal.tiff.codec.PaletteStripDecoder;
import com.belvovio.parser.internal.tiff.codec.StripDecoder;
import com.belvovio.parser.internal.mapi.internal.tiffenums.TiffCompressionType;
import com.belvovio.parser.internal.mapi.internal.tiffio.TiffIfdLoader;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

public class TiffFrameReader implements ProgressiveScanDecoder {
    private final TiffDirectory dataOptions;
    private final Stream dataStream;
    /**
     * The tile width and height are passed unchanged to whichever decoder is built.
     */
    private final int tileWidth;
    private final int tileHeight;
    /**
     * Passed to every decoder except the JpegTileDecoder and StripDecoder ones.
     */
    private final ColorSettings tags;
    /**
     * Built last in the constructor, because createCodec reads the fields set before it.
     */
    private final StripDataReader codec;

    public TiffFrameReader(TiffDirectory dataOptions, int tileWidth, int tileHeight, Stream dataStream, ColorSettings tags) {
        // A null dataOptions or dataStream is rejected before any field is set or any decoder is
        // built.
        if (dataOptions == null) {
            throw new ArgumentNullException("dataOptions");
        } else if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        } else {
            this.dataOptions = dataOptions;
            this.dataStream = dataStream;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
            this.tags = tags;
            this.codec = createCodec();
        }
    }

    @Override
    public boolean isProgressive() {
        return false;
    }

    @Override
    public RectangleI getState() {
        throw new NotImplementedException();
    }

    public StripDataReader getCodec() {
        return this.codec;
    }

    public TiffDirectory getDataOptions() {
        return this.dataOptions;
    }

    @Override
    public void decodeScan(RectangleF2 area, IntBlockDecoder writer) {
        // seek(0, 0) runs before every scan, so repeated scans do not depend on where earlier
        // reads left the stream.
        this.dataStream.seek(0, 0);
        // A new TiffDataStream is made on each call, using the directory's byte order.
        getCodec().decodeStrip(TiffIfdLoader.createDataStream(this.dataStream, this.dataOptions.getByteOrder()), area.copy(), writer);
    }

    @Override
    public void initialize(RectangleF2 area, RectangleI state, ByteBlockDecoder sink) {
        throw new NotImplementedException();
    }

    private StripDataReader createCodec() {
        // Values 1, 6 and 7, and the group 2, 3 and 4, each get a decoder built from the
        // constructor arguments alone. Values 5, 8, 32946 and 32773 also get their sample layout
        // set. Any other value throws ArgumentOutOfRangeException naming the value through
        // TiffCompressionType.
        switch (this.dataOptions.getCompression()) {
            case 1:
                return new PaletteStripDecoder(this.dataOptions, this.tileWidth, this.tileHeight, this.tags);
            case 2:
            case 3:
            case 4:
                return new CcittDecoder(this.dataOptions, this.tileWidth, this.tileHeight, this.tags);
            case 5:
                FaxStripDecoder faxDecoder = new FaxStripDecoder(this.dataOptions, this.tileWidth, this.tileHeight, this.tags);
                // Samples per pixel, planar configuration, the first BitsPerSample entry and bytes
                // per row are set after construction. The BitsPerSample array must have at least
                // one entry.
                faxDecoder.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel());
                ((AbstractStripDecoder) faxDecoder).setPlanarConfig(TypeHelper.castToInt(this.dataOptions.getPlanarConfiguration(), 8));
                faxDecoder.setBitsPerSample(TypeHelper.castToInt(this.dataOptions.getBitsPerSample()[0], 8));
                // Bytes per row is tileWidth times the planar configuration value, so a tileWidth
                // of 256 with planar configuration 1 gives 256.
                faxDecoder.setBytesPerRow(this.tileWidth * TypeHelper.castToInt(this.dataOptions.getPlanarConfiguration(), 8));
                // Only this decoder also has its fill order set, to 8.
                faxDecoder.setFillOrder(8);
                return faxDecoder;
            case 6:
                return new JpegTileDecoder(this.dataOptions, this.tileWidth, this.tileHeight);
            case 7:
                return new StripDecoder(this.dataOptions, this.tileWidth, this.tileHeight);
            case 8:
            case 32946:
                int compression = 1;
                // Shares the same setup as the value 5 decoder, except for the fill order.
                BufferedCodecDecoder bufferedDecoder = new BufferedCodecDecoder(this.dataOptions, this.tileWidth, this.tileHeight, this.tags, true);
                bufferedDecoder.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel());
                ((AbstractStripDecoder) bufferedDecoder).setPlanarConfig(TypeHelper.castToInt(this.dataOptions.getPlanarConfiguration(), 8));
                bufferedDecoder.setBitsPerSample(TypeHelper.castToInt(this.dataOptions.getBitsPerSample()[0], 8));
                bufferedDecoder.setBytesPerRow(this.tileWidth * TypeHelper.castToInt(this.dataOptions.getPlanarConfiguration(), 8));
                return bufferedDecoder;
            case 32773:
                // Set up the same way as the buffered decoder above.
                PackBitsStripDecoder packBitsDecoder = new PackBitsStripDecoder(this.dataOptions, this.tileWidth, this.tileHeight, this.tags);
                packBitsDecoder.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel());
                ((AbstractStripDecoder) packBitsDecoder).setPlanarConfig(TypeHelper.castToInt(this.dataOptions.getPlanarConfiguration(), 8));
                packBitsDecoder.setBitsPerSample(TypeHelper.castToInt(this.dataOptions.getBitsPerSample()[0], 8));
                packBitsDecoder.setBytesPerRow(this.tileWidth * TypeHelper.castToInt(this.dataOptions.getPlanarConfiguration(), 8));
                return packBitsDecoder;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"codec not supported - Codec #",
                        Enum.getName(TiffCompressionType.class, this.dataOptions.getCompression())}));
        }
    }
}
