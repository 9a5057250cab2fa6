/*
 * Decodes one TIFF frame's pixel data by picking a codec from the compression value in the options
 * and giving it a reader that uses the file's byte order. The constructor checks its inputs and
 * builds the codec once. Each readInto call then seeks the shared stream back to offset zero,
 * wraps it in that reader, and has the codec write pixels for the requested area through the
 * supplied transform. The same stream and codec serve every call, so each read starts again from
 * the beginning of the data.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff;

import com.belvovio.parser.internal.imagecodec.decoders.CcittFaxDecoder;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.decoders.CodecBase;
import com.belvovio.parser.internal.imagecodec.decoders.JpegStripDecoder;
import com.belvovio.parser.internal.imagecodec.decoders.JpegTileRenderer;
import com.belvovio.parser.internal.imagecodec.decoders.StripDecoder;
import com.belvovio.parser.internal.imagecodec.decoders.TiffLzwDecoder;
import com.belvovio.parser.internal.imagecodec.decoders.TiffPackBitsDecoder;
import com.belvovio.parser.internal.imagecodec.decoders.TiffStripRenderer;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.enums.SegmentType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.streams.BinaryStream;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.streams.BinaryStreamFactory;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.util.TypeUtils;

public class FrameDecoder implements ImageLoader {
    private final int width;
    private final int height;
    private final TiffOptions2 options;
    /**
     * Source of the frame's bytes, shared across calls; readInto repositions it to offset zero
     * each time rather than reading it through once.
     */
    private final AbstractStream stream;
    /**
     * Passed to every codec built in createCodec except JpegStripDecoder and JpegTileRenderer; the
     * constructor does not check it for null.
     */
    private final FrameData context;
    /**
     * Built once in the constructor and returned by getCodec, so every read goes through this one
     * instance.
     */
    private final FilterParams codec;

    /**
     * Width and height are stored without range checks; only the options and the stream must be
     * non-null.
     */
    public FrameDecoder(TiffOptions2 dataOptions, int width, int height, AbstractStream dataStream, FrameData context) {
        if (dataOptions == null) {
            throw new ArgumentNullException2("dataOptions");
        }
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        this.options = dataOptions;
        this.stream = dataStream;
        this.width = width;
        this.height = height;

        // The codec is created last because createCodec reads options, width, height and context
        // from the fields; an unsupported compression value therefore makes the constructor itself
        // throw ArgumentOutOfRangeException2.
        this.context = context;
        this.codec = this.createCodec();
    }

    public boolean isReady() {
        return false;
    }

    public FrameFormat getFormat() {
        throw new NotImplementedException2();
    }

    public FilterParams getCodec() {
        return this.codec;
    }

    public void readInto(Rectangle2 area, IntPixelTransform dataSupport) {
        this.stream.seek(0L, 0);
        // Multi-byte values are read in the byte order recorded in the options, so the same codec
        // handles big- and little-endian files.
        BinaryStream dataStream = BinaryStreamFactory.create(this.stream, this.options.getByteOrder());
        // The codec receives area.copy() rather than the caller's rectangle instance.
        this.getCodec().decodeFrame(dataStream, area.copy(), dataSupport);
    }

    public void decode(Rectangle2 area, FrameFormat format, ByteRowFilter dataFilter) {
        throw new NotImplementedException2();
    }

    /**
     * Each listed case builds exactly one codec and assigns it to loader. Any value not listed,
     * for example 9, reaches the default branch and throws, so the method returns a codec only for
     * a handled compression value.
     */
    private FilterParams createCodec() {
        FilterParams loader;
        switch (this.options.getCompression()) {
            case 1:
                // no compression
                loader = new TiffStripRenderer(this.options, this.width, this.height, this.context);
                break;
            case 2:
            case 3:
            case 4:
                // Modified Huffman compression || CCITT group 3 fax encoding || CCITT group 4 fax encoding
                loader = new CcittFaxDecoder(this.options, this.width, this.height, this.context);
                break;

            case 5: {
                // LZW compression
                StripDecoder stripDecoder = new StripDecoder(this.options, this.width, this.height, this.context);
                // The setters here take these values: setHeight the predictor, setStride the
                // samples per pixel, setWidth the first bits-per-sample entry, and setBitsPerPixel
                // the frame width times samples per pixel. With width 100 and 3 samples per pixel,
                // that last value is 300.
                stripDecoder.setHeight(this.options.getPredictor());
                ((CodecBase) stripDecoder).setStride(TypeUtils.toInt(Integer.valueOf(this.options.getSamplesPerPixel()), 8));
                stripDecoder.setWidth(TypeUtils.toInt(Integer.valueOf(this.options.getBitsPerSample()[0]), 8));
                stripDecoder.setBitsPerPixel(this.width * TypeUtils.toInt(Integer.valueOf(this.options.getSamplesPerPixel()), 8));
                // Only this branch calls setPredictor, with the constant 8; the branches for
                // 8/32946 and 32773 do not call it.
                stripDecoder.setPredictor(8);
                loader = stripDecoder;
                break;
            }

            case 6:
                // JPEG compression
                loader = new JpegStripDecoder(this.options, this.width, this.height);
                break;
            case 7:
                // JPEG compression
                loader = new JpegTileRenderer(this.options, this.width, this.height);
                break;

            case 8:
            case 32946: {
                // 8 = Deflate compression, as used in Adobe
                // 32946 = Deflate compression, legacy code
                boolean sh64 = true;
                TiffLzwDecoder lzwDecoder = new TiffLzwDecoder(this.options, this.width, this.height, this.context, sh64);
                lzwDecoder.setHeight(this.options.getPredictor());
                ((CodecBase) lzwDecoder).setStride(TypeUtils.toInt(Integer.valueOf(this.options.getSamplesPerPixel()), 8));
                lzwDecoder.setWidth(TypeUtils.toInt(Integer.valueOf(this.options.getBitsPerSample()[0]), 8));
                lzwDecoder.setBitsPerPixel(this.width * TypeUtils.toInt(Integer.valueOf(this.options.getSamplesPerPixel()), 8));
                loader = lzwDecoder;
                break;
            }
            case 32773: {
                // PackBits compression (Macintosh RLE)
                TiffPackBitsDecoder packBitsDecoder = new TiffPackBitsDecoder(this.options, this.width, this.height, this.context);
                // Configured like case 5 except that setPredictor is not called.
                packBitsDecoder.setHeight(this.options.getPredictor());
                ((CodecBase) packBitsDecoder).setStride(TypeUtils.toInt(Integer.valueOf(this.options.getSamplesPerPixel()), 8));
                packBitsDecoder.setWidth(TypeUtils.toInt(Integer.valueOf(this.options.getBitsPerSample()[0]), 8));
                packBitsDecoder.setBitsPerPixel(this.width * TypeUtils.toInt(Integer.valueOf(this.options.getSamplesPerPixel()), 8));
                loader = packBitsDecoder;
                break;
            }

            default:
                // The message names the compression value through the SegmentType enumeration
                // instead of printing the raw number.
                throw new ArgumentOutOfRangeException2(StringUtils.concat(new String[]{"codec not supported - Codec #", EnumBase.getName(SegmentType.class, this.options.getCompression())}));
        }
        return loader;
    }

    public TiffOptions2 getOptions() {
        return this.options;
    }

}
