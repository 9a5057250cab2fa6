/*
 * Wraps image options and a compressed byte stream as a pixel source that can decode but not
 * encode. The constructor checks its inputs and builds one decoder up front from the codec number
 * in the options. Each decode call rewinds the stream, wraps it with the data length from the
 * options, and passes it with the writer's output to that decoder. Asking for encoder settings or
 * calling encode throws NotSupportedException, and isIndexed always reports false.
 */
package com.belvovio.parser.internal.c.a.p.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.ccitt.CcittDecoder;
import com.belvovio.parser.internal.c.a.p.internal.ccitt.CcittDecoder2;
import com.belvovio.parser.internal.c.a.p.internal.ccitt.JpegDecoder;
import com.belvovio.parser.internal.c.a.p.internal.ccitt.JpegStripDecoder;
import com.belvovio.parser.internal.c.a.p.internal.ccitt.LzwDecoder;
import com.belvovio.parser.internal.c.a.p.internal.ccitt.PackBitsDecoder;
import com.belvovio.parser.internal.c.a.p.internal.ccitt.StripDecoderBase;
import com.belvovio.parser.internal.c.a.p.internal.ccitt.UncompressedDecoder;
import com.belvovio.parser.internal.c.a.p.internal.codec.CodecType;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.EncoderSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ScanEncoder;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageOptions;
import com.belvovio.parser.internal.c.a.p.internal.rendering.ConversionContext;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStreamFactory;

/**
 * Codec image source.
 */
public class CodecImageSource implements PixelFormat2 {
    private final int width;
    private final int height;
    private final ImageOptions options;
    private final Stream dataStream;
    private final ScanEncoder scanEncoder;
    /**
     * Built once in the constructor, so later changes to the options object's codec do not pick a
     * different decoder; every decode call reuses this instance.
     */
    private final Decoder decoder;

    /**
     * Only options and dataStream are checked for null; width, height and scanEncoder are passed
     * on to the decoder unchecked.
     */
    public CodecImageSource(ImageOptions options, int width, int height, Stream dataStream, ScanEncoder scanEncoder) {
        if (options == null)
            throw new ArgumentNullException("dataOptions");

        if (dataStream == null)
            throw new ArgumentNullException("dataStream");

        this.options = options;
        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        this.scanEncoder = scanEncoder;

        // Must run after every field above is assigned, because createDecoder reads options,
        // width, height and scanEncoder. An unsupported codec makes construction itself fail with
        // ArgumentException.
        this.decoder = createDecoder();
    }


    @Override
    public boolean isIndexed() {
        return false;
    }

    @Override
    public EncoderSettings getEncoderSettings() {
        throw new NotSupportedException();
    }

    /**
     * decode reaches the decoder through this getter rather than the field, so a subclass that
     * overrides it changes which decoder decode uses.
     */
    public Decoder getDecoder() {
        return this.decoder;
    }


    @Override
    public void decode(ByteWriter byteWriter, RenderingContext renderingContext) {
        // Rewinds to offset zero so each decode call reads the data from the start, wherever an
        // earlier call left the stream position.
        dataStream.seek(0L, 0);
        DataStream stream = DataStreamFactory.create(dataStream, this.options.getDataLength());

        // The decoder writes straight into the writer taken from byteWriter; nothing is buffered
        // here.
        this.getDecoder().decode(stream, byteWriter.getWriter(), renderingContext);
    }

    @Override
    public void encode(ByteWriter byteWriter, EncoderSettings encoderSettings, ConversionContext conversionContext) {
        throw new NotSupportedException();
    }

    private Decoder createDecoder() {
        // Each supported codec number maps to exactly one decoder class: 2, 3 and 4 share
        // CcittDecoder, and 8 and 32946 share CcittDecoder2. The three strip-based branches (5, 8
        // or 32946, and 32773) also get bits per sample, predictor, strip height and bytes per row
        // from the options.
        switch (this.options.getCodec()) {
            case 1:
                return new UncompressedDecoder(this.options, this.width, this.height, this.scanEncoder);
            case 2:
            case 3:
            case 4:
                return new CcittDecoder(this.options, this.width, this.height, this.scanEncoder);
            case 5: {
                LzwDecoder lzwDecoder = new LzwDecoder(this.options, this.width, this.height, this.scanEncoder);
                lzwDecoder.setBitsPerSample(this.options.getBitsPerSample());
                ((StripDecoderBase) lzwDecoder).setPredictor(TypeHelper.toIntScaled(Integer.valueOf(this.options.getPredictor()), 8));
                // Only the first rows-per-strip entry sets the strip height, so an empty array
                // here ends in ArrayIndexOutOfBoundsException. The same holds for the 8, 32946 and
                // 32773 branches.
                lzwDecoder.setStripHeight(TypeHelper.toIntScaled(Integer.valueOf(this.options.getRowsPerStrip()[0]), 8));
                lzwDecoder.setBytesPerRow(this.width * TypeHelper.toIntScaled(Integer.valueOf(this.options.getPredictor()), 8));
                lzwDecoder.setEarlyChange(8);
                return lzwDecoder;
            }
            case 6:
                // Unlike the other branches, the two JPEG decoders get no scan encoder, only the
                // options and the size.
                return new JpegDecoder(this.options, this.width, this.height);
            case 7:
                return new JpegStripDecoder(this.options, this.width, this.height);
            case 8:
            case 32946: {
                CcittDecoder2 ccittDecoder2 = new CcittDecoder2(this.options, this.width, this.height, this.scanEncoder, true);
                ccittDecoder2.setBitsPerSample(this.options.getBitsPerSample());
                ((StripDecoderBase) ccittDecoder2).setPredictor(TypeHelper.toIntScaled(Integer.valueOf(this.options.getPredictor()), 8));
                ccittDecoder2.setStripHeight(TypeHelper.toIntScaled(Integer.valueOf(this.options.getRowsPerStrip()[0]), 8));
                ccittDecoder2.setBytesPerRow(this.width * TypeHelper.toIntScaled(Integer.valueOf(this.options.getPredictor()), 8));
                return ccittDecoder2;
            }
            case 32773: {
                PackBitsDecoder packBitsDecoder = new PackBitsDecoder(this.options, this.width, this.height, this.scanEncoder);
                packBitsDecoder.setBitsPerSample(this.options.getBitsPerSample());
                ((StripDecoderBase) packBitsDecoder).setPredictor(TypeHelper.toIntScaled(Integer.valueOf(this.options.getPredictor()), 8));
                packBitsDecoder.setStripHeight(TypeHelper.toIntScaled(Integer.valueOf(this.options.getRowsPerStrip()[0]), 8));
                packBitsDecoder.setBytesPerRow(this.width * TypeHelper.toIntScaled(Integer.valueOf(this.options.getPredictor()), 8));
                return packBitsDecoder;
            }
            // Any other value, for example 0, ends here. The message adds the name that EnumBase
            // finds for the value in CodecType.
            default:
                throw new ArgumentException(StringHelper.concat(new String[]{"codec not supported - Codec #",
                        EnumBase.getName(CodecType.class, this.options.getCodec())}));
        }
    }

    public ImageOptions getOptions() {
        return this.options;
    }
}
