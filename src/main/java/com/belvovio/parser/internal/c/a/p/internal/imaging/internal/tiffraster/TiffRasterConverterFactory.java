/*
 * Chooses and builds the raw-data converter for a TIFF strip or tile layout, after the constructor
 * has checked that the strip/tile offsets and byte counts exist and have equal lengths.
 * createConverter is the public entry point: with no settings it uses the plain converter, and
 * otherwise it switches on photometricInterpretation and hands off to one private builder per
 * color model. Each builder reads bit depths, planar layout and compression from a TiffImageInfo
 * and sizes its converter to one tile when the image is tiled, or to the whole image otherwise. A
 * builder that finds no match returns null, which createConverter turns into an ImageException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.DefaultRawDataConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.DoubleItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.MinIsWhite8BitConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.MinIsWhiteConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.MultiSampleConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.NamedClassItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.Rgb16Converter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.Sample16Converter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawdata.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.LinqEnumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.options.JpegEncoder;

public abstract class TiffRasterConverterFactory extends BooleanItem {
    /**
     * Assigned only when both offset arrays pass the constructor checks.
     */
    private final ImageSource converterFactory;
    /**
     * Stays null until setTileMap is called; the constructor never sets it.
     */
    private RawDataSettings2 tileMap;

    protected TiffRasterConverterFactory(JpegEncoder ifd, int tempWidth, int tempHeight, ImageSource converterFactory) {
        super(ifd, tempWidth, tempHeight);

        // The null check runs first, so the length comparison below never dereferences a missing
        // array.
        if (getStripOffsets() == null || getStripByteCounts() == null) {
            throw new ImageException(
                    "Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        } else if (getStripOffsets().length != getStripByteCounts().length) {
            throw new ImageException(
                    "Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        } else {
            this.converterFactory = converterFactory;
        }
    }

    public final ImageSource getConverterFactory() {
        return converterFactory;
    }

    public final RawDataSettings2 getTileMap() {
        return tileMap;
    }

    public final void setTileMap(RawDataSettings2 value) {
        tileMap = value;
    }

    /**
     * Subclasses read one strip of the rectangle from a reader already positioned at that strip.
     */
    public abstract void readStrip(BinaryReader positionedSource, Rectangle2 rect,
            PixelProcessor2 canvas);

    /**
     * Subclasses read one tile of the rectangle and write its rows into the pixel sink.
     */
    public abstract void readTile(BinaryReader positionedSource, Rectangle2 rect,
            RawDataSettings2 settings, ByteRowSink pixels);

    /**
     * Does nothing by default; subclasses can override it to move their own read position.
     */
    public void seekTo(long seekOffset) {
    }

    /**
     * Returns a converter whose rows-per-strip is at least 1; unknown photometric values, such as
     * 4 or 7, leave the converter null and end in the exception below.
     */
    public final DescriptorItem createConverter(RawDataSettings2 settings, TiffImageInfo image,
            Rectangle2 rect) {
        DescriptorItem converter = null;

        // Without settings the photometric value is ignored and the raw bits are passed through by
        // the plain converter.
        if (settings == null) {
            converter = createDefaultConverter(image, rect);
        } else {
            switch (image.photometricInterpretation) {
                case 6:
                    converter = createYCbCrConverter(image, rect);
                    break;
                // Separated-sample data gets a converter only when there is no image description;
                // with a description the converter stays null and the call fails.
                case 5:
                    if (image.imageDescription == null) {
                        converter = createSeparateSamplesConverter(image, rect);
                        if (converter != null) {
                            // The MinIsWhite converter is attached to the one just built; if the
                            // sample depths are unequal it throws before createConverter returns.
                            converter.setMinIsWhiteConverter(createMinIsWhiteConverter(image, rect));
                        }
                    }
                    break;
                case 2:
                    converter = createRgbConverter(image, rect);
                    break;
                case 0:
                case 1:
                case 3:
                    converter = createBitPackedConverter(image, rect);
                    if (converter != null) {
                        // Only value 0 gets the MinIsWhite inversion converter; values 1 and 3
                        // keep the bit-packed converter alone.
                        if (image.photometricInterpretation == 0) {
                            converter.setMinIsWhiteConverter(createMinIsWhiteConverter(image, rect));
                        }

                        // Masking with 0xffff reads the frame option as an unsigned 16-bit value,
                        // so a stored -1 becomes 65535 rather than a negative count.
                        converter.setRowsPerStrip(getFrame().getOptions().getRowsPerStrip() & 0xffff);
                    }
                    break;
                case 8:
                    converter = createLabConverter(image, rect);
                    break;
            }
        }

        if (converter == null) {
            throw new ImageException(
                    "The specified Tiff file format options are not supported. Cannot create raw data converter.");
        }

        // a converter always handles at least one row per strip
        converter.setRowsPerStrip(converter.getRowsPerStrip() == 0 ? 1 : converter.getRowsPerStrip());
        return converter;
    }

    /**
     * Sizes the converter to a single tile when the image is tiled, because each call converts one
     * tile at a time; otherwise it uses the full image width and height.
     */
    private DescriptorItem createDefaultConverter(
            TiffImageInfo image, Rectangle2 rect
    ) {
        int bitsPerPixel = image.bitsPerPixel;
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileHeight() : getHeight();

        return new DefaultRawDataConverter(bitsPerPixel, width, height, rect);
    }

    /**
     * Handles single-sample data only; with two or more samples it returns null, so
     * createConverter throws.
     */
    private DescriptorItem createBitPackedConverter(
            TiffImageInfo image, Rectangle2 rect
    ) {
        DescriptorItem converter = null;
        final int bitsPerPixel = image.bitsPerPixel;
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileHeight() : getHeight();

        // Compression value 1 goes straight to the plain converter, bypassing the depth checks.
        if (image.compression == 1) {
            return createDefaultConverter(image, rect);
        }

        if (image.bitsPerSample.length == 1) {
            switch (bitsPerPixel) {
                case 1:
                case 2:
                case 4:
                case 8:
                    // Depths 1, 2, 4 and 8 bits share one converter; 16 bits also passes the
                    // predictor, and any other depth, such as 12, falls back to the plain
                    // converter.
                    converter = new DoubleItem(bitsPerPixel, width, height, rect);
                    break;
                case 16:
                    converter = new Sample16Converter(
                            bitsPerPixel, width, height, rect, image.predictor);
                    break;
                default:
                    converter = createDefaultConverter(image, rect);
                    break;
            }
        }

        return converter;
    }

    /**
     * Unlike the other builders, this one throws instead of returning null when the sample depths
     * are not uniform.
     */
    private DescriptorItem createMinIsWhiteConverter(
            TiffImageInfo image, Rectangle2 rect
    ) {
        final int[] bitsPerSample = image.bitsPerSample;
        // Held in a one-element array so the anonymous predicate below can read it.
        final int[] bitsPerPixel = {image.bitsPerPixel};
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileHeight() : getHeight();

        // every sample must take an equal share of the pixel bits
        if (bitsPerSample.length >= 1 && new LinqEnumerable<>(Integer.class,
                ArrayHelper2.asIterable(ArrayHelper2.toBoxedArray(bitsPerSample))).
                all(new Functions.Func1<Integer, Boolean>() {
                    @Override
                    public Boolean invoke(Integer b) {
                        // Integer division sets the required depth: 24 bits per pixel over 3
                        // samples needs every sample to be 8, and 25 over 3 also gives 8, so a
                        // stray bit is tolerated.
                        return (b & 0xFFFF) == bitsPerPixel[0] / bitsPerSample.length;
                    }
                })) {
            AsciiString minIsWhiteRawDataConverter;

            // Only the first depth is checked here, which is enough because the predicate has
            // already made all depths equal; 8 and 16 bits get dedicated converters, and any other
            // depth gets the general one.
            switch (bitsPerSample[0]) {
                case 8:
                    minIsWhiteRawDataConverter = new MinIsWhite8BitConverter(
                            bitsPerPixel[0],
                            width, height,
                            rect);
                    break;
                case 16:
                    minIsWhiteRawDataConverter = new NamedClassItem(
                            bitsPerPixel[0],
                            width, height,
                            rect,
                            image.predictor);
                    break;
                default:
                    minIsWhiteRawDataConverter = new MinIsWhiteConverter(
                            bitsPerSample,
                            width, height,
                            rect);
                    break;
            }

            return minIsWhiteRawDataConverter;
        }

        throw new ImageException(
                "The specified Tiff file format options are not supported. Cannot create MinIsWhite raw data converter.");
    }

    /**
     * Returns null when there are fewer than 3 samples, which createConverter turns into an
     * exception.
     */
    private DescriptorItem createRgbConverter(
            TiffImageInfo image, Rectangle2 rect
    ) {
        if (image.compression == 1) {
            return createDefaultConverter(image, rect);
        }

        AsciiString converter = null;
        final int[] bitsPerSample = image.bitsPerSample;
        final int bitsPerPixel = image.bitsPerPixel;
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileHeight() : getHeight();

        // Four or more samples: 8,8,8,8 at 32 bits per pixel uses the byte converter; 16,16,16,16
        // at exactly 64 uses the 16-bit converter with the predictor; anything else, for example
        // 10,10,10,2, uses the general multi-sample converter.
        if (bitsPerSample.length >= 4) {
            if (bitsPerPixel >= 32 &&
                    ((bitsPerPixel % 8) == 0) &&
                    (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 &&
                    (bitsPerSample[2] & 0xFFFF) == 8 &&
                    (bitsPerSample[3] & 0xFFFF) == 8) {
                converter = new ObjectItem(bitsPerPixel, width, height, rect);
            } else if (bitsPerPixel == 64 &&
                    (bitsPerSample[0] & 0xFFFF) == 16 &&
                    (bitsPerSample[1] & 0xFFFF) == 16 &&
                    (bitsPerSample[2] & 0xFFFF) == 16 &&
                    (bitsPerSample[3] & 0xFFFF) == 16) {
                converter = new Rgb16Converter(bitsPerPixel, width, height, rect, image.predictor);
            } else {
                // The bit count passed here is the sum of the sample depths, not
                // image.bitsPerPixel, so the converter's stride follows the declared samples.
                converter = new MultiSampleConverter(
                        bitsPerSample,
                        BooleanItem.sumBitsPerSample(bitsPerSample),
                        width, height,
                        rect);
            }
        } else if (bitsPerSample.length >= 3) {
            if (bitsPerPixel >= 24 &&
                    ((bitsPerPixel % 8) == 0) &&
                    (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 &&
                    (bitsPerSample[2] & 0xFFFF) == 8) {
                converter = new ObjectItem(bitsPerPixel, width, height, rect);
            } else if (bitsPerPixel == 48 &&
                    (bitsPerSample[0] & 0xFFFF) == 16 &&
                    (bitsPerSample[1] & 0xFFFF) == 16 &&
                    (bitsPerSample[2] & 0xFFFF) == 16) {
                converter = new Rgb16Converter(bitsPerPixel, width, height, rect, image.predictor);
            } else {
                converter = new MultiSampleConverter(
                        bitsPerSample,
                        BooleanItem.sumBitsPerSample(bitsPerSample),
                        width, height,
                        rect);
            }
        }

        return converter;
    }

    private DescriptorItem createSeparateSamplesConverter(
            TiffImageInfo image, Rectangle2 rect
    ) {
        if (image.compression == 1) {
            return createDefaultConverter(image, rect);
        }

        AsciiString converter = null;
        final int[] bitsPerSample = image.bitsPerSample;
        final int bitsPerPixel = image.bitsPerPixel;
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileHeight() : getHeight();

        // With planar value 1, only 8-bit depths over four or more samples get a converter; other
        // depths return null.
        if (image.planarConfiguration == 1 && bitsPerSample.length >= 4) {
            if (image.bitsPerPixel >= 32 &&
                    ((image.bitsPerPixel % 8) == 0) &&
                    (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 &&
                    (bitsPerSample[2] & 0xFFFF) == 8 &&
                    (bitsPerSample[3] & 0xFFFF) == 8) {
                converter = new ObjectItem(bitsPerPixel, width, height, rect);
            }
        } else if (image.planarConfiguration == 0 && bitsPerSample.length >= 4) {
            if (image.bitsPerPixel >= 32 &&
                    ((image.bitsPerPixel % 8) == 0) &&
                    (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 &&
                    (bitsPerSample[2] & 0xFFFF) == 8 &&
                    (bitsPerSample[3] & 0xFFFF) == 8) {
                converter = new ObjectItem(bitsPerPixel, width, height, rect);
            } else {
                converter = new MultiSampleConverter(
                        bitsPerSample,
                        BooleanItem.sumBitsPerSample(bitsPerSample),
                        width, height,
                        rect);
            }
        } else if (image.planarConfiguration == 2 && bitsPerSample.length > 4) {
            if ((bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 &&
                    (bitsPerSample[2] & 0xFFFF) == 8 &&
                    (bitsPerSample[3] & 0xFFFF) == 8 &&
                    (bitsPerSample[4] & 0xFFFF) == 8) {
                converter = new ObjectItem(bitsPerPixel, width, height, rect);
            }
        }

        return converter;
    }

    /**
     * Accepts only planar value 0 with three or more samples: 8-bit depths use the byte converter,
     * and any other depths use the multi-sample converter.
     */
    private DescriptorItem createLabConverter(
            TiffImageInfo image, Rectangle2 rect
    ) {
        if (image.compression == 1) {
            return createDefaultConverter(image, rect);
        }

        AsciiString converter = null;
        final int[] bitsPerSample = image.bitsPerSample;
        final int bitsPerPixel = image.bitsPerPixel;
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileHeight() : getHeight();

        if (bitsPerSample.length >= 3 && image.planarConfiguration == 0) {
            if (image.bitsPerPixel >= 24 &&
                    ((image.bitsPerPixel % 8) == 0) &&
                    (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 &&
                    (bitsPerSample[2] & 0xFFFF) == 8) {
                converter = new ObjectItem(bitsPerPixel, width, height, rect);
            } else {
                converter = new MultiSampleConverter(
                        bitsPerSample,
                        BooleanItem.sumBitsPerSample(bitsPerSample),
                        width, height,
                        rect);
            }
        }

        return converter;
    }

    /**
     * Uses the same rules as the Lab builder: three or more samples with planar value 0, otherwise
     * null.
     */
    private DescriptorItem createYCbCrConverter(
            TiffImageInfo image, Rectangle2 rect
    ) {
        if (image.compression == 1) {
            return createDefaultConverter(image, rect);
        }

        AsciiString converter = null;
        final int[] bitsPerSample = image.bitsPerSample;
        final int bitsPerPixel = image.bitsPerPixel;
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileHeight() : getHeight();


        if (bitsPerSample.length >= 3 && image.planarConfiguration == 0) {
            if (image.bitsPerPixel >= 24 &&
                    ((image.bitsPerPixel % 8) == 0) &&
                    (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 &&
                    (bitsPerSample[2] & 0xFFFF) == 8) {
                converter = new ObjectItem(bitsPerPixel, width, height, rect);
            } else {
                converter = new MultiSampleConverter(
                        bitsPerSample,
                        BooleanItem.sumBitsPerSample(bitsPerSample),
                        width, height,
                        rect);
            }
        }

        return converter;
    }
}
