/*
 * Holds the decoding setup for one TIFF frame: options, stride width, height, a source stream and
 * a palette, with a strip decoder chosen by the compression code. renderClip decodes a rectangle
 * by rewinding the stream under its sync root and building a new decoder. It copies settings from
 * the stored decoder onto the new one and feeds the decoded pixels to the callback. setPage and
 * reloadOptions keep the stored decoder in step, so they take effect on renders that follow them.
 * isVisible reports false, while getState and handle throw not-implemented.
 */
package com.belvovio.parser.internal.imaging.codec;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.ccitt.CcittFaxBitDecoder;
import com.belvovio.parser.internal.ccitt.CcittFaxImageDecoder;
import com.belvovio.parser.internal.ccitt.DeflateTiffPage;
import com.belvovio.parser.internal.ccitt.PackBitsTiffPage;
import com.belvovio.parser.internal.ccitt.TiffPage;
import com.belvovio.parser.internal.ccitt.TiffStripImage;
import com.belvovio.parser.internal.ccitt.TiffStripLoader;
import com.belvovio.parser.internal.embedded.libs.common.internal.tiffsettings.SettingsApplier;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.CompressionType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.lib.imaging.core.internal.helpers.StringHelper;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.RefCountedStream;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.StripImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.lib.imaging.core.internal.tiffio.TiffStreamFactory;
import com.belvovio.parser.internal.lib.imaging.core.internal.tiffio.TiffStreamReader;

public class RasterFrame implements ClipCallback {

    /**
     * width holds the stride width given to the constructor and is passed to every decoder as its
     * width.
     */
    private final int width;
    private final int height;
    private final AbstractStream dataStream;
    private final GraphicsState2 palette;
    private final StripImage decoder;
    private TiffOptions2 options;
    private TiffFrame2 page;

    /**
     * The null checks run before anything is assigned. Options, width, height and palette are all
     * set before createDecoder, because its switch and constructors read those fields.
     */
    public RasterFrame(TiffOptions2 dataOptions, int strideWidth, int height, AbstractStream destDataStream, GraphicsState2 palette) {
        if (dataOptions == null) throw new ArgumentNullException2("dataOptions");
        if (destDataStream == null) throw new ArgumentNullException2("dataStream");
        assignOptions(dataOptions);
        this.dataStream = destDataStream;
        this.width = strideWidth;
        this.height = height;
        this.palette = palette;
        decoder = createDecoder(palette);
    }

    public final TiffOptions2 getOptions() {
        return options;
    }

    /**
     * Only the options are replaced and pushed onto the stored decoder; the decoder is not
     * rebuilt, so it keeps its type even if the compression code changes.
     */
    final void reloadOptions(TiffOptions2 options) {
        assignOptions(options);
        decoder.setOptions(this.options);
    }

    public final boolean isVisible() {
        return false;
    }

    public final ConversionSettings getState() {
        throw new NotImplementedException2();
    }

    public final TiffFrame2 getPage() {
        return page;
    }

    public final void setPage(TiffFrame2 value) {
        // The decoder is told of the page only when the reference actually changes.
        if (this.page != value) {
            this.page = value;
            decoder.setFrame(value);
        }
    }

    public final StripImage getDecoder() {
        return decoder;
    }

    public final void renderClip(Rectangle2 rect, IntArrayCallback decodeDelegate) {
        // Locking on the stream's sync root keeps renders that share one stream from interleaving
        // their seeks and reads.
        synchronized (RefCountedStream.syncRootOf(dataStream)) //blocking
        {
            boolean bDispose = false;
            // Rewinds to offset 0 before each decode, since an earlier render leaves the position
            // elsewhere.
            dataStream.seek(0L, 0);
            BaseStream imageSrcStream = new BaseStream(dataStream);
            try {
                TiffStreamReader scanLn = TiffStreamFactory.createReader(imageSrcStream, options.getByteOrder());
                // Decoding runs on a new decoder built for the current page; applySettings copies
                // settings from the stored decoder onto it rather than decoding with the stored
                // one.
                StripImage decodeImage = createDecoder(palette);
                decodeImage.setFrame(page);
                SettingsApplier.applySettings(decodeImage, getDecoder(), null, null);
                decodeImage.decodeStrip(scanLn, rect.copy(), decodeDelegate);
                bDispose = true;
            } finally {
                if (imageSrcStream != null) {
                    // bDispose turns true only after decodeStrip returns, so on an exception the
                    // wrapper is marked leave-open before it closes and dataStream is not closed
                    // with it.
                    if (!bDispose) imageSrcStream.setLeaveOpen(true);
                    imageSrcStream.close();
                }
            }
        }
    }

    public final void handle(Rectangle2 rect, ConversionSettings state, ByteRenderer render) {
        throw new NotImplementedException2();
    }

    /**
     * Some branches use the palette parameter and others this.palette; both callers pass the
     * field's value, so they are the same object.
     */
    private StripImage createDecoder(GraphicsState2 palette) {
        StripImage stripImage;

        switch (options.getCompression()) {
            case 1:
                stripImage = new TiffStripLoader(options, width, height, this.palette);
                break;

            case 2:
            case 3:
            case 4:
                stripImage = new CcittFaxImageDecoder(options, width, height, this.palette);
                break;

            case 5: {

                CcittFaxBitDecoder lzwCodec = new CcittFaxBitDecoder(options, width, height, this.palette);
                lzwCodec.setPredictor(options.getPredictor());
                lzwCodec.setSamplesPerPixel(options.getSamplesPerPixel() & 0xffff);
                lzwCodec.setBitsPerSample(options.getBitsPerSample()[0] & 0xffff);
                // Row length counts samples: width 50 with 4 samples per pixel gives 200.
                lzwCodec.setRowLength(width * (options.getSamplesPerPixel() & 0xffff));
                lzwCodec.setCodeWidth(8);
                stripImage = lzwCodec;
            }
            break;

            case 8:
            case 32946: {

                boolean hasAlpha = true;
                // Deflate decoders are built with hasAlpha true whatever the options hold.
                DeflateTiffPage compr = new DeflateTiffPage(options, width, height, this.palette, hasAlpha);
                compr.setPredictor(options.getPredictor());
                compr.setSamplesPerPixel(options.getSamplesPerPixel() & 0xffff);
                compr.setBitsPerSample(options.getBitsPerSample()[0] & 0xffff);
                compr.setRowLength(width * (options.getSamplesPerPixel() & 0xffff));
                stripImage = compr;
            }
            break;

            case 0x8005: {
                PackBitsTiffPage pkRLE = new PackBitsTiffPage(options, width, height, this.palette);
                // PackBits gets the same predictor and layout values as LZW, but no code width.
                pkRLE.setPredictor(options.getPredictor());
                pkRLE.setSamplesPerPixel(options.getSamplesPerPixel() & 0xffff);
                pkRLE.setBitsPerSample(options.getBitsPerSample()[0] & 0xffff);
                pkRLE.setRowLength(width * (options.getSamplesPerPixel() & 0xffff));
                stripImage = pkRLE;
            }
            break;

            case 7:

                // The two JPEG decoders get no predictor or layout setters.
                stripImage = new TiffStripImage(options, width, height, palette);
                break;

            case 6:

                stripImage = new TiffPage(options, width, height, palette);
                break;

            default:
                throw new ArgumentOutOfRangeException2(StringHelper.concat(new String[]{"codec not supported - Codec #", EnumHelper.getName(CompressionType.class, options.getCompression())}));
        }

        return stripImage;
    }

    private void assignOptions(TiffOptions2 options) {
        // Stores the reference as given, so later changes to that options object are seen here.
        this.options = options;
    }
}
