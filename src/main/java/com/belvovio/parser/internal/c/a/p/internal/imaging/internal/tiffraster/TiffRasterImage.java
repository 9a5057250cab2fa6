/*
 * Serves the pixels of one TIFF raster, either as ARGB rows or as raw rows, through the DataLoader
 * interface. The public constructor checks its inputs, derives raw data settings from the
 * photometric interpretation and bits per sample, and picks a converter by compression code. Each
 * load locks on the stream's sync root, resets the shared stream, wraps it in a reader with the
 * image byte order, and reads through a fresh converter. That fresh converter is handed to
 * TiffTagApplier.applyData together with the long-lived one, which setDataOptions and setFrame
 * keep current. cloneLoader shares options, converter, frame and settings with the copy, and
 * dispose hands a SynchronizedStream to ImageCache.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.internal.tiff.ByteArrayTiffImage;
import com.belvovio.parser.internal.imaging.internal.tiff.DecoderTiffImage;
import com.belvovio.parser.internal.imaging.internal.tiff.PackBitsTiffImage;
import com.belvovio.parser.internal.imaging.internal.tiff.RecoveryTiffImage;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffIfdImage;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffRegionRenderer;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffStripImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.SynchronizedStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.StreamHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffsupport.TiffTagApplier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.core.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReaderFactory;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffFrame2;
import com.belvovio.parser.internal.c.a.p.internal.tiffformat.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.enumutils.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.tiffenums.TiffCompression;

/**
 * TIFF raster image.
 */
public class TiffRasterImage implements DataLoader {

    /**
     * Width and height are passed to every converter that createCodec builds and set the row byte
     * count for the codes that take one.
     */
    private final int width;
    private final int height;
    /**
     * Shared with clones made by cloneLoader; its sync root serialises every load and every clone.
     */
    private final DataStream dataStream;
    private final ImageSource callback;
    /**
     * Holds the SynchronizedStream added by cloneLoader; dispose clears it.
     */
    private final StreamHolder pixelCache;
    /**
     * Long-lived converter that is never read through directly; the loads pass it to
     * TiffTagApplier.applyData together with a fresh converter.
     */
    private final TiffRasterConverterFactory codec;
    private RasterImageBase dataOptions;
    /**
     * Built once by the public constructor; clones receive the same object, so a line size set by
     * setFrame in one loader is seen by all of them.
     */
    private RawDataSettings2 rawDataSettings;
    private TiffFrame2 frame;

    /**
     * Ctor for cloning
     *
     * @param dataOptions Image data options.
     * @param dataStream Data stream containing the image.
     * @param callback Callback interface for streams components.
     * @param codec the codec
     * @param frame the frame
     * @param rawDataSettings the raw data settings
     * @param width Image width
     * @param height Image height
     */
    private TiffRasterImage(
            RasterImageBase dataOptions, DataStream dataStream, ImageSource callback, TiffRasterConverterFactory codec,
            TiffFrame2 frame, RawDataSettings2 rawDataSettings,
            int width, int height
    ) {
        // Takes every value as given, with no null checks and no new settings or converter, so the
        // clone shares the codec and rawDataSettings objects of its source.
        this.pixelCache = new StreamHolder();
        this.dataOptions = dataOptions;
        this.dataStream = dataStream;
        this.callback = callback;
        this.codec = codec;
        this.rawDataSettings = rawDataSettings;

        this.frame = frame;

        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the {@code TiffRasterImage} class.
     *
     * @param dataPrototypeProvider the data prototype provider
     * @param width Image width
     * @param height Image height
     * @param dataStream Data stream containing the image.
     * @param callback Callback interface for streams components.
     */
    public TiffRasterImage(RasterImageBase dataPrototypeProvider, int width, int height, DataStream dataStream, ImageSource callback) {
        // The cache holder is created before the null checks, so it exists on every constructed
        // instance.
        this.pixelCache = new StreamHolder();
        if (dataPrototypeProvider == null) {
            throw new ArgumentNullException("dataOptions");
        }
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Data options must be assigned before initRawDataSettings, which reads them to pick a
        // pixel format.
        assignDataOptions(dataPrototypeProvider);
        initRawDataSettings();

        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        this.callback = callback;
        // Width and height are assigned above because createCodec passes them to the converter;
        // callback is not checked and may be null.
        this.codec = this.createCodec(callback);
    }

    /**
     * Sets the image data options
     *
     * @param value the data options.
     */
    public final void setDataOptions(RasterImageBase value) {
        assignDataOptions(value);
        // The converter receives the new options, but rawDataSettings keeps the format and palette
        // worked out at construction.
        this.codec.setDataOptions(dataOptions);
    }

    // <inheritdoc />
    @Override
    public final boolean isRawDataAvailable() {
        // False when initRawDataSettings found no format for the photometric value and sample
        // layout, for example photometric 5 with ink names present.
        return rawDataSettings.getPixelDataFormat() != null;
    }

    // <inheritdoc />
    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return rawDataSettings;
    }

    /**
     * Gets the frame.
     *
     * @return The frame.
     */
    public final TiffFrame2 getFrame() {
        return frame;
    }

    /**
     * Sets the frame.
     *
     * @param value the value.
     */
    public final void setFrame(TiffFrame2 value) {
        // Compared by reference, so passing the current frame again skips the converter update and
        // the line size work.
        if (frame != value) {
            frame = value;
            this.codec.setFrame(frame);
            // Line size is bits per pixel times frame width rounded up to whole bytes: 24 bpp at
            // width 10 gives (240 + 7) / 8 = 30, and 1 bpp at width 10 gives 17 / 8 = 2.
            rawDataSettings.setLineSize(((dataOptions.getBitsPerPixel() * frame.getWidth()) + 7) / 8);
        }
    }

    /**
     * Gets the codec.
     *
     * @return The codec.
     */
    public final TiffRasterConverterFactory getCodec() {
        return codec;
    }

    // <inheritdoc />
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor2 pixelLoadCallback) {
        // Loaders made by cloneLoader share this stream, so the lock keeps one load's reset and
        // reads from interleaving with another's.
        synchronized (SynchronizedStream.syncRootOf(dataStream)) {
            // The shared stream is reset to offset 0 before it is wrapped, so the reader always
            // starts from a known position.
            dataStream.seek(0L, 0);
            DwgOutputStream newStream = new DwgOutputStream(dataStream);
            try {
                BinaryReader reader = BinaryReaderFactory.create(newStream, dataOptions.getByteOrder());
                // A new converter per call keeps read state out of the shared one; it gets the
                // frame first and is then handed to applyData with the instance converter.
                TiffRasterConverterFactory cloneCodec = this.createCodec(callback);
                cloneCodec.setFrame(frame);
                TiffTagApplier.applyData(cloneCodec, codec, null, null);
                cloneCodec.readStrip(reader, bounds, pixelLoadCallback);
            } finally {
                // Runs in finally, so the wrapper is closed even when the read throws.
                newStream.close();
            }
        }
    }

    // <inheritdoc />
    @Override
    public final void loadRawData(Rectangle2 bounds, RawDataSettings2 rawDataSettings, ByteRowSink rawDataLoadCallback) {
        synchronized (SynchronizedStream.syncRootOf(dataStream)) {
            dataStream.seek(0L, 0);
            DwgOutputStream newStream = new DwgOutputStream(dataStream);

            try {
                BinaryReader reader = BinaryReaderFactory.create(newStream, dataOptions.getByteOrder());
                TiffRasterConverterFactory cloneCodec = this.createCodec(callback);
                cloneCodec.setFrame(frame);
                // Only the raw path sets a tile map, and it uses this instance's settings; the
                // caller's rawDataSettings parameter, which shadows the field, goes to readTile.
                cloneCodec.setTileMap(this.rawDataSettings);
                TiffTagApplier.applyData(cloneCodec, codec, null, null);
                cloneCodec.readTile(reader, bounds, rawDataSettings, rawDataLoadCallback);
            } finally {
                newStream.close();
            }
        }
    }

    /**
     * Creates an {@code IDataLoader} that loads data that belongs to the current {@code Image}.
     *
     * @return A clone of the {@code IDataLoader}.
     */
    public final TiffRasterImage cloneLoader() {
        // Built under the same lock as the loads, so the clone sees a consistent stream, frame and
        // settings.
        synchronized (SynchronizedStream.syncRootOf(dataStream)) {
            TiffRasterImage image = new TiffRasterImage(dataOptions, dataStream, this.callback, codec, frame, rawDataSettings, width, height);
            SynchronizedStream other = getStreamCache();
            if (other != null) {
                // The reference count is raised before the clone stores the stream in its own
                // cache holder.
                other.addRef();
                image.pixelCache.add(other);
            }
            return image;
        }
    }

    /**
     * Disposes resources allocated by this {@code TiffRasterImage}.
     */
    public final void dispose() {
        // Only acts when the data stream is a SynchronizedStream; it is given to the ImageCache
        // singleton and the cache holder is emptied.
        SynchronizedStream other = getStreamCache();
        if (other != null) {
            ImageCache.getInstance().add(other);
            pixelCache.clear();
        }
    }

    /**
     * Create codec.
     *
     * @param callback Callback interface for streams components.
     * @return Returns specific raster codec for specific compression.
     */
    private TiffRasterConverterFactory createCodec(ImageSource callback) {
        // Reads dataOptions, width and height, so all three must be set before this call.
        switch (dataOptions.getCompression()) {
            case 1:
                return new TiffStripImage(dataOptions, width, height, callback);
            case 2:
            case 3:
            case 4:
                return new TiffRegionRenderer(dataOptions, width, height, callback);
            case 5: {
                DecoderTiffImage decoder = new DecoderTiffImage(dataOptions, width, height, callback);
                decoder.setPredictor(dataOptions.getPredictor());
                decoder.setSamplesPerPixel(dataOptions.getSamplesPerPixel() & 0xffff);
                decoder.setBitsPerSample(dataOptions.getBitsPerSample()[0] & 0xffff);
                // Row bytes is width times samples per pixel, such as 300 for 100 pixels with 3
                // samples; only this case also fixes the sample size at 8.
                decoder.setRowBytes(width * (dataOptions.getSamplesPerPixel() & 0xffff));
                decoder.setSampleSize(8);
                return decoder;
            }
            case 6:
                return new TiffIfdImage(dataOptions, width, height, callback);
            case 7:
                return new ByteArrayTiffImage(dataOptions, width, height, callback);
            case 8:
            case 32946: {
                // The local named codec shadows the field; codes 8, 32946 and 32773 get predictor,
                // samples, bits and row bytes but no sample size.
                RecoveryTiffImage codec = new RecoveryTiffImage(dataOptions, width, height, callback, true);
                codec.setPredictor(dataOptions.getPredictor());
                codec.setSamplesPerPixel(dataOptions.getSamplesPerPixel() & 0xffff);
                codec.setBitsPerSample(dataOptions.getBitsPerSample()[0] & 0xffff);
                codec.setRowBytes(width * (dataOptions.getSamplesPerPixel() & 0xffff));
                return codec;
            }
            case 32773: {
                PackBitsTiffImage codec = new PackBitsTiffImage(dataOptions, width, height, callback);
                codec.setPredictor(dataOptions.getPredictor());
                codec.setSamplesPerPixel(dataOptions.getSamplesPerPixel() & 0xffff);
                codec.setBitsPerSample(dataOptions.getBitsPerSample()[0] & 0xffff);
                codec.setRowBytes(width * (dataOptions.getSamplesPerPixel() & 0xffff));
                return codec;
            }

            default:
                // An unlisted code fails here, so the public constructor fails with it.
                throw new ArgumentOutOfRangeException(TextRun.concat(new String[]{"codec not supported - Codec #",
                        EnumNames.getName(TiffCompression.class, dataOptions.getCompression())}));
        }
    }

    /**
     * Assigns the data options.
     *
     * @param value The value.
     */
    private void assignDataOptions(RasterImageBase value) {
        dataOptions = value;
    }

    /**
     * Initializes the raw data settings.
     */
    private void initRawDataSettings() {
        RawDataSettings2 settings = new RawDataSettings2();
        // The palette is copied first so the photometric 3 case can test for it and the dithering
        // choice below can see it.
        settings.setColorPalette(dataOptions.getPalette());
        int photometric = dataOptions.getPhotometricInterpretation();
        int[] bitsPerSample = dataOptions.getBitsPerSample();
        int extraSamples = dataOptions.getExtraSample();
        switch (photometric) {
            case 0:
            case 1:
                // Two entries give grayscale with alpha, while one entry of 1 bit gives 1-bpp
                // indexed with a monochrome palette in place of any source palette; other lengths
                // leave the format null.
                if (bitsPerSample.length == 2) {
                    settings.setPixelDataFormat(PixelDataFormat2.getGrayscaleAlpha(
                            bitsPerSample[0] & 0xFFFF,
                            bitsPerSample[1] & 0xFFFF));
                } else if (bitsPerSample.length == 1) {
                    if ((bitsPerSample[0] & 0xffff) == 1) {
                        settings.setPixelDataFormat(PixelDataFormat2.getRgbIndexed1Bpp());
                        settings.setColorPalette(buildParagraphIcon.createMonochrome());
                    } else {
                        settings.setPixelDataFormat(PixelDataFormat2.getGrayscale(bitsPerSample[0] & 0xFFFF));
                    }
                }
                break;

            case 5:
                // With ink names present no CMYK format is chosen; five or more entries use the
                // first five as CMYKA, and exactly four give CMYK.
                if (dataOptions.getInkNames() == null) {
                    if (bitsPerSample.length >= 5) {
                        settings.setPixelDataFormat(PixelDataFormat2.getCmyka(
                                bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff,
                                bitsPerSample[3] & 0xffff, bitsPerSample[4] & 0xffff));
                    } else if (bitsPerSample.length == 4) {
                        settings.setPixelDataFormat(PixelDataFormat2.getCmyk(
                                bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff,
                                bitsPerSample[3] & 0xffff));
                    }
                }

                break;

            case 2:
                // Bits {8,8,8} give RGB of 8, 8, 8, while {8,8,8,8} or longer give RGBA from the
                // first four entries.
                if (bitsPerSample.length >= 4) {
                    settings.setPixelDataFormat(PixelDataFormat2.getRgba(
                            bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff,
                            bitsPerSample[3] & 0xffff));
                } else if (bitsPerSample.length == 3) {
                    settings.setPixelDataFormat(PixelDataFormat2.getRgb(
                            bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff));
                }

                break;
            case 3:
                // Indexed output needs a single sample and a palette; without a palette the format
                // stays null.
                if ((bitsPerSample.length == 1) && (settings.getColorPalette() != null)) {
                    settings.setPixelDataFormat(PixelDataFormat2.getRgbIndexed(bitsPerSample[0] & 0xffff));
                }

                break;

            case 6:
                // YCbCr and CIE Lab each need at least three entries and no extra samples; an
                // alpha sample leaves the format null.
                if ((bitsPerSample.length >= 3) && (extraSamples == 0)) {
                    settings.setPixelDataFormat(PixelDataFormat2.getYCbCr(
                            bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff));
                }

                break;
            case 8:
                if ((bitsPerSample.length >= 3) && (extraSamples == 0)) {
                    settings.setPixelDataFormat(PixelDataFormat2.getCieLab(
                            bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff));
                }

                break;
            default:
                break;
        }

        // Dithering method is 1 whenever any palette is set, including the monochrome one from the
        // 1-bit case, and 0 otherwise.
        settings.setDitheringMethod((settings.getColorPalette() != null) ? 1 : 0);

        rawDataSettings = settings;
    }

    /**
     * Gets the stream cache.
     *
     * @return The stream cache.
     */
    private SynchronizedStream getStreamCache() {
        // Callers treat a null result as meaning there is no stream to cache.
        return TypeUtils.castTo(this.dataStream, SynchronizedStream.class);
    }
}
