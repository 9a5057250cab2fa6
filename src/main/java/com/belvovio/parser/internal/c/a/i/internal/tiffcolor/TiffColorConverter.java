/*
 * Chooses and builds the decoder that turns raw TIFF strip or tile bytes into color pixels, and
 * composites translucent pixels over the configured background color. The constructor reads layout
 * values from the options once: background channels, compression, strip or tile offsets and byte
 * counts, and tile size. The frame and sources are attached later through the accessors. A caller
 * first obtains a table from createLookupTable, then passes it to createConverter, which picks a
 * decoder from the photometric code, channel bit depths, sample format and planar configuration.
 * Decoders are sized to one tile when the image is tiled and to the whole image otherwise. The
 * grayscale, palette and raw branches read the frame's options, so the frame must be set before
 * createConverter is called.
 */
package com.belvovio.parser.internal.c.a.i.internal.tiffcolor;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffFrame;
import com.belvovio.parser.internal.c.a.i.imageoptions.TiffOptions;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.channelmapping.AlphaChannelMapper;
import com.belvovio.parser.internal.c.a.i.internal.channelmapping.ChannelMapper;
import com.belvovio.parser.internal.c.a.i.internal.colorconversion.ChannelValueMapper;
import com.belvovio.parser.internal.c.a.i.internal.colorconversion.ColorDataConverter;
import com.belvovio.parser.internal.c.a.i.internal.core.ByteLookupTables;
import com.belvovio.parser.internal.c.a.i.internal.core.ColorProfileAccessor;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.AlphaChannelDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.AlphaMaskPixelWriter;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.ArrayHandler;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Brush2;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.ByteOrderBits;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.ChannelRgbDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.CodecArgbDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.CodecRgbDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.DeltaRgb24Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.DeltaRgb48LongDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.DeltaRgb48ScaledDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.ExtraSamplesPlanarDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Handler;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.MarkerHandler;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PaletteBitDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PaletteDeltaDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PalettePixelDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PixelDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PlanarRgb24Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PremultipliedAlphaPlanarDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PremultipliedRgba16Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PremultipliedRgba16PlanarDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PremultipliedRgba32Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PremultipliedRgba32PlanarDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PremultipliedRgba64Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PremultipliedRgba64PlanarDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.PremultipliedRgbaChannelDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Rgb24Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Rgb48LongDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Rgb48ScaledDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Rgba16Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Rgba16DeltaDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Rgba16PlanarDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Rgba32Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Rgba32PlanarDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.Rgba64Decoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.UnassociatedAlphaDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.UnassociatedAlphaPlanarDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.YCbCrCompressedDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.YCbCrDecoderBase;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.YCbCrDeltaDecoder;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoders.YCbCrInterleavedDecoder;
import com.belvovio.parser.internal.c.a.i.internal.util.Int32Formatter;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.i.sources.StreamSource;

/**
 * Common superclass for all color converters.
 */
public abstract class TiffColorConverter implements ColorProfileAccessor {
    /**
     * Image size given by the caller rather than read from tags; most decoders receive it only
     * when the image is not tiled, but the generic fallbacks in createAlphaConverter,
     * createRgbConverter and createRgbPixelConverter receive it in every case.
     */
    private final int width;
    private final int height;
    /**
     * Captured once at construction, so a later setOptions call does not change the value returned
     * by getCompression.
     */
    private final int compression;
    /**
     * The 8-bit background channels are split out once here so the blend loops do not have to
     * shift the background color for every pixel.
     */
    private final int backgroundRed;
    private final int backgroundGreen;
    private final int backgroundBlue;
    /**
     * Full ARGB background, including its own alpha byte, written unchanged over pixels whose
     * alpha is zero in blendBackgroundArgb.
     */
    private final int backgroundArgb;

    /**
     * Not final: setOptions replaces it, while the fields derived in the constructor keep the
     * values from the original options; isPremultiplied, getRowsPerStrip and createRawConverter
     * read whatever options are current.
     */
    private TiffOptions options;
    private StreamSource source;
    private StreamSource auxSource;
    private boolean alpha;
    /**
     * Backs both getRasterImage/setRasterImage and getFrame/setFrame, so either setter replaces
     * the frame seen by the other getter.
     */
    private TiffFrame frame;
    /**
     * Set to true only when a TileLength tag with at least one value is found; a TileWidth tag on
     * its own leaves the image treated as stripped.
     */
    private boolean tiled;
    private int tileWidth;
    private int tileLength;
    /**
     * Hold strip values at first and are replaced by tile values when tile offset or byte count
     * tags are present, so callers see a single list for either layout.
     */
    private long[] offsets;
    private long[]byteCounts;

    /**
     * Initializes a new instance of the TIFF color converters.
     *
     * @param options The TIFF file layout options.
     * @param width The image width.
     * @param height The image height.
     */
    protected TiffColorConverter(TiffOptions options, int width, int height) {
        // Checked first because every following statement dereferences the options.
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // A zero bit depth leaves no way to size samples, so construction fails here instead of
        // inside a decoder.
        if (options.getBitsPerPixel() == 0) {
            throw new TiffImageException("The bits per sample are not defined.");
        }

        // For a background of 0xFF336699 the split gives red 0x33, green 0x66 and blue 0x99; the
        // alpha byte is kept only in backgroundArgb.
        this.backgroundArgb = options.getBackgroundColor().toArgb();
        this.backgroundRed = (this.backgroundArgb >> 16) & 0xff;
        this.backgroundGreen = (this.backgroundArgb >> 8) & 0xff;
        this.backgroundBlue = (this.backgroundArgb) & 0xff;
        this.compression = options.getCompression();
        this.options = options;
        // Strip tags are read first as the default layout; the loop below overwrites them when
        // tile tags exist.
        this.offsets = options.getLongTagValues(273); // StripOffsets
        this.byteCounts = options.getLongTagValues(279); // StripByteCounts

        // Scans every tag, so if the same tile tag appears more than once, the last occurrence
        // wins.
        for (TiffDataType tag : this.options.getTags()) {
            if (tag.getTagId() == 324) { // TileOffsets
                this.offsets = this.options.getLongTagValues(324);
            }

            if (tag.getTagId() == 325) { // TileByteCounts
                this.byteCounts = this.options.getLongTagValues(325);
            }

            if (tag.getTagId() == 322) { // TileWidth
                // When the cast yields null or an empty array the tag is ignored and the field
                // keeps its default of zero; masking with 0xffff keeps only the low 16 bits as an
                // unsigned value.
                int[] tw = TypeUtils.cast(tag.getValue(), int[].class);
                if (tw != null && tw.length > 0) {
                    this.tileWidth = tw[0] & 0xffff;
                }
            }

            if (tag.getTagId() == 323) { // TileLength
                int[] tl = TypeUtils.cast(tag.getValue(), int[].class);
                if (tl != null && tl.length > 0) {
                    this.tileLength = tl[0] & 0xffff;
                    // Tiling is decided by this tag alone, so a TileLength without a TileWidth
                    // still marks the image tiled with a tile width of zero.
                    this.tiled = true;
                }
            }
        }

        // Assigned after the tag scan and never taken from the tags themselves.
        this.width = width;
        this.height = height;
    }

    @Override
    public final RasterImage getRasterImage() {
        return frame;
    }

    @Override
    public final void setRasterImage(RasterImage value) {
        // Stores the cast result in the same field that setFrame writes.
        frame = TypeUtils.cast(value, TiffFrame.class);
    }

    @Override
    public final StreamSource getSource() {
        return source;
    }

    @Override
    public final void setSource(StreamSource value) {
        source = value;
    }

    @Override
    public final StreamSource getAuxSource() {
        return auxSource;
    }

    @Override
    public final void setAuxSource(StreamSource value) {
        auxSource = value;
    }

    @Override
    public final boolean isAlpha() {
        return alpha;
    }

    @Override
    public final void setAlpha(boolean value) {
        alpha = value;
    }

    /**
     * Gets the TIFF frame.
     */
    public final TiffFrame getFrame() {
        return frame;
    }

    /**
     * Sets the TIFF frame.
     */
    public final void setFrame(TiffFrame value) {
        frame = value;
    }

    /**
     * Gets a value indicating whether color components are premultiplied or not.
     */
    public final boolean isPremultiplied() {
        // All three conditions must hold: the premultiply flag, the presence of extra samples, and
        // an alpha storage code of 1.
        return options.getPremultiplyComponents() && options.isExtraSamplesPresent() && options.getAlphaStorage() == 1;

    }

    /**
     * Gets the image width.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Gets the image height.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Gets the TIFF file layout options.
     */
    public final TiffOptions getOptions() {
        return options;
    }

    /**
     * Sets the TIFF file layout options.
     */
    public final void setOptions(TiffOptions value) {
        // Only the reference is swapped; offsets, byte counts, tile size, compression and
        // background were derived from the earlier options and stay as they were.
        options = value;
    }

    /**
     * Gets the compression code as was defined in a file header.
     */
    public final int getCompression() {
        return compression;
    }

    /**
     * Gets a value indicating whether the TIFF image contains tiles.
     */
    public final boolean isTiled() {
        return tiled;
    }

    /**
     * Gets the tile width if the image is tiled.
     */
    public final int getTileWidth() {
        return tileWidth;
    }

    /**
     * Gets the tile length if the image is tiled.
     */
    public final int getTileLength() {
        return tileLength;
    }

    /**
     * An array of the byte offsets to each strip or tile in the file.
     */
    public final long[] getOffsets() {
        return offsets;
    }

    /**
     * An array of the number of the byte counts of the respective strip or tile.
     */
    public final long[] getByteCounts() {
        return byteCounts;
    }

    /**
     * Computes the effective number of rows per strip, limited to the image length.
     */
    public static int computeRowsPerStrip(TiffOptions options) {
        // The tag value is treated as an unsigned 32-bit number; a value above Integer.MAX_VALUE
        // is clamped before it is compared with the image length.
        int imageLength = (int) options.getImageLength();
        long r0 = options.getRowsPerStrip();
        int rowsPerStrip = (r0 & 0xffffffffL) > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) r0;
        // Zero and oversize values both fall back to the image length: for a length of 100, a
        // RowsPerStrip of 0 gives 100, 0xFFFFFFFF clamps to Integer.MAX_VALUE and then gives 100,
        // and 16 stays 16.
        if (rowsPerStrip == 0 || rowsPerStrip > imageLength) {
            rowsPerStrip = imageLength;
        }
        return rowsPerStrip;
    }

    /**
     * Creates a lookup table for the specified TIFF file format options.
     *
     * @param packed The TIFF file layout options.
     * @return The lookup table as an array of ARGB pixels.
     */
    public static int[][] createLookupTable(BitPackedPixelWriter packed) {
        // Color mode 3 is the raw path; createConverter also checks this mode and builds
        // createRawConverter without a table, so returning null is expected there.
        if (packed.colorModes[0] == 3) {
            return null; // No lookup table for this mode.
        }

        // Photometric 0 and 1 build a gray ramp in opposite directions and 3 expands the color
        // map; for any other code the decoders chosen in createConverter take no table, so null is
        // returned.
        switch (packed.photometric) {
            case 0: // grayscale
            case 1:
                return createGrayscaleLut(packed);
            case 3: // palette
                return createPaletteLut(packed);
            default:
                return null;
        }
    }

    /**
     * Gets the effective value of the RowsPerStrip tag.
     */
    public final int getRowsPerStrip() {
        return computeRowsPerStrip(options);
    }

    /**
     * Creates a color converter.
     *
     * @param packed The TIFF file format layout.
     * @param lut The lookup table.
     * @param largeBuffers The large decoding buffers flag.
     * @return The color converter.
     */
    public final ColorDataConverter createConverter(BitPackedPixelWriter packed, int[][] lut, Rectangle rectangle, boolean largeBuffers) {
        // Stays null on any branch that finds no matching decoder, which leads to the exception at
        // the end instead of a null return.
        ColorDataConverter codec = null;

        // TIFF photometric interpretation codes
        switch (packed.photometric) {
            case 0:
            case 1:
            case 3:
                if (packed.colorModes[0] == 3) {
                    codec = createRawConverter(rectangle, packed.photometric);
                } else {
                    // createLutConverter throws when the table is null, so callers must pass the
                    // table built by createLookupTable for the same packed layout.
                    codec = createLutConverter(packed, lut, rectangle, largeBuffers);
                    // Takes the sample count from the frame's options and keeps its low 16 bits,
                    // which requires the frame to be set before this call.
                    codec.setSamplesPerPixel(frame.getFrameOptions().getSamplesPerPixel() & 0xffff);
                    // The alpha flag is forwarded only for grayscale, not for palette images.
                    if (packed.photometric == 1
                            || packed.photometric == 0) {
                        codec.setHasAlpha(packed.hasAlpha);
                    }
                }

                break;

            case 2: // RGB
                // The large-buffer branch throws itself for unsupported channel depths, while
                // createRgbaConverter returns null and leaves the throw to the end of this method.
                if (largeBuffers) {
                    codec = create16BitConverter(packed, rectangle);
                } else {
                    codec = createRgbaConverter(packed, rectangle);
                }

                break;

            case 5:
                // With an ink set present, no decoder is built for photometric 5, so the call ends
                // in the unsupported-options exception.
                if (packed.inkSet == null) {
                    codec = createAlphaConverter(packed, rectangle);
                }

                break;

            case 6:
                codec = createRgbPixelConverter(packed, rectangle);
                break;

            case 8:
                codec = createRgbConverter(packed, rectangle);
                break;

            default:
                break;
        }

        if (codec != null) {
            // A decoder that reports zero samples per pixel is normalized to one.
            codec.setSamplesPerPixel(codec.getSamplesPerPixel() == 0 ? 1 : codec.getSamplesPerPixel());
        } else {
            throw new TiffImageException("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
        }

        return codec;
    }

    /**
     * Applies the background color to the ARGB row of pixels.
     *
     * @param row The ARGB row of pixels.
     * @param index The row of pixels begin index.
     * @param width the row of pixels width in pixels.
     */
    public void blendBackgroundArgb(int[] row, int index, int width) {
        // Fully transparent pixels become the background color, fully opaque pixels are left as
        // they are, and others are mixed per channel with integer division. For red 200, alpha 128
        // and background red 0, the result is 200*128/255 = 100 plus 0, which gives 100.
        int end = index + width;
        for (int i = index; i < end; i++) {
            int alpha = (row[i] >> 24) & 0xff;
            if (alpha == 0) {
                row[i] = this.backgroundArgb;
            } else if (alpha != 0xff) {
                int red = (row[i] >> 16) & 0xff;
                int green = (row[i] >> 8) & 0xff;
                int blue = (row[i]) & 0xff;

                // The two truncated terms add up to at most 255, because c*a/255 + b*(255-a)/255
                // cannot exceed 255 when c and b are at most 255, so the mask never cuts a value.
                red = ((red * alpha / 0xff) + (this.backgroundRed * (0xff - alpha) / 0xff)) & 0xff;
                green = ((green * alpha / 0xff) + (this.backgroundGreen * (0xff - alpha) / 0xff)) & 0xff;
                blue = ((blue * alpha / 0xff) + (this.backgroundBlue * (0xff - alpha) / 0xff)) & 0xff;

                // The blended pixel is written fully opaque because the background has absorbed
                // the transparency.
                row[i] = 0xff000000
                        | (((red) & 0xff) << 16)
                        | (((green) & 0xff) << 8)
                        | ((blue & 0xff));
            }
        }
    }

    /**
     * Applies the background color to the ARGB row of pixels.
     *
     * @param row The ARGB64 row of pixels.
     * @param index The row of pixels begin index.
     * @param width the row of pixels width in pixels.
     */
    public void blendBackground64(long[] row, int index, int width) {
        final int min = 0;
        final int max = 0xffff;

        int end = index + width;
        // Each 8-bit background channel is widened to 16 bits by repeating its byte, so 0x33
        // becomes 0x3333, which is 0x33 * 257, and full intensity 0xff maps to 0xffff.
        long bgRed = ((long) this.backgroundRed << 8) | this.backgroundRed;
        long bgGreen = ((long) this.backgroundGreen << 8) | this.backgroundGreen;
        long bgBlue = ((long) this.backgroundBlue << 8) | this.backgroundBlue;
        long bgArgb64 = 0xffff000000000000L | (bgRed << 32) | (bgGreen << 16) | bgBlue;

        for (int i = index; i < end; i++) {
            // The signed shift copies the sign bit into the high bits, and the 0xffff mask removes
            // them so alpha is read as an unsigned 16-bit value.
            long alpha = (row[i] >> 48) & 0xffffL;
            if (alpha == 0) {
                row[i] = bgArgb64;
            } else if (alpha != 0xffff) {
                long red = (row[i] >> 32) & 0xffffL;
                long green = (row[i] >> 16) & 0xffffL;
                long blue = (row[i]) & 0xffffL;

                red = ((red * alpha / 0xffff) + (bgRed * (0xffff - alpha) / 0xffff));
                green = ((green * alpha / 0xffff) + (bgGreen * (0xffff - alpha) / 0xffff));
                blue = ((blue * alpha / 0xffff) + (bgBlue * (0xffff - alpha) / 0xffff));

                // The clamps hold each channel within its 16-bit field so the shifts in the final
                // pack cannot spill into a neighboring channel.
                if (red < min) {
                    red = min;
                } else if (red > max) {
                    red = max;
                }

                if (green < min) {
                    green = min;
                } else if (green > max) {
                    green = max;
                }

                if (blue < min) {
                    blue = min;
                } else if (blue > max) {
                    blue = max;
                }

                row[i] = 0xffff000000000000L | (red << 32) | (green << 16) | blue;
            }
        }
    }

    /**
     * Applies the byte lookup table to the specified region.
     *
     * @param buffer The buffer to update.
     * @param index The begin index of the bytes to update.
     * @param count The number of bytes to process
     */
    public static void applyLookupTable(byte[] buffer, int index, int count) {
        // Replaces each byte in place with its entry in the shared table, using the unsigned byte
        // value as the index; a count of zero or less leaves the buffer untouched.
        byte[] bytes = ByteLookupTables.getTable();

        while (count-- > 0) {
            buffer[index] = bytes[buffer[index] & 0xff];
            index++;
        }
    }

    /**
     * Expands the color map so that one packed key, a byte or a 16-bit sample, maps straight to
     * the ARGB pixels it holds. s0 is the bit depth, s1 the number of pixels per key, s2 the
     * number of bits in a key and tiffN the number of keys. At 4 bits, key 0xA3 yields {lut[10],
     * lut[3]}, because pixels are read from the most significant bits first.
     */
    public static int[][] createPaletteLut(BitPackedPixelWriter packed) {
        int s0 = packed.bitsPerSample;
        int s1 = 8 / s0;
        int s2 = 8;
        int tiffN = 256;

        if (s0 == 16) {
            s1 = 1;
            s2 = 16;
            tiffN = 65536;
        }

        // n is the number of colors a sample of this depth can address, for example 16 at 4 bits
        // or 65536 at 16 bits.
        int n = TypeUtils.roundToInt(MathHelper.pow(2.0, s0));
        int[] lut = null;
        IColorPalette palette = packed.palette;

        if (palette == null) {
            throw new TiffImageException("The color map is not defined in the palettized image.");
        }

        // The palette must have exactly 2^bits entries; for example a 4-bit image with a 256-entry
        // map is rejected.
        if (palette.getEntriesCount() != n) {
            throw new TiffImageException("Color map entries must contain 2**(bits per sample) values.");
        }

        lut = palette.getArgb32Entries();

        // Only these depths divide evenly into the key width and can be split per key; for other
        // depths s1 is never used.
        boolean splitBits = s0 == 1 || s0 == 2 || s0 == 4 || s0 == 8 || s0 == 16;

        int[][] result;

        // Planar data and the odd depths receive a single row holding the palette itself, which is
        // why the planar and odd-depth decoders read lut[0].
        if (packed.planarConfig != 2 && splitBits) {
            result = new int[tiffN][];

            int mask = ((1 << s0) - 1);

            for (int i = 0; i < tiffN; i++) {
                result[i] = new int[s1];
                for (int j = 0; j < s1; j++) {
                    int index = (i >> ((s2 - (j + 1) * s0)) & mask);
                    result[i][j] = lut[index];
                }
            }
        } else {
            result = new int[1][];
            result[0] = new int[n];
            // Copies exactly n entries into the single row of the table.
            System.arraycopy(lut, 0, result[0], 0, n);
        }

        return result;
    }

    /**
     * Builds an opaque gray ramp of 2^bits levels, then expands it per packed key as
     * createPaletteLut does. Photometric 1 rises from black and photometric 0 falls from white. At
     * 2 bits with photometric 1, step is 85 and the levels are 0, 85, 170 and 255; with
     * photometric 0 they are 255, 170, 85 and 0.
     */
    private static int[][] createGrayscaleLut(BitPackedPixelWriter packed) {
        int s0 = packed.bitsPerSample;
        int n = TypeUtils.roundToInt(MathHelper.pow(2.0, s0));
        int s1 = 8 / s0;// pixels per byte
        double scale = 1;
        int s2 = 8;
        int tiffN = 256;
        double tiffRange = 255;

        // At 16 bits the ramp runs in 16-bit units and is divided by 257 back to 8 bits; step
        // becomes 255*257/65535 = 1, so with photometric 0 the first level is round(65536/257) =
        // 255 and the last is round(1/257) = 0.
        if (s0 == 16) {
            scale = 257;
            s1 = 1;
            s2 = 16;
            tiffN = 65536;
            tiffRange = 65536;
        }

        int[] result = new int[n];
        double step = -1 * (255 * scale) / (n - 1);
        // Photometric 1 starts the ramp at zero and counts upward; any other code keeps the
        // downward ramp starting at tiffRange.
        if (packed.photometric == 1) {
            tiffRange = 0;
            step *= -1;
        }

        double c = tiffRange;
        for (int i = 0; i < n; i++) {
            int luma = TypeUtils.roundToInt(c / scale);
            // The same luma is written to red, green and blue with alpha 0xff, so every entry is
            // an opaque gray.
            result[i] = ((((luma << 8) | luma) << 8) | luma) | 0xff000000;
            c += step;
        }

        boolean splitBits = s0 == 1 || s0 == 2 || s0 == 4 || s0 == 8 || s0 == 16;

        int[][] lut;

        // Same per-key expansion as createPaletteLut; planar and odd depths keep the plain ramp as
        // the only row.
        if (packed.planarConfig != 2 && splitBits) {
            lut = new int[tiffN][];
            int mask = ((1 << s0) - 1);
            for (int i = 0; i < tiffN; i++) {
                lut[i] = new int[s1];
                for (int j = 0; j < s1; j++) {
                    int index = (i >> ((s2 - (j + 1) * s0)) & mask);
                    lut[i][j] = result[index];
                }
            }
        } else {
            lut = new int[1][];
            lut[0] = result;
        }

        return lut;
    }

    /**
     * Chooses a table-driven decoder by bit depth and planar layout. The planar and odd-depth
     * decoders receive lut[0], which holds the whole table only because createLookupTable skips
     * the per-key expansion in those cases. The chunky decoders receive the expanded table.
     */
    private ColorDataConverter createLutConverter(BitPackedPixelWriter packed, int[][] lut, Rectangle rectangle, boolean largeBuffers) {
        if (lut == null) {
            throw new ArgumentNullException("lut");
        }

        PixelDecoder codec;
        // Tiled images are decoded one tile at a time, so the decoder is sized to the tile instead
        // of the image.
        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileLength : this.height;

        if (packed.bitsPerSample == 16) {
            if (packed.planarConfig == 2) {
                codec = new PaletteDeltaDecoder(packed.bitsPerSample, packed.hasAlpha, w, h,
                        lut[0], rectangle);
            } else {
                codec = new PalettePixelDecoder(packed.bitsPerSample, w, h, lut,
                        rectangle, packed.byteOrder, largeBuffers);
            }
        } else if (packed.bitsPerSample == 1 || packed.bitsPerSample == 2 || packed.bitsPerSample == 4 || packed.bitsPerSample == 8) {
            if (packed.planarConfig == 2) {
                codec = new PaletteBitDecoder(packed.bitsPerSample, w, h, lut[0], rectangle);
            } else {
                codec = new Handler(packed.bitsPerSample, w, h, lut, rectangle);
            }
        } else {
            int[] bps = packed.sampleBits;

            // Depths other than 1, 2, 4, 8 and 16 go through a generic channel mapper that accepts
            // exactly one channel; for example, two 12-bit channels fail here and the message
            // reports "2".
            if (bps.length != 1) {
                throw new TiffImageException(StringUtils.concat(new String[]{"The grayscale color converter supports only single channel. Found ", Int32Formatter.format(bps.length), " channels instead."}));
            }

            // A single factor of 1 is used here, unlike the other fallbacks, which scale each
            // channel to 8 bits through computeScaleFactors.
            double[] scaleFactors = new double[]{1};

            ChannelValueMapper mapper = createChannelMapper(packed, bps, scaleFactors);

            codec = new ByteOrderBits(packed.bitsPerSample, w, h, lut[0], rectangle, mapper);
        }

        return codec;
    }

    /**
     * Used for photometric 2 without large buffers. Four or more channels select by sample format,
     * with 1 taking the premultiplied decoders and 0 or 2 the others; three channels ignore sample
     * format. Any other format with four or more channels, and any count below three, leaves codec
     * null, and createConverter then throws.
     */
    private ColorDataConverter createRgbaConverter(BitPackedPixelWriter packed, Rectangle rectangle) {
        PixelDecoder codec = null;
        int[] bps = packed.sampleBits;
        int bpp = packed.bitsPerSample;
        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileLength : this.height;

        if (bps.length >= 4) {
            if (packed.sampleFormat == 1) {
                // Only the first four channels need to be 8 bits; extra channels are allowed as
                // long as the total is a multiple of 8, so {8,8,8,8,8} at 40 bits per pixel takes
                // this path.
                if (bpp >= 32 && bpp % 8 == 0 && (bps[0] & 0xffff) == 8 && (bps[1] & 0xffff) == 8 && (bps[2] & 0xffff) == 8 && (bps[3] & 0xffff) == 8) {
                    if (packed.planarConfig == 2) {
                        codec = new PremultipliedRgba32PlanarDecoder(bpp, w, h, rectangle);
                    } else {
                        codec = new PremultipliedRgba32Decoder(bpp, w, h, rectangle);
                    }
                } else if (bpp == 64 && (bps[0] & 0xffff) == 16 && (bps[1] & 0xffff) == 16 && (bps[2] & 0xffff) == 16 && (bps[3] & 0xffff) == 16) {
                    if (packed.planarConfig == 2) {
                        codec = new PremultipliedRgba64PlanarDecoder(bpp, w, h, rectangle, packed.byteOrder);
                    } else {
                        codec = new PremultipliedRgba64Decoder(bpp, w, h, rectangle, packed.byteOrder);
                    }
                } else {
                    // Other depths are decoded channel by channel, each scaled to 8 bits by its
                    // own factor.
                    double[] scaleFactors = computeScaleFactors(bps);

                    ChannelValueMapper mapper = createChannelMapper(packed, bps, scaleFactors);

                    codec = new PremultipliedRgbaChannelDecoder(bpp, w, h, rectangle, mapper);
                }
            } else if (packed.sampleFormat == 2 || packed.sampleFormat == 0) {
                if (bpp >= 32 && bpp % 8 == 0 && (bps[0] & 0xffff) == 8 && (bps[1] & 0xffff) == 8 && (bps[2] & 0xffff) == 8 && (bps[3] & 0xffff) == 8) {
                    if (packed.planarConfig == 2) {
                        codec = new Rgba32PlanarDecoder(bpp, w, h, rectangle);
                    } else {
                        codec = new Rgba32Decoder(bpp, w, h, rectangle);
                    }
                } else if (bpp == 64 && (bps[0] & 0xffff) == 16 && (bps[1] & 0xffff) == 16 && (bps[2] & 0xffff) == 16 && (bps[3] & 0xffff) == 16) {
                    if (packed.planarConfig == 2) {
                        codec = new Rgba16DeltaDecoder(bpp, w, h, rectangle, packed.byteOrder);
                    } else {
                        codec = new Rgba64Decoder(bpp, w, h, rectangle, packed.byteOrder);
                    }
                } else {
                    double[] scaleFactors = computeScaleFactors(bps);
                    ChannelValueMapper mapper = createChannelMapper(packed, bps, scaleFactors);
                    codec = new CodecArgbDecoder(bpp, w, h, rectangle, mapper);
                }
            }
        } else if (bps.length >= 3) {
            // A multiple of 8 of at least 24 bits with three 8-bit leading channels uses the fixed
            // 24-bit decoders; 48 bits of 16-bit channels use the 48-bit ones.
            if (bpp >= 24 && bpp % 8 == 0 && (bps[0] & 0xffff) == 8 && (bps[1] & 0xffff) == 8 && (bps[2] & 0xffff) == 8) {
                if (packed.planarConfig == 2) {
                    codec = new DeltaRgb24Decoder(bpp, w, h, rectangle);
                } else {
                    codec = new Rgb24Decoder(bpp, w, h, rectangle);
                }
            } else if (bpp == 48 && (bps[0] & 0xffff) == 16 && (bps[1] & 0xffff) == 16 && (bps[2] & 0xffff) == 16) {
                if (packed.planarConfig == 2) {
                    codec = new DeltaRgb48ScaledDecoder(bpp, w, h, rectangle, packed.byteOrder);
                } else {
                    codec = new Rgb48ScaledDecoder(bpp, w, h, rectangle, packed.byteOrder);
                }
            } else {
                double[] scaleFactors = computeScaleFactors(bps);
                ChannelValueMapper mapper = createChannelMapper(packed, bps, scaleFactors);
                codec = new CodecRgbDecoder(bpp, w, h, rectangle, mapper);
            }
        }

        return codec;
    }

    /**
     * Used for photometric 2 with large buffers. It accepts exactly four or exactly three
     * channels, all 16 bits; anything else throws here with the channel depths listed, separated
     * by commas.
     */
    private ColorDataConverter create16BitConverter(BitPackedPixelWriter packed, Rectangle rectangle) {
        PixelDecoder codec = null;
        int[] bits = packed.sampleBits;
        int bpp = packed.bitsPerSample;
        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileLength : this.height;

        if (bits.length == 4 && (bits[0] & 0xffff) == 16 && (bits[1] & 0xffff) == 16 && (bits[2] & 0xffff) == 16 && (bits[3] & 0xffff) == 16) {
            // Sample format 1 selects the premultiplied decoders; every other value, not only 0 or
            // 2, selects the plain ones.
            if (packed.sampleFormat == 1) {
                if (packed.planarConfig == 2) {
                    codec = new PremultipliedRgba16PlanarDecoder(bpp, w, h, rectangle, packed.byteOrder);
                } else {
                    codec = new PremultipliedRgba16Decoder(bpp, w, h, rectangle, packed.byteOrder);
                }
            } else {
                if (packed.planarConfig == 2) {
                    codec = new Rgba16PlanarDecoder(bpp, w, h, rectangle, packed.byteOrder);
                } else {
                    codec = new Rgba16Decoder(bpp, w, h, rectangle, packed.byteOrder);
                }
            }
        } else if (bits.length == 3 && (bits[0] & 0xffff) == 16 && (bits[1] & 0xffff) == 16 && (bits[2] & 0xffff) == 16) {
            if (packed.planarConfig == 2) {
                codec = new DeltaRgb48LongDecoder(bpp, w, h, rectangle, packed.byteOrder);
            } else {
                codec = new Rgb48LongDecoder(bpp, w, h, rectangle, packed.byteOrder);
            }
        }

        if (codec == null) {
            String message = "Unsupported bits per sample (";
            for (int i = 0; i < bits.length; i++) {
                message = StringUtils.appendInt(message, bits[i]);
                if (i < bits.length - 1) {
                    message = StringUtils.concat(message, ", ");
                }
            }
            message = StringUtils.concat(message, ").");

            throw new TiffImageException(message);
        }

        return codec;
    }

    /**
     * Used for photometric 5, and the only builder that passes packed.sourceData to its decoders.
     * Sample formats 1 and 0 need at least four channels, and format 2 needs more than four with
     * the first five at 8 bits. Only format 0 has a generic fallback; other depths under formats 1
     * and 2 return null.
     */
    private ColorDataConverter createAlphaConverter(BitPackedPixelWriter packed, Rectangle rectangle) {
        PixelDecoder codec = null;
        int[] bps = packed.sampleBits;
        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileLength : this.height;

        if (packed.sampleFormat == 1 && bps.length >= 4) {
            int bpp = packed.bitsPerSample;
            
            if (bpp >= 32 && bpp % 8 == 0 && (bps[0] & 0xffff) == 8 && (bps[1] & 0xffff) == 8 && (bps[2] & 0xffff) == 8 && (bps[3] & 0xffff) == 8) {
                if (packed.planarConfig == 2) {
                    codec = new PremultipliedAlphaPlanarDecoder(packed.sourceData, bpp, w, h, rectangle);
                } else {
                    codec = new AlphaMaskPixelWriter(packed.sourceData, bpp, w, h, rectangle);
                }
            }
        } else if (packed.sampleFormat == 0 && bps.length >= 4) {
            int bpp = packed.bitsPerSample;

            if (bpp >= 32 && bpp % 8 == 0 && (bps[0] & 0xffff) == 8 && (bps[1] & 0xffff) == 8 && (bps[2] & 0xffff) == 8 && (bps[3] & 0xffff) == 8) {
                if (packed.planarConfig == 2) {
                    codec = new UnassociatedAlphaPlanarDecoder(packed.sourceData, bpp, w, h, rectangle);
                } else {
                    codec = new UnassociatedAlphaDecoder(packed.sourceData, bpp, w, h, rectangle);
                }
            } else {
                double[] scaleFactors = computeScaleFactors(bps);
                ChannelValueMapper mapper = createChannelMapper(packed, bps, scaleFactors);
                // This fallback is given the full image width and height even when the image is
                // tiled.
                codec = new AlphaChannelDecoder(packed.sourceData, packed.bitsPerSample, this.width, this.height, rectangle, mapper);
            }
        } else if (packed.sampleFormat == 2 && bps.length > 4) {
            if ((bps[0] & 0xffff) == 8 && (bps[1] & 0xffff) == 8 && (bps[2] & 0xffff) == 8 && (bps[3] & 0xffff) == 8 && (bps[4] & 0xffff) == 8) {
                if (packed.planarConfig == 2) {
                    codec = new ExtraSamplesPlanarDecoder(packed.sourceData, packed.bitsPerSample, w, h, rectangle);
                } else {
                    codec = new MarkerHandler(packed.sourceData, packed.bitsPerSample, w, h, rectangle);
                }
            }
        }

        return codec;
    }

    /**
     * Used for photometric 8; only sample format 0 with at least three channels is handled, and
     * every other layout returns null. The generic fallback is sized to the full image even when
     * tiled.
     */
    private ColorDataConverter createRgbConverter(BitPackedPixelWriter packed, Rectangle rectangle) {
        PixelDecoder codec = null;
        int[] bps = packed.sampleBits;
        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileLength : this.height;

        if (bps.length >= 3 && packed.sampleFormat == 0) {
            int bpp = packed.bitsPerSample;
            
            if (bpp >= 24 && bpp % 8 == 0 && (bps[0] & 0xffff) == 8 && (bps[1] & 0xffff) == 8 && (bps[2] & 0xffff) == 8) {
                if (packed.planarConfig == 2) {
                    codec = new PlanarRgb24Decoder(packed.bitsPerSample, w, h, rectangle);
                } else {
                    codec = new Brush2(packed.bitsPerSample, w, h, rectangle);
                }
            } else {
                double[] scaleFactors = computeScaleFactors(bps);
                ChannelValueMapper mapper = createChannelMapper(packed, bps, scaleFactors);
                codec = new ChannelRgbDecoder(packed.bitsPerSample, this.width, this.height, rectangle, mapper);
            }
        }

        return codec;
    }

    /**
     * Used for photometric 6. It follows the same rules as createRgbConverter, but also hands the
     * whole packed layout to each decoder, and the fallback is likewise sized to the full image.
     */
    private ColorDataConverter createRgbPixelConverter(BitPackedPixelWriter packed, Rectangle rectangle) {
        YCbCrDecoderBase codec = null;
        int[] bps = packed.sampleBits;
        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileLength : this.height;

        if (bps.length >= 3 && packed.sampleFormat == 0) {
            int bpp = packed.bitsPerSample;
            
            if (bpp >= 24 && bpp % 8 == 0 && (bps[0] & 0xffff) == 8 && (bps[1] & 0xffff) == 8 && (bps[2] & 0xffff) == 8) {
                if (packed.planarConfig == 2) {
                    codec = new YCbCrDeltaDecoder(packed.bitsPerSample, w, h, rectangle, packed);
                } else {
                    codec = new YCbCrInterleavedDecoder(packed.bitsPerSample, w, h, rectangle, packed);
                }
            } else {
                double[] scaleFactors = computeScaleFactors(bps);
                ChannelValueMapper mapper = createChannelMapper(packed, bps, scaleFactors);
                codec = new YCbCrCompressedDecoder(packed.bitsPerSample, this.width, this.height, rectangle, packed, mapper);
            }
        }

        return codec;
    }

    private ColorDataConverter createRawConverter(Rectangle rectangle, int photometric) {
        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileLength : this.height;
        // Bit depth comes from the frame's options and byte order from the current options; the
        // last flag is true only for photometric 1.
        return new ArrayHandler(frame.getFrameOptions().getBitsPerPixel(), w, h, rectangle, options.getByteOrder(), photometric == 1);
    }

    /**
     * Gets the scale factors for each channels
     *
     * @return array of scale factors
     */
    protected static double[] computeScaleFactors(int[] bps) {
        // Each factor maps a channel's maximum value onto 255: 8 bits give 1, 4 bits give 255/15 =
        // 17, 1 bit gives 255, and 16 bits give 255/65535, about 0.0039.
        final int s = 0xff;//8 bit color
        double[] scaleFactors = new double[bps.length];
        for (int i = 0; i < scaleFactors.length; i++) {
            scaleFactors[i] = (double) s / (double) ((1 << bps[i]) - 1);
        }

        return scaleFactors;
    }

    /**
     * Planar data gets an AlphaChannelMapper and interleaved data a ChannelMapper, both built from
     * the same depths and factors.
     */
    private static ChannelValueMapper createChannelMapper(BitPackedPixelWriter packed, int[] bps, double[] scaleFactors) {
        ChannelMapper mapper;

        if (packed.planarConfig == 2) {
            mapper = new AlphaChannelMapper(bps, scaleFactors);
        } else {
            mapper = new ChannelMapper(bps, scaleFactors);
        }

        return mapper;
    }
}
