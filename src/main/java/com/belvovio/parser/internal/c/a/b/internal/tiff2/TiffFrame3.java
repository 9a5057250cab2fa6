/*
 * Ties one TIFF frame's options, pixel size and source stream to a strip decoder chosen by
 * compression code, and renders clip rectangles through it. The constructor builds a long-lived
 * decoder that follows option and region changes. Each renderClip call builds a new decoder
 * instead, gives it the current region and applies settings with the long-lived one. It then
 * decodes the clip's bounds from a reader over the shared stream. During each render the stream is
 * locked, rewound and wrapped, and the wrapper is flagged failed when decoding does not finish.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff2;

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
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.CompressionType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.RefCountedStream;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.embedded.libs.common.internal.tiffsettings.SettingsApplier;
import com.belvovio.parser.internal.media.image.engine.internal.binary.TiffReaderFactory;
import com.belvovio.parser.internal.media.image.engine.internal.binary.TiffReader;

public class TiffFrame3 implements ClipCallback {
    /**
     * Shared source stream: renderClip locks on its sync root and resets its position, so its
     * position is not kept between renders.
     */
    private final AbstractStream dataStream;
    private TiffOptions2 dataOptions;
    private final int width;
    private final int height;
    private final GraphicsState2 options;
    /**
     * Built once in the constructor; updateDataOptions and setRegion keep it in step, but
     * renderClip decodes with a new instance.
     */
    private final StripImage decoder;
    private TiffFrame2 region;

    public TiffFrame3(TiffOptions2 dataOptions, int width, int height, AbstractStream dataStream, GraphicsState2 options) {
        // Null checks come first, so no field is set for a bad argument. Options, size and
        // graphics state must all be assigned before createDecoder, because it reads them from the
        // fields.
        if (dataOptions == null) {
            throw new ArgumentNullException2("dataOptions");
        } else if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        } else {
            this.setDataOptions(dataOptions);
            this.dataStream = dataStream;
            this.width = width;
            this.height = height;
            this.options = options;
            this.decoder = this.createDecoder(options);
        }
    }

    public final TiffOptions2 getDataOptions() {
        return this.dataOptions;
    }

    final void updateDataOptions(TiffOptions2 value) {
        this.setDataOptions(value);
        // The new options reach the long-lived decoder. Later renders pick them up too, since
        // createDecoder reads this.dataOptions.
        this.decoder.setDataOptions(this.dataOptions);
    }

    public final boolean isVisible() {
        return false;
    }

    public final ConversionSettings getState() {
        throw new NotImplementedException2();
    }

    public final TiffFrame2 getRegion() {
        return this.region;
    }

    public final void setRegion(TiffFrame2 value) {
        // Compares references: passing the region already held skips the decoder call, and null
        // passes through like any other value.
        if (this.region != value) {
            this.region = value;
            this.decoder.setRegion(value);
        }

    }

    public final StripImage getDecoder() {
        return this.decoder;
    }

    public final void renderClip(Rectangle2 clipRect, IntArrayCallback callback) {
        // Locking on the stream's sync root serializes renders that share it, since each one seeks
        // and reads from the same position.
        synchronized (RefCountedStream.syncRootOf(this.dataStream)) {
            boolean flag = false;
            // Resets the position to 0, so the reader starts from the beginning however far a
            // previous render read.
            this.dataStream.seek(0L, 0);
            BaseStream stream = new BaseStream(this.dataStream);

            try {
                // The reader takes its byte order from the frame's options.
                TiffReader reader = TiffReaderFactory.create(stream, this.dataOptions.getByteOrder());

                // A fresh decoder per call keeps concurrent renders from sharing decoding state.
                StripImage decoder = this.createDecoder(this.options);
                decoder.setRegion(this.region);
                // Settings are applied after the region is set, pairing the fresh decoder with the
                // long-lived one from getDecoder.
                SettingsApplier.applySettings(decoder, this.getDecoder(), null, null);
                decoder.decodeStrip(reader, clipRect.getBounds(), callback);
                // Set only after decodeStrip returns. An exception from reader creation, setup or
                // decoding leaves it false, so the wrapper is marked failed before it is closed.
                flag = true;
            } finally {
                if (stream != null) {
                    if (!flag) {
                        stream.setFailed(true);
                    }

                    stream.close();
                }

            }
        }
    }

    public final void handle(Rectangle2 targetRect, ConversionSettings state, ByteRenderer callback) {
        throw new NotImplementedException2();
    }

    // Picks the strip decoder matching the compression scheme of the frame.
    private StripImage createDecoder(GraphicsState2 state) {
        // The state parameter is used only for codes 6 and 7; every other branch takes
        // this.options, and both callers pass this.options.
        StripImage result;
        CcittFaxBitDecoder fax;
        switch (this.dataOptions.getCompression()) {
            case 1:
                result = new TiffStripLoader(this.dataOptions, this.width, this.height, this.options);
                break;
            case 2:
            case 3:
            case 4:
                result = new CcittFaxImageDecoder(this.dataOptions, this.width, this.height, this.options);
                break;
            case 5:
                fax = new CcittFaxBitDecoder(this.dataOptions, this.width, this.height, this.options);
                fax.setPredictor(this.dataOptions.getPredictor());
                fax.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & '\uffff');
                fax.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & '\uffff');
                // Row length counts samples per row: width 200 with 3 samples per pixel gives 600.
                // Only the first sample's bit depth is passed on.
                fax.setRowLength(this.width * (this.dataOptions.getSamplesPerPixel() & '\uffff'));
                // Only the code 5 branch sets a code size, fixed at 8.
                fax.setCodeSize(8);
                result = fax;
                break;
            case 6:
                result = new TiffPage(this.dataOptions, this.width, this.height, state);
                break;
            case 7:
                result = new TiffStripImage(this.dataOptions, this.width, this.height, state);
                break;
            case 8:
            // 8 and 32946 are both TIFF Deflate codes and share DeflateTiffPage, built with its
            // flag set to true.
            case 32946:
                boolean flag = true;
                DeflateTiffPage ft = new DeflateTiffPage(this.dataOptions, this.width, this.height, this.options, true);
                ft.setPredictor(this.dataOptions.getPredictor());
                ft.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & '\uffff');
                ft.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & '\uffff');
                ft.setRowLength(this.width * (this.dataOptions.getSamplesPerPixel() & '\uffff'));
                result = ft;
                break;
            case 32773:
                PackBitsTiffPage pbt = new PackBitsTiffPage(this.dataOptions, this.width, this.height, this.options);
                // PackBits gets the same predictor, sample and row-length settings as the Deflate
                // branch.
                pbt.setPredictor(this.dataOptions.getPredictor());
                pbt.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & '\uffff');
                pbt.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & '\uffff');
                pbt.setRowLength(this.width * (this.dataOptions.getSamplesPerPixel() & '\uffff'));
                result = pbt;
                break;
            default:
                // Unlisted codes throw, with a message naming the code through CompressionType.
                throw new ArgumentOutOfRangeException2(StringUtils.concat(new String[]{"codec not supported - Codec #", EnumHelper.getName(CompressionType.class, this.dataOptions.getCompression())}));
        }

        return result;
    }

    private void setDataOptions(TiffOptions2 value) {
        this.dataOptions = value;
    }
}
