package com.belvovio.parser.internal.c.a.s.internal.tiff4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colorconversion.RawColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.colorconversion.SampleUnpacker;
import com.belvovio.parser.internal.c.a.s.internal.decoding.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imagestreams.ImageStreamSource;
import com.belvovio.parser.internal.c.a.s.internal.memorystreams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams2.ByteMapTable;
import com.belvovio.parser.internal.streams2.ImageDataSource;
import com.belvovio.parser.internal.c.a.s.internal.tagsets.ImageTagSet;
import com.belvovio.parser.internal.c.a.s.internal.tiffdirectory.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.tiffexceptions.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.tiffcolor.YCbCrLookupBase;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Keeps the directory-derived layout (strip or tile offsets and byte counts, tile size, samples
 * per pixel) and the background channels, and builds the RowConverter or YCbCr converter that
 * matches the directory through createConverter.
 */
public abstract class ColorConverterBase implements ImageDataSource {

    private ImageStreamSource colorStream;
    private ImageStreamSource alphaStream;
    private boolean ready;
    private TiffPage page;

    private int width;
    private int height;


    private ImageDirectory directory;
    private final int samplesPerPixel;

    /**
     * Set only when a TileLength tag with at least one value is present. Converters then take
     * tileWidth and tileHeight as their row geometry instead of the image size.
     */
    protected boolean tiled;
    protected int tileWidth;
    protected int tileHeight;

    /**
     * Strip offsets by default, replaced by the tile offsets when a TileOffsets tag is present;
     * byteCounts follows the same rule with TileByteCounts.
     */
    protected long[] offsets;
    protected long[] byteCounts;

    /**
     * Channels of the directory background color, split once in the constructor so the
     * alpha-flattening loops need not unpack backgroundArgb for every pixel.
     */
    private int backgroundRed;
    private int backgroundGreen;
    private int backgroundBlue;
    private int backgroundArgb;

    /**
     * Rejects a null directory and a zero bit depth before any field is read, because the lookups
     * and the converter choice all depend on bitsPerSample.
     */
    protected ColorConverterBase(ImageDirectory directory, int width, int height) {
        if (directory == null) {
            throw new ArgumentNullException("options");
        }
        if (directory.getBitsPerSample() == 0) {
            throw new TiffException("The bits per sample are not defined.");
        }
        this.backgroundArgb = directory.getBackgroundColor().toArgb();
        // Takes bits 16-23, 8-15 and 0-7 of the ARGB value; e.g. 0xFF336699 gives red 0x33, green
        // 0x66 and blue 0x99, while the alpha byte is not split out.
        this.backgroundRed = (this.backgroundArgb >> 16) & 0xFF;
        this.backgroundGreen = (this.backgroundArgb >> 8) & 0xFF;
        this.backgroundBlue = this.backgroundArgb & 0xFF;
        this.samplesPerPixel = directory.getSamplesPerPixel();
        this.directory = directory;
        // StripOffsets
        this.offsets = directory.getLongValues(273);
        // StripByteCounts
        this.byteCounts = directory.getLongValues(279);

        // Read tile parameters if they are present.
        for (TiffDataType2 v : this.getDirectory().getTags()) {
            // TileOffsets
            if (v.getTagId() == 324) {
                // A tile tag found in the loop overrides the strip arrays read just above, so
                // tiled images are addressed through the same offsets and byteCounts fields.
                this.offsets = this.getDirectory().getLongValues(324);
            }
            // TileByteCounts
            if (v.getTagId() == 325) {
                this.byteCounts = this.getDirectory().getLongValues(325);
            }
            // TileWidth
            if (v.getTagId() == 322) {
                // Only the first value counts, and it is masked to 16 bits, so a value that reads
                // as -1 gives 65535 rather than a negative width.
                int[] value = ObjectCasts.castTo(v.getValue(), int[].class);
                if (value != null && value.length > 0) {
                    this.tileWidth = value[0] & 0xFFFF;
                }
            }

            // TileLength
            if (v.getTagId() == 323) {
                int[] value = ObjectCasts.castTo(v.getValue(), int[].class);
                if (value != null && value.length > 0) {
                    this.tileHeight = value[0] & 0xFFFF;
                    // tiled depends on the TileLength tag alone; a directory with TileWidth but no
                    // TileLength keeps tiled false, and converters then use the full image width.
                    this.tiled = true;
                }
            }

            this.width = width;
            this.height = height;
        }
    }

    @Override
    public final ImageStreamSource getColorStream() {
        return this.colorStream;
    }

    @Override
    public final ImageStreamSource getAlphaStream() {
        return this.alphaStream;
    }

    @Override
    public final boolean isReady() {
        return this.ready;
    }

    public final TiffPage getPage() {
        return this.page;
    }

    public final void setPage(TiffPage value) {
        this.page = value;
    }

    /**
     * All three directory conditions must hold; a directory with two extra samples reports false
     * here even when alpha is in use.
     */
    public final boolean isAlphaEnabled() {
        return this.directory.hasExtraSamples() && this.directory.isAlphaUsed() && (this.directory.getExtraSamples() == 1);
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final ImageDirectory getDirectory() {
        return this.directory;
    }

    public final int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    /**
     * Delegates to the static helper with this object's directory, so the result follows the same
     * clamping rules.
     */
    public final int getRowsPerStrip() {
        return computeRowsPerStrip(this.directory);
    }

    /**
     * Normalizes RowsPerStrip: the value is read as unsigned 32 bits, capped at Integer.MAX_VALUE,
     * and replaced by the image length when it is zero or larger than the image. E.g. with image
     * length 100, rows 16 stays 16, while rows 0 and rows 0xFFFFFFFF both give 100.
     */
    public static int computeRowsPerStrip(ImageDirectory options) {
        int imageLength = (int) options.getImageLength();
        long rows = options.getRowsPerStrip();

        int expectedRowsPerStrip;

        // Masking reads the value as unsigned 32 bits, so a count with the top bit set is capped
        // here instead of turning negative in the int cast below.
        if ((rows & 0xFFFFFFFFL) > Integer.MAX_VALUE) {
            expectedRowsPerStrip = Integer.MAX_VALUE;
        } else {
            expectedRowsPerStrip = (int) rows;
        }

        // A zero count is treated like a single strip spanning the full image length.
        if (expectedRowsPerStrip == 0) {
            expectedRowsPerStrip = imageLength;
        } else if (expectedRowsPerStrip > imageLength) {
            expectedRowsPerStrip = imageLength;
        }

        return expectedRowsPerStrip;
    }

    // Builds the needed lookup for palette and grayscale images.
    public static int[][] buildLookup(ImageDirectory directory) {
        int[][] lut = null;

        switch (directory.getPhotometric()) {
            case 0:
            case 1:
                lut = buildGrayLookup(directory);
                break;
            case 3:
                lut = buildPaletteLookup(directory);
                break;
            default:
                break;
        }

        return lut;
    }

    // Creates the color converter instance from the given options.
    public final RawColorConverter createConverter(ImageDirectory options, int[][] lut, Rectangle2 area, boolean asLongs) {
        RawColorConverter converter = null;

        switch (options.getPhotometric()) {
            case -1:
                // Packs up to four raw bytes per pixel into an int, most significant byte first,
                // with no color interpretation.
                converter = new PackedInt32Converter(options.getBitsPerSample(), this.width, this.height, area.copy());
                break;

            case 0:
            case 1:
            case 3:
                // lut must come from buildLookup for the same directory; a null table throws
                // ArgumentNullException inside the helper.
                converter = createLutConverter(options, lut, area.copy(), asLongs);
                break;

            // Generic number conversion.
            case 2:
                // Wide output supports only 16-bit three- or four-channel layouts; any other
                // layout throws from createSixteenBitConverter rather than falling back to 8-bit
                // output.
                if (asLongs) {
                    converter = createSixteenBitConverter(options, area.copy());
                    break;
                }
                converter = createColorConverter(options, area.copy());
                break;

            case 5:
                // A directory with an ink set gets no converter here, so it reaches the exception
                // below.
                if (options.getInkSet() == null) {
                    converter = createCmykConverter(options, area.copy());
                }
                break;

            case 6:
                converter = createYCbCrConverter(options, area.copy());
                break;

            case 8:
                converter = createCieLabConverter(options, area.copy());
                break;
            default:
                break;
        }

        // Reached for unknown photometric values, for an ink set, and for any layout that a helper
        // rejected by returning null.
        if (converter == null) {
            throw new TiffException("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
        }

        return converter;
    }

    /**
     * Flattens rows consecutive ARGB entries, starting at offset, onto the background color in
     * place. Alpha 0 becomes the background, alpha 255 stays as it is, and any other alpha blends
     * each channel and becomes opaque. E.g. red 200 at alpha 128 over background red 255:
     * 200*128/255 = 100, plus 255*127/255 = 127, gives 227.
     */
    protected void applyAlphaToInts(int[] buf, int offset, int rows) {
        int end = offset + rows;
        for (int i = offset; i < end; i++) {
            int a = (buf[i] >> 24) & 0xFF;
            if (a == 0) {
                buf[i] = this.backgroundArgb;
            } else if (a != 0xFF) {
                int r = (buf[i] >> 16) & 0xFF;
                int g = (buf[i] >> 8) & 0xFF;
                int b = buf[i] & 0xFF;

                // Each term is divided on its own, so integer truncation can leave the sum
                // slightly below the exact blend; it never exceeds 255 because the two weights add
                // up to 255.
                r = ((byte) ((r * a) / 255 + (this.backgroundRed * (255 - a)) / 255)) & 0xFF;
                g = ((byte) ((g * a) / 255 + (this.backgroundGreen * (255 - a)) / 255)) & 0xFF;
                b = ((byte) ((b * a) / 255 + (this.backgroundBlue * (255 - a)) / 255)) & 0xFF;
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }

                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }

                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }

                // The result is forced opaque because the background has already been mixed into
                // the color.
                buf[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    /**
     * Does the same flattening for values with 16-bit channels laid out as alpha, red, green and
     * blue from bit 48 down, the layout the wide converters write.
     */
    protected void applyAlphaToLongs(long[] buf, int offset, int rows) {
        int end = offset + rows;
        // Each 8-bit background channel is widened by repeating its byte, so 0xFF becomes 0xFFFF
        // and 0x80 becomes 0x8080, matching full scale at 16 bits.
        long bgRed = ((long) this.backgroundRed << 8) | this.backgroundRed;
        long bgGreen = ((long) this.backgroundGreen << 8) | this.backgroundGreen;
        long bgBlue = ((long) this.backgroundBlue << 8) | this.backgroundBlue;
        // Replacement for fully transparent entries: opaque 16-bit alpha plus the widened
        // background channels.
        long bg = ((long) 0xFFFF) << 48 | (bgRed << 32) | (bgGreen << 16) | bgBlue;
        for (int i = offset; i < end; i++) {
            // The mask after the shift removes the sign bits that the arithmetic shift copies in
            // when the top alpha bit is set.
            long a = (buf[i] >> 48) & 0xFFFF;
            if (a == 0) {
                buf[i] = bg;
            } else if (a != 0xFFFF) {
                long r = (buf[i] >> 32) & 0xFFFF;
                long g = (buf[i] >> 16) & 0xFFFF;
                long b = buf[i] & 0xFFFF;
                // Products stay below 2^32, so they fit in long arithmetic; as in the int version,
                // each term truncates separately.
                r = (r * a) / 0xFFFF + (bgRed * (0xFFFF - a)) / 0xFFFF;
                g = (g * a) / 0xFFFF + (bgGreen * (0xFFFF - a)) / 0xFFFF;
                b = (b * a) / 0xFFFF + (bgBlue * (0xFFFF - a)) / 0xFFFF;
                if (r < 0) {
                    r = 0;
                } else if (r > 0xFFFF) {
                    r = 0xFFFF;
                }

                if (g < 0) {
                    g = 0;
                } else if (g > 0xFFFF) {
                    g = 0xFFFF;
                }

                if (b < 0) {
                    b = 0;
                } else if (b > 0xFFFF) {
                    b = 0xFFFF;
                }

                buf[i] = 0xFFFFL << 48 | (r << 32) | (g << 16) | b;
            }
        }
    }

    /**
     * Replaces count bytes starting at pos with their entries in ByteMapTable.byteMap, using the
     * unsigned byte value as the index; a count of zero or less leaves the data untouched.
     */
    public static void invertBytes(byte[] data, int pos, int count) {
        while (count-- > 0) {
            data[pos] = ByteMapTable.byteMap[data[pos] & 0xFF];
            pos++;
        }
    }

    /**
     * Builds palette colors in one of two layouts. With predictor 2, or a depth other than 1, 2,
     * 4, 8 and 16, it is a single row holding the color map. Otherwise there is one row per
     * possible byte (per 16-bit value at depth 16) listing the colors of every sample packed in
     * it, so PaletteLutConverter turns a whole byte into colors with one array access.
     */
    public static int[][] buildPaletteLookup(ImageDirectory directory) {
        int dataWidth = directory.getBitsPerSample();
        // Samples per byte, e.g. 4 for 2-bit data; at 16 bits this division gives 0, and the value
        // is replaced just below.
        int componentCount = 8 / dataWidth;
        int entryCount = 256;
        int valueMask = 8;

        if (dataWidth == 16) {
            componentCount = 1;
            entryCount = 65536;
            valueMask = 16;
        }

        // 2^bits color entries, e.g. 16 for 4-bit indices and 256 for 8-bit indices.
        int colorItemCount = ObjectCasts.toInt32(Double.valueOf(MathHelper.pow(2.0, dataWidth)), 14);

        ImageTagSet colorMap = directory.getColorMap();
        if (colorMap == null) {
            throw new TiffException("The color map is not defined in the palettized image.");
        }

        // The map must hold exactly 2^bits entries; a map of any other length is rejected before
        // any index is looked up.
        if (colorMap.getCount() != colorItemCount) {
            throw new TiffException("Color map entries must contain 2**(bits per sample) values.");
        }

        int[] colorArray = colorMap.getColors();

        int[][] lut;
        boolean useLutPerSample = false;

        int originalDataWidth = dataWidth;
        if (dataWidth == 1 || dataWidth == 2 || dataWidth == 4 || dataWidth == 8 || dataWidth == 16) {
            useLutPerSample = true;
        }

        // With predictor 2 each index depends on the previous one, so colors cannot be precomputed
        // per byte; those converters look up the reconstructed index in lut[0] instead.
        if (directory.getPredictor() == 2 || !useLutPerSample) {
            lut = new int[1][];
            lut[0] = new int[colorItemCount];
            for (int i = 0; i < colorItemCount; i++) {
                lut[0][i] = colorArray[i];
            }
        } else {
            lut = new int[entryCount][];
            int mask = (1 << originalDataWidth) - 1;
            for (int i = 0; i < entryCount; i++) {
                lut[i] = new int[componentCount];
                for (int j = 0; j < componentCount; j++) {
                    // Sample j sits in the j-th group of bits counted from the most significant
                    // end. E.g. for 2-bit data the byte 0x9C (10 01 11 00) uses shifts 6, 4, 2 and
                    // 0, giving indices 2, 1, 3 and 0.
                    int index = (i >> (valueMask - (j + 1) * originalDataWidth)) & mask;
                    lut[i][j] = colorArray[index];
                }

            }
        }

        return lut;
    }

    /**
     * Generates a ramp of 2^bits opaque gray colors, rising from black for photometric 1 and
     * falling from white for other values, then lays it out exactly as buildPaletteLookup does.
     */
    private static int[][] buildGrayLookup(ImageDirectory directory) {
        int dataWidth = directory.getBitsPerSample();
        int colorItemCount = ObjectCasts.toInt32(Double.valueOf(MathHelper.pow(2.0, dataWidth)), 14);
        int componentCount = 8 / dataWidth;
        // maxValue is the top of the sample scale: 255 for depths up to 8 bits, and 65535 at 16
        // bits.
        double maxValue = 255;
        int entryCount = 256;
        int valueMask = 8;
        int colorMax = 255;

        if (dataWidth == 16) {
            maxValue = 65535;
            componentCount = 1;
            entryCount = 65536;
            valueMask = 16;
            colorMax = 65536;
        }

        int[] colorMap = new int[colorItemCount];

        // Step between neighboring ramp entries; e.g. 2-bit data gives 255/3 = 85, so photometric
        // 1 visits 0, 85, 170 and 255 before conversion.
        double rate = -maxValue / (colorItemCount - 1);
        // Photometric 1 starts at 0 and climbs; any other value starts at colorMax and descends,
        // so sample 0 maps to white.
        if (directory.getPhotometric() == 1) {
            colorMax = 0;
            rate *= -1;
        }

        double colorValue = colorMax;
        for (int i = 0; i < colorItemCount; i++) {
            // Dividing by maxValue/255 brings the 16-bit ramp down to 8 bits (a factor of 257) and
            // leaves 8-bit values unchanged; 0.5 is added before ObjectCasts.toInt32.
            int v = ObjectCasts.toInt32(Double.valueOf(colorValue / (maxValue / 255) + 0.5), 14);
            // The same gray value goes into red, green and blue with alpha 255; e.g. v = 0x55
            // gives 0xFF555555.
            colorMap[i] = (v << 8) | (v << 16) | v | (0xFF << 24);
            colorValue = colorValue + rate;
        }

        int[][] lut;
        boolean useLutPerSample = false;

        int originalDataWidth = dataWidth;
        if (dataWidth == 1 || dataWidth == 2 || dataWidth == 4 || dataWidth == 8 || dataWidth == 16) {
            useLutPerSample = true;
        }
        // The same layout rule as for palettes: one flat row when indices depend on their
        // predecessors or the depth is not one of the per-byte widths.
        if (directory.getPredictor() == 2 || !useLutPerSample) {
            lut = new int[1][];
            lut[0] = colorMap;
        } else {
            lut = new int[entryCount][];
            int mask = (1 << originalDataWidth) - 1;
            for (int i = 0; i < entryCount; i++) {
                lut[i] = new int[componentCount];
                for (int j = 0; j < componentCount; j++) {
                    int index = (i >> (valueMask - (j + 1) * originalDataWidth)) & mask;
                    lut[i][j] = colorMap[index];
                }

            }
        }

        return lut;
    }


    /**
     * Picks the lookup converter from bit depth and predictor, sizing rows by the tile when the
     * image is tiled. Depths other than 1, 2, 4, 8 and 16 fall through to the generic unpacker
     * path, which accepts exactly one channel.
     */
    private RawColorConverter createLutConverter(ImageDirectory options, int[][] lut, Rectangle2 area, boolean asLongs) {
        if (lut == null) {
            throw new ArgumentNullException("lut");
        }

        RowConverter converter = null;

        int w = this.tiled ? this.tileWidth : this.width;
        // RowConverter derives its row stride from this width, so tiled input is read as rows of
        // the tile's width.
        int h = this.tiled ? this.tileHeight : this.getHeight();

        // Predictor 2 converters take only lut[0] because they rebuild each index from
        // differences; the others take the per-byte or per-value table.
        if (options.getBitsPerSample() == 16) {
            if (options.getPredictor() == 2) {
                converter = new Palette16Converter(options.getBitsPerSample(), w, h, lut[0], area.copy());
            } else {
                converter = new LookupConverter16(options.getBitsPerSample(), w, h, lut, area.copy(), options.getByteOrder(), asLongs);
            }
        } else if (options.getBitsPerSample() == 1 || options.getBitsPerSample() == 2 || options.getBitsPerSample() == 4 || options.getBitsPerSample() == 8) {
            if (options.getPredictor() == 2) {
                converter = new PaletteIndexConverter(options.getBitsPerSample(), w, h, lut[0], area.copy());
            } else {
                converter = new PaletteLutConverter(options.getBitsPerSample(), w, h, lut, area.copy());
            }
        } else {
            int[] bits = options.getBitsPerChannel();

            if (bits.length != 1) {
                throw new TiffException(StringHelper.concatAll(new String[]{"The grayscale color converter supports only single channel. Found ",
                        Int32.toString(bits.length), " channels instead."}));
            }

            // A scale of 1.0 keeps the unpacked value as it is, so it can index lut[0] directly;
            // ChannelConverter uses only its low 8 bits as the index.
            converter = new ChannelConverter(options.getBitsPerSample(), w, h, lut[0], area.copy(), createChannelUnpacker(options, bits, new double[]{1.0}));
        }

        return converter;
    }

    /**
     * Handles only three or four channels of exactly 16 bits each and writes 64-bit values. Four
     * channels with one extra sample get unpremultiplied, other four-channel layouts pass through,
     * and any other layout throws with the bit counts in the message, e.g. "Unsupported bits per
     * sample (8, 8, 8).".
     */
    private RawColorConverter createSixteenBitConverter(ImageDirectory options, Rectangle2 area) {
        RowConverter converter = null;
        int[] bits = options.getBitsPerChannel();

        int bitsPerSample = options.getBitsPerSample();
        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileHeight : this.height;

        // Bit counts are compared on their low 16 bits, as everywhere else in this class.
        if (bits.length == 4 && (bits[0] & 0xFFFF) == 16 && (bits[1] & 0xFFFF) == 16 && (bits[2] & 0xFFFF) == 16 && (bits[3] & 0xFFFF) == 16) {
            // alpha channel
            if (options.getExtraSamples() == 1) {
                if (options.getPredictor() == 2) {
                    converter = new Rgba64UnpremultiplyStatefulWideConverter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
                } else {
                    converter = new Rgba64UnpremultiplyWideConverter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
                }
            } else {
                if (options.getPredictor() == 2) {
                    converter = new Rgba64Converter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
                } else {
                    converter = new Rgba64BigEndianConverter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
                }
            }
        } else if (bits.length == 3 && (bits[0] & 0xFFFF) == 16 && (bits[1] & 0xFFFF) == 16 && (bits[2] & 0xFFFF) == 16) {
            if (options.getPredictor() == 2) {
                converter = new Rgb48Converter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
            } else {
                converter = new Rgb48BigEndianConverter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
            }
        }

        if (converter == null) {
            String s = "Unsupported bits per sample (";
            for (int i = 0; i < bits.length; i++) {
                s = StringHelper.concatNumber(s, bits[i]);
                if (i < bits.length - 1) {
                    s = StringHelper.concat(s, ", ");
                }
            }
            String message = StringHelper.concat(s, ").");
            throw new TiffException(message);
        }

        return converter;
    }

    /**
     * Chooses an 8-bit ARGB converter for RGB-style data. Byte-aligned 8-bit channels and 16-bit
     * channels get fixed-layout converters, and other depths go through a ChannelUnpacker that
     * scales each channel to 0..255. It returns null for fewer than three channels, or for four or
     * more channels with an extra-sample count other than 0, 1 or 2, which createConverter reports
     * as unsupported.
     */
    private RawColorConverter createColorConverter(ImageDirectory options, Rectangle2 area) {
        RowConverter converter = null;
        int[] bits = options.getBitsPerChannel();
        int bitsPerSample = options.getBitsPerSample();

        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileHeight : this.getHeight();

        if (bits.length >= 4) {
            // One extra sample makes the fourth channel an alpha that the converters divide out of
            // the colors. bitsPerSample may exceed 32, e.g. 40 for five 8-bit samples; the fixed
            // converters then read the first four bytes and step over the rest using
            // bytesPerPixel.
            if (options.getExtraSamples() == 1) {
                // alpha channel
                if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8
                    && (bits[2] & 0xFFFF) == 8 && (bits[3] & 0xFFFF) == 8) {
                    if (options.getPredictor() == 2) {
                        converter = new Rgba32PremultipliedStatefulConverter(bitsPerSample, w, h, area.copy());
                    } else {
                        converter = new Rgba32UnpremultiplyConverter(bitsPerSample, w, h, area.copy());
                    }
                } else if (bitsPerSample == 64 && (bits[0] & 0xFFFF) == 16 && (bits[1] & 0xFFFF) == 16
                    && (bits[2] & 0xFFFF) == 16 && (bits[2] & 0xFFFF) == 16) {
                    if (options.getPredictor() == 2) {
                        converter = new Rgba64UnpremultiplyStatefulConverter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
                    } else {
                        converter = new Rgba64UnpremultiplyConverter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
                    }
                } else {
                    // Fallback for other depths: computeScales maps each channel to 0..255 before
                    // alpha is divided out.
                    converter = new ChannelPremultipliedConverter(bitsPerSample, w, h, area.copy(), createChannelUnpacker(options, bits, computeScales(bits)));
                }
            } else if (options.getExtraSamples() == 2 || options.getExtraSamples() == 0) {
                if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8
                    && (bits[2] & 0xFFFF) == 8 && (bits[3] & 0xFFFF) == 8) {
                    if (options.getPredictor() == 2) {
                        converter = new PredictedArgb32Converter(bitsPerSample, w, h, area.copy());
                    } else {
                        converter = new Argb32BigEndianConverter(bitsPerSample, w, h, area.copy());
                    }
                } else if (bitsPerSample == 64 && (bits[0] & 0xFFFF) == 16 && (bits[1] & 0xFFFF) == 16
                    && (bits[2] & 0xFFFF) == 16 && (bits[3] & 0xFFFF) == 16) {
                    if (options.getPredictor() == 2) {
                        converter = new Rgba64ToArgb32StatefulConverter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
                    } else {
                        converter = new Rgba64ToArgb32Converter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
                    }
                } else {
                    converter = new ChannelConverter32(bitsPerSample, w, h, area.copy(), createChannelUnpacker(options, bits, computeScales(bits)));
                }
            }
        } else if (bits.length >= 3) {
            if (bitsPerSample >= 24 && bitsPerSample % 8 == 0 && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8
                && (bits[2] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new Rgb24StatefulConverter(bitsPerSample, w, h, area.copy());
                } else {
                    converter = new Rgb24Converter(bitsPerSample, w, h, area.copy());
                }
            } else if (bitsPerSample == 48 && (bits[0] & 0xFFFF) == 16 && (bits[1] & 0xFFFF) == 16
                && (bits[2] & 0xFFFF) == 16) {
                if (options.getPredictor() == 2) {
                    converter = new Rgb48To24StatefulConverter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
                } else {
                    converter = new Rgb48To24Converter(bitsPerSample, w, h, area.copy(), this.directory.getByteOrder());
                }
            } else {
                converter = new ChannelConverter24(bitsPerSample, w, h, area.copy(), createChannelUnpacker(options, bits, computeScales(bits)));
            }
        }

        return converter;
    }

    /**
     * Selects a converter for four-ink data by extra-sample count: 1 reads alpha from a fifth
     * byte, 0 gives opaque output, and 2 requires five 8-bit channels. The ICC profile, which may
     * be null, is passed on and switches several converters to raw byte packing.
     */
    private RawColorConverter createCmykConverter(ImageDirectory options, Rectangle2 area) {
        RowConverter converter = null;
        int[] bits = options.getBitsPerChannel();

        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileHeight : this.getHeight();
        if (options.getExtraSamples() == 1 && bits.length >= 4) {
            int bitsPerSample = options.getBitsPerSample();
            if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8
                && (bits[2] & 0xFFFF) == 8 && (bits[3] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new Argb32StatefulConverter(options.getIccProfile(), options.getBitsPerSample(), w, h, area.copy());
                } else {
                    converter = new Argb32Converter(options.getIccProfile(), options.getBitsPerSample(), w, h, area.copy());
                }
            }
        } else if (options.getExtraSamples() == 0 && bits.length >= 4) {
            int bitsPerSample = options.getBitsPerSample();
            if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8
                && (bits[2] & 0xFFFF) == 8 && (bits[3] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new Rgba32StatefulConverter(options.getIccProfile(), options.getBitsPerSample(), w, h, area.copy());
                } else {
                    converter = new Rgba32Converter(options.getIccProfile(), options.getBitsPerSample(), w, h, area.copy());
                }
            } else {
                converter = new ChannelMappedConverter(options.getIccProfile(), options.getBitsPerSample(), this.width, this.height, area.copy(), createChannelUnpacker(options, bits, computeScales(bits)));
            }
        } else if (options.getExtraSamples() == 2 && bits.length > 4 && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8 && (bits[2] & 0xFFFF) == 8 && (bits[3] & 0xFFFF) == 8 && (bits[4] & 0xFFFF) == 8) {
            if (options.getPredictor() == 2) {
                converter = new Cmyka32Converter(options.getIccProfile(), options.getBitsPerSample(), w, h, area.copy());
            } else {
                converter = new Cmyka32IccConverter(options.getIccProfile(), options.getBitsPerSample(), w, h, area.copy());
            }
        }

        return converter;
    }

    /**
     * Accepts three or more channels with no extra samples: byte-aligned 8-bit channels use the
     * fixed Lab converter, other depths the unpacker path, and any other layout returns null.
     */
    private RawColorConverter createCieLabConverter(ImageDirectory options, Rectangle2 area) {
        RowConverter converter = null;
        int[] bits = options.getBitsPerChannel();

        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileHeight : this.getHeight();

        if (bits.length >= 3 && options.getExtraSamples() == 0) {
            int bitsPerSample = options.getBitsPerSample();
            if (bitsPerSample >= 24 && bitsPerSample % 8 == 0 && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8
                && (bits[2] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new CieLabStatefulConverter(options.getBitsPerSample(), w, h, area.copy());
                } else {
                    converter = new CieLabConverter(options.getBitsPerSample(), w, h, area.copy());
                }
            } else {
                converter = new CieLabChannelConverter(options.getBitsPerSample(), this.width, this.height, area.copy(), createChannelUnpacker(options, bits, computeScales(bits)));
            }
        }

        return converter;
    }

    /**
     * Same selection as for Lab, but the directory itself is also handed to the YCbCrLookupBase
     * constructor.
     */
    private RawColorConverter createYCbCrConverter(ImageDirectory options, Rectangle2 area) {
        YCbCrLookupBase converter = null;
        int[] bits = options.getBitsPerChannel();

        int w = this.tiled ? this.tileWidth : this.width;
        int h = this.tiled ? this.tileHeight : this.getHeight();

        if (bits.length >= 3 && options.getExtraSamples() == 0) {
            int bitsPerSample = options.getBitsPerSample();
            if (bitsPerSample >= 24 && bitsPerSample % 8 == 0 && (bits[0] & 0xFFFF) == 8 && (bits[1] & 0xFFFF) == 8
                && (bits[2] & 0xFFFF) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new YCbCrStatefulConverter(options.getBitsPerSample(), w, h, area.copy(), options);
                } else {
                    converter = new YCbCrConverter(options.getBitsPerSample(), w, h, area.copy(), options);
                }
            } else {
                converter = new YCbCrChannelConverter(options.getBitsPerSample(), this.width, this.height, area.copy(), options, createChannelUnpacker(options, bits, computeScales(bits)));
            }
        }

        return converter;
    }

    /**
     * Factor that maps each channel's full range onto 0..255: 255/(2^bits - 1), e.g. 17 for 4
     * bits, 1 for 8 bits and about 0.00389 for 16 bits.
     */
    private double[] computeScales(int[] bits) {
        double[] scales = new double[bits.length];
        double v = 255;
        for (int i = 0; i < scales.length; i++) {
            int bitsPerSample = bits[i] & 0xFFFF;
            v = 255;
            scales[i] = v / (MathHelper.pow(2.0, bitsPerSample) - 1.0);
        }
        return scales;
    }

    /**
     * With predictor 2 the unpacker keeps the last value of each channel and adds each scaled
     * sample to it; otherwise every sample is decoded on its own.
     */
    private SampleUnpacker createChannelUnpacker(ImageDirectory options, int[] bits, double[] scales) {
        ChannelUnpacker unpacker;
        if (options.getPredictor() == 2) {
            unpacker = new ByteChannelUnpacker(bits, scales);
        } else {
            unpacker = new ChannelUnpacker(bits, scales);
        }
        return unpacker;
    }

    /**
     * Packs bytesPerPixel raw bytes per pixel into an int, the first byte in bits 24-31, without
     * any color conversion.
     */
    private static class PackedInt32Converter extends RowConverter {
        protected final int bytesPerPixel;

        protected PackedInt32Converter(int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area);
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = (int[]) colors;
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < this.bytesPerPixel; j++) {
                    // Bytes are ORed into the target, so entries must start at zero to hold only
                    // this pixel; with 3 bytes per pixel the shifts are 24, 16 and 8, and the low
                    // byte keeps whatever it held before.
                    longColors[pos[0]] |= (buffer[bufferPos++] & 0xFF) << 24 - 8 * j;
                }
                pos[0]++;
            }
        }
    }

    /**
     * Predictor 2 for 16-bit palette indices: each two-byte difference, low byte first, is added
     * to the previous index modulo 65536, and the sum looks up lut[0]; state carries the running
     * index from one call to the next.
     */
    private static class Palette16Converter extends RowConverter {
        private final int[] palette;
        private int state;

        public Palette16Converter(int bitsPerSample, int width, int height, int[] palette, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
            this.palette = palette;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);
            int[] lut = this.palette;
            int v = this.state;
            for (int i = 0; i < count; i++) {
                // Example: state 0xFFFF plus a difference of 0x0002 (bytes 02 00) wraps to index
                // 1.
                v = (v & 0xFFFF) + (buffer[bufferPos] & 0xFF | (buffer[bufferPos + 1] & 0xFF) << 8);
                v = v & 0xFFFF;
                longColors[pos[0]++] = lut[v & 0xFFFF];
                bufferPos = bufferPos + 2;
            }

            this.state = v;
        }

        /**
         * Called at column 0, so each row restarts its running index from zero.
         */
        @Override
        protected void reset() {
            this.state = 0;
        }

        /**
         * Runs the same accumulation without writing colors, so pixels skipped left of the target
         * area still update the running index.
         */
        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int accum = this.state;
            for (int i = 0; i < count; i++) {
                accum = (accum & 0xFFFF) + (buffer[bufferPos] & 0xFF | (buffer[bufferPos + 1] & 0xFF) << 8);
                accum = accum & 0xFFFF;
                bufferPos += 2;
            }

            this.state = accum;
        }
    }

    /**
     * Non-predicted 16-bit lookup: each sample, read in the file's byte order, indexes the
     * 65536-row table whose rows each hold one color. Wide output widens that color's 8-bit
     * channels to 16 bits.
     */
    private static class LookupConverter16 extends RowConverter {
        private final int[][] lut;
        private final boolean littleEndian;
        private final boolean wide;

        public LookupConverter16(int bitsPerSample, int width, int height, int[][] lut, Rectangle2 area, int byteOrder,
                                 boolean wide) {
            super(bitsPerSample, width, height, area.copy());
            this.lut = lut;
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
            this.wide = wide;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos,
                               int bufferBitOffset, int count) {
            int[][] lutRef = this.lut;
            boolean lit = this.littleEndian;

            if (this.wide) {
                long[] longColors = ObjectCasts.coerce(colors, long[].class);
                int[] v;
                int index;
                int a;
                int r;
                int g;
                int b;
                for (int i = 0; i < count; i++) {
                    if (lit) {
                        index = (buffer[bufferPos] & 0xFF
                            | (buffer[bufferPos + 1] & 0xFF) << 8) & 0xFFFF;
                    } else {
                        index = ((buffer[bufferPos] & 0xFF) << 8
                            | (buffer[bufferPos + 1] & 0xFF)) & 0xFFFF;
                    }

                    v = lutRef[index & 0xFFFF];

                    a = (v[0] >> 24) & 0xFF;
                    r = (v[0] >> 16) & 0xFF;
                    g = (v[0] >> 8) & 0xFF;
                    b = v[0] & 0xFF;
                    // Repeating the byte scales an 8-bit channel to 16-bit full range, e.g. 0xFF
                    // to 0xFFFF and 0x80 to 0x8080.
                    a = (a << 8) | a;
                    r = (r << 8) | r;
                    g = (g << 8) | g;
                    b = (b << 8) | b;

                    // The long casts keep the shifts from wrapping at 32 bits; b is already
                    // non-negative, so it ORs in without sign bits.
                    longColors[pos[0]++] = ((long) a << 48) | ((long) r << 32) | ((long) g << 16) | b;

                    bufferPos = bufferPos + 2;
                }
            } else {
                int[] longColors = ObjectCasts.coerce(colors, int[].class);
                int[] v;
                int index;
                for (int i = 0; i < count; i++) {
                    if (lit) {
                        index = (buffer[bufferPos] & 0xFF
                            | (buffer[bufferPos + 1] & 0xFF) << 8) & 0xFFFF;
                    } else {
                        index = ((buffer[bufferPos] & 0xFF) << 8
                            | (buffer[bufferPos + 1] & 0xFF)) & 0xFFFF;
                    }

                    v = lutRef[index & 0xFFFF];
                    longColors[pos[0]++] = v[0];

                    bufferPos = bufferPos + 2;
                }
            }
        }
    }

    /**
     * Predictor 2 for 1, 2, 4 and 8-bit palette indices: samples are read from the most
     * significant bits of each byte, each is added to the previous index modulo 2^bits, and the
     * sum indexes the palette.
     */
    private static class PaletteIndexConverter extends RowConverter {
        private byte carry;
        private final byte mask;
        private final int[] palette;

        public PaletteIndexConverter(int bitsPerSample, int width, int height, int[] palette, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
            // Mask of the sample width, e.g. 0x0F for 4 bits; masking the running sum keeps it a
            // valid palette index.
            this.mask = (byte) ((1 << bitsPerSample) - 1);
            this.palette = palette;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);
            int bitsPerSample = this.getBitsPerSample();

            byte mask = this.mask;
            int[] lut = this.palette;
            byte v = this.carry;
            byte sample;
            byte result;
            int n;
            while (count > 0) {
                // Samples left in the current byte, capped by the pixels still wanted; e.g. 2-bit
                // data at bit offset 4 gives 2.
                n = MathHelper.min(count, (8 - bufferBitOffset) / bitsPerSample);

                sample = buffer[bufferPos];
                for (int i = 1; i <= n; i++) {

                    result = (byte) (v & 0xFF);

                    // Example, 4-bit data with carry 0 and byte 0x31: the first sample, 3, gives
                    // index 3, and the second, 1, gives index 4.
                    result += (byte) (((sample & 0xFF) >> (8 - bufferBitOffset - i * bitsPerSample)) & (mask & 0xFF));

                    result = (byte) (result & 0xFF);
                    result = (byte) (result & (mask & 0xFF));
                    v = result;
                    longColors[pos[0]++] = lut[v & 0xFF];
                }

                count -= n;
                bufferBitOffset += n * bitsPerSample;
                // A byte is finished only when all its bits are used; otherwise the next pass
                // continues in the same byte at the new bit offset.
                if (bufferBitOffset == 8) {
                    bufferBitOffset = 0;
                    bufferPos = bufferPos + 1;
                }
            }

            this.carry = v;
        }

        @Override
        protected void reset() {
            this.carry = 0;
        }

        /**
         * Runs the same accumulation without writing colors, so skipped pixels still carry the
         * running index forward.
         */
        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int bitsPerSample = this.getBitsPerSample();

            byte mask = this.mask;
            byte v = this.carry;
            byte sample;
            byte result;
            int n;
            while (count > 0) {
                n = MathHelper.min(count, (8 - offsetInBuffer) / bitsPerSample);

                sample = buffer[bufferPos];
                for (int i = 1; i <= n; i++) {
                    result = (byte) (v & 0xFF);

                    result += (byte) (((sample & 0xFF) >> (8 - offsetInBuffer - i * bitsPerSample)) & (mask & 0xFF));

                    result = (byte) (result & 0xFF);
                    result = (byte) (result & (mask & 0xFF));
                    v = result;
                }

                count -= n;
                offsetInBuffer += n * bitsPerSample;
                if (offsetInBuffer == 8) {
                    offsetInBuffer = 0;
                    bufferPos = bufferPos + 1;
                }
            }

            this.carry = v;
        }
    }

    /**
     * Generic lookup path for depths the packed tables do not cover: unpacks one pixel at a time
     * and uses the first channel's low byte as the palette index.
     */
    private static class ChannelConverter extends RowConverter {
        private final int[] palette;
        private final SampleUnpacker unpacker;

        public ChannelConverter(int bitsPerSample, int width, int height, int[] palette, Rectangle2 area,
                                SampleUnpacker unpacker) {
            super(bitsPerSample, width, height, area.copy());
            this.palette = palette;
            this.unpacker = unpacker;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);
            byte[] channels;
            for (int i = 0; i < count; i++) {
                // The one-element array lets unpackPixel hand back the advanced byte position.
                int[] bufPos = new int[]{bufferPos};
                channels = this.unpacker.unpackPixel(buffer, bufPos);
                bufferPos = bufPos[0];
                longColors[pos[0]++] = this.palette[channels[0] & 0xFF];
            }
        }

        @Override
        protected void reset() {
            this.unpacker.reset();
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            this.unpacker.skip(buffer, bufferPos, offsetInBuffer, count);
        }
    }

    /**
     * Non-predicted 1, 2, 4 and 8-bit lookup: each byte selects a row of precomputed colors for
     * all the samples packed in it, and the bit offset selects where in that row to start.
     */
    private static class PaletteLutConverter extends RowConverter {
        private final int[][] lut;

        public PaletteLutConverter(int bitsPerSample, int width, int height, int[][] lut,
                                   Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
            this.lut = lut;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos,
                               int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int i = 0;

            int lutI;
            int n;
            while (i < count) {
                // Starting sample within the byte; e.g. 2-bit data at bit offset 4 starts at
                // sample 2.
                lutI = bufferBitOffset / this.getBitsPerSample();

                // Example: 2-bit data at offset 4 with 5 pixels wanted; this byte yields samples 2
                // and 3, then the next byte starts at offset 0 and yields the other 3.
                n = MathHelper.min(count - i, (8 - bufferBitOffset) / this.getBitsPerSample());
                int[] lutRef = this.lut[buffer[bufferPos] & 0xFF];

                for (int j = 0; j < n; j++) {
                    longColors[pos[0]++] = lutRef[lutI++];
                }

                i += n;
                bufferBitOffset += n * this.getBitsPerSample();
                if (bufferBitOffset == 8) {
                    bufferBitOffset = 0;
                    bufferPos = bufferPos + 1;
                }
            }
        }
    }

    /**
     * YCbCr conversion for depths that are not 8 bits per channel: the unpacker first scales each
     * channel to a byte, then the same table sums as in the fixed converters produce opaque RGB.
     */
    private static class YCbCrChannelConverter extends YCbCrLookupBase {
        private final SampleUnpacker unpacker;

        public YCbCrChannelConverter(int bitsPerSample, int width, int height, Rectangle2 area, ImageDirectory directory, SampleUnpacker unpacker) {
            super(bitsPerSample, width, height, area.copy(), directory);

            this.unpacker = unpacker;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r;
            int g;
            int b;
            int luma;
            int[] lut = this.lookupTable;
            for (int i = 0; i < count; i++) {
                int[] bufPos = new int[]{bufferPos};
                byte[] samples = this.unpacker.unpackPixel(buffer, bufPos);
                bufferPos = bufPos[0];
                byte Y = samples[0];
                byte Cb0 = samples[1];
                byte Cr0 = samples[2];

                // lookupTable is read in 256-entry segments selected by these offsets: red uses Y
                // and Cr, green uses Y, Cb and Cr, and blue uses Y and Cb.
                int a1 = (Cr0 & 0xff) + 768;
                int a2 = (Cb0 & 0xff) + 1024;
                int a3 = (Cr0 & 0xff) + 1280;

                // Addition binds tighter than the shift, so the table entries are summed first and
                // the whole sum is shifted right by 16.
                luma = lut[(Y & 0xff) + 0] + lut[a1] >> 16;
                r = luma;

                luma = lut[(Y & 0xff) + 256] + lut[a2] + lut[a3] >> 16;
                g = luma;

                luma = lut[(Y & 0xff) + 512] + lut[(Cb0 & 0xff) + 1536] >> 16;
                b = luma;

                // The shifted sums can fall outside 0..255, so each channel is clamped before
                // packing.
                if (r < 0) {
                    r = 0;
                } else if (r > 0xFF) {
                    r = 0xFF;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 0xFF) {
                    g = 0xFF;
                }

                if (b < 0) {
                    b = 0;
                } else if (b > 0xFF) {
                    b = 0xFF;
                }

                luma = 0xFF000000 | (r << 16) | (g << 8) | b;
                longColors[pos[0]++] = luma;
            }
        }

        @Override
        protected void reset() {
            this.unpacker.reset();
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            this.unpacker.skip(buffer, bufferPos, offsetInBuffer, count);
        }
    }

    /**
     * Predictor 2 YCbCr for 8-bit channels: the three bytes are added modulo 256 to the previous
     * pixel's values, held in stateR, stateG and stateB, then converted through the same table
     * sums as YCbCrConverter.
     */
    private static class YCbCrStatefulConverter extends YCbCrLookupBase {
        private final int bytesPerPixel;
        private byte stateR;
        private byte stateG;
        private byte stateB;

        public YCbCrStatefulConverter(int bitsPerSample, int width, int height, Rectangle2 area, ImageDirectory directory) {
            super(bitsPerSample, width, height, area.copy(), directory);

            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r = this.stateR & 0xFF;
            int g = this.stateG & 0xFF;
            int b = this.stateB & 0xFF;
            int luma;
            int[] lookupTable = this.lookupTable;

            for (int i = 0; i < count; i++) {
                // The byte cast wraps the sum modulo 256; e.g. 250 plus 10 gives 4.
                r = (byte) ((buffer[bufferPos] & 0xFF) + r) & 0xFF;
                g = (byte) ((buffer[bufferPos + 1] & 0xFF) + g) & 0xFF;
                b = (byte) ((buffer[bufferPos + 2] & 0xFF) + b) & 0xFF;

                luma = lookupTable[r + 0] + lookupTable[b + 768] >> 16;
                int i1 = luma;

                luma = lookupTable[r + 256] + lookupTable[g + 1024] + lookupTable[b + 1280] >> 16;
                int i2 = luma;

                luma = lookupTable[r + 512] + lookupTable[g + 1536] >> 16;
                int i3 = luma;
                if (i1 < 0) {
                    i1 = 0;
                } else if (i1 > 255) {
                    i1 = 255;
                }
                if (i2 < 0) {
                    i2 = 0;
                } else if (i2 > 255) {
                    i2 = 255;
                }
                if (i3 < 0) {
                    i3 = 0;
                } else if (i3 > 255) {
                    i3 = 255;
                }

                luma = 0xFF000000 | (i1 << 16) | (i2 << 8) | i3;

                longColors[pos[0]++] = luma;

                bufferPos += this.bytesPerPixel;
            }

            this.stateR = (byte) r;
            this.stateG = (byte) g;
            this.stateB = (byte) b;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int r = this.stateR & 0xFF;
            int g = this.stateG & 0xFF;
            int b = this.stateB & 0xFF;
            for (int i = 0; i < count; i++) {
                r = (byte) ((buffer[bufferPos] & 0xFF) + r) & 0xFF;
                g = (byte) ((buffer[bufferPos + 1] & 0xFF) + g) & 0xFF;
                b = (byte) ((buffer[bufferPos + 2] & 0xFF) + b) & 0xFF;
                bufferPos += this.bytesPerPixel;
            }
            this.stateR = (byte) r;
            this.stateG = (byte) g;
            this.stateB = (byte) b;
        }

        @Override
        protected void reset() {
            this.stateR = 0;
            this.stateG = 0;
            this.stateB = 0;
        }
    }

    /**
     * Non-predicted 8-bit YCbCr: reads Y, Cb and Cr from the first three bytes of each pixel,
     * forms each channel from summed table entries shifted right by 16, and clamps them to 0..255;
     * pixels wider than three bytes are stepped over by bytesPerPixel.
     */
    private static class YCbCrConverter extends YCbCrLookupBase {
        private final int bytesPerPixel;

        public YCbCrConverter(int bitsPerSample, int width, int height, Rectangle2 area, ImageDirectory directory) {
            super(bitsPerSample, width, height, area.copy(), directory);

            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r;
            int g;
            int b;
            int luma;
            byte Y;
            byte Cb0;
            byte Cr0;
            int a1;
            int a2;
            for (int i = 0; i < count; i++) {
                Y = buffer[bufferPos];
                Cb0 = buffer[bufferPos + 1];
                Cr0 = buffer[bufferPos + 2];

                a1 = Cr0 & 0xff;
                a2 = Cb0 & 0xff;

                luma = lookupTable[(Y & 0xff) + 0] + lookupTable[a1 + 768] >> 16;
                r = luma;

                luma = lookupTable[(Y & 0xff) + 256] + lookupTable[a2 + 1024] + lookupTable[a1 + 1280] >> 16;
                g = luma;

                luma = lookupTable[(Y & 0xff) + 512] + lookupTable[a2 + 1536] >> 16;
                b = luma;

                if (r < 0) {
                    r = 0;
                } else if (r > 0xFF) {
                    r = 0xFF;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 0xFF) {
                    g = 0xFF;
                }

                if (b < 0) {
                    b = 0;
                } else if (b > 0xFF) {
                    b = 0xFF;
                }

                luma = 0xFF000000 | (r << 16) | (g << 8) | b;
                longColors[pos[0]++] = luma;

                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Predictor 2 for 8-bit Lab: the L, a and b bytes are each summed modulo 256 with the previous
     * pixel's values, L is rescaled to 0..100, and a and b go on as signed bytes.
     */
    private static class CieLabStatefulConverter extends CieLabConverter {
        private byte predL;
        private byte predA;
        private byte predB;

        public CieLabStatefulConverter(int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int l = this.predL & 0xFF;
            byte a = this.predA;
            byte b = this.predB;

            byte[] lab;
            for (int i = 0; i < count; i++) {
                // L is rescaled from 0..255 to 0..100 with 0.5 added before ObjectCasts.toByte;
                // only the output uses the scaled value, and the stored running sum stays
                // unscaled.
                l = (byte) ((buffer[bufferPos] & 0xFF) + l) & 0xFF;

                // normalize
                byte normalized = ObjectCasts.toByte(Double.valueOf(0.5d + 100d * l / 255d), 14);

                // a and b stay bytes, so convertLab receives them sign-extended, in the range
                // -128..127.
                a = (byte) ((buffer[bufferPos + 1] & 0xFF) + (a & 0xFF));
                b = (byte) ((buffer[bufferPos + 2] & 0xFF) + (b & 0xFF));

                lab = new byte[3];
                BlockCopy.copy(new byte[]{normalized, a, b}, 0, lab, 0, 3);
                longColors[pos[0]++] = super.convertLab(lab[0], lab[1], lab[2]);

                bufferPos += this.bytesPerPixel;
            }

            this.predL = (byte) l;
            this.predA = a;
            this.predB = b;
        }

        @Override
        protected void reset() {
            this.predL = 0;
            this.predA = 0;
            this.predB = 0;
        }

        /**
         * Accumulates exactly as convert does, so pixels skipped before the target area still
         * advance all three sums.
         */
        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int l = this.predL & 0xFF;
            int a = this.predA & 0xFF;
            int b = this.predB & 0xFF;

            for (int i = 0; i < count; i++) {
                l = (byte) ((buffer[bufferPos] & 0xFF) + l) & 0xFF;
                a = (byte) ((buffer[bufferPos + 1] & 0xFF) + a) & 0xFF;
                b = (byte) ((buffer[bufferPos + 2] & 0xFF) + b) & 0xFF;

                bufferPos += this.bytesPerPixel;
            }

            this.predL = (byte) l;
            this.predA = (byte) a;
            this.predB = (byte) b;
        }
    }

    /**
     * Non-predicted 8-bit Lab to opaque RGB: L is rescaled to 0..100, a and b are taken as signed
     * bytes, and each pixel goes through labToXyz and then xyzToRgb.
     */
    private static class CieLabConverter extends RowConverter {
        protected final int bytesPerPixel;
        private double[] xyz;

        public CieLabConverter(int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());

            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            byte[] lab;
            // Each pass first writes the rescaled L back into the input buffer, so the caller's
            // bytes change; converting the same bytes a second time would rescale L again.
            for (int i = 0; i < count; i++) {
                // normalize
                buffer[bufferPos] = ObjectCasts.toByte(Double.valueOf(0.5d + 100d * (buffer[bufferPos] & 0xFF) / 255d), 14);

                lab = new byte[3];
                BlockCopy.copy(new byte[]{buffer[bufferPos], buffer[bufferPos + 1], buffer[bufferPos + 2]}, 0, lab, 0, 3);
                longColors[pos[0]++] = this.convertLab(lab[0], lab[1], lab[2]);
                bufferPos += this.bytesPerPixel;
            }
        }

        /**
         * labToXyz leaves its result in the xyz field, and xyzToRgb reads it straight away, so
         * that field is scratch state shared between the two calls.
         */
        protected int convertLab(double l, double a, double b) {
            labToXyz(l, a, b);
            return xyzToRgb(this.xyz[0], this.xyz[1], this.xyz[2]);
        }

        /**
         * Inverts the Lab encoding: fy comes from L, fx and fz are offset by a and b, each is
         * cubed when the cube exceeds 0.008856 and otherwise uses the linear segment (f -
         * 16/116)/7.787, and the results are scaled by 95.047, 100 and 108.883. E.g. L 100, a 0, b
         * 0 gives X 95.047, Y 100 and Z 108.883.
         */
        private void labToXyz(double l, double a, double b) {
            double fy = (l + 16d) / 116d;
            double fx = a / 500d + fy;
            double fz = fy - b / 200d;

            double r;
            if (MathHelper.pow(fy, 3.0) > 0.008856d) {
                r = MathHelper.pow(fy, 3.0);
            } else {
                r = (fy - 16d / 116d) / 7.787d;
            }

            double g;
            if (MathHelper.pow(fx, 3.0) > 0.008856d) {
                g = MathHelper.pow(fx, 3.0);
            } else {
                g = (fx - 16d / 116d) / 7.787d;
            }

            double b1;
            if (MathHelper.pow(fz, 3.0) > 0.008856d) {
                b1 = MathHelper.pow(fz, 3.0);
            } else {
                b1 = (fz - 16d / 116d) / 7.787d;
            }

            double X = 95.047 * g;
            double Y = 100.0 * r;
            double Z = 108.883 * b1;

            this.xyz = new double[]{X, Y, Z};
        }

        /**
         * Applies a 3x3 matrix to XYZ scaled to 0..1, gamma-encodes each channel (power 1/2.4
         * above 0.0031308, slope 12.92 below), scales to 0..255 and clamps. E.g. X 95.047, Y 100,
         * Z 108.883 gives linear values of about 1.0 in all three channels, so the result is
         * white.
         */
        private int xyzToRgb(double X, double Y, double Z) {
            X = X / 100d;
            Y = Y / 100d;
            Z = Z / 100d;

            double _R = 3.2406 * X - 1.5372 * Y - 0.4986 * Z;
            double _G = -0.9689 * X + 1.8758 * Y + 0.0415 * Z;
            double _B = 0.0557 * X - 0.2040 * Y + 1.0570 * Z;

            double R;
            if (_R > 0.0031308d) {
                R = 1.055 * MathHelper.pow(_R, 1 / 2.4d) - 0.055;
            } else {
                R = 12.92 * _R;
            }
            double G;
            if (_G > 0.0031308d) {
                G = 1.055 * MathHelper.pow(_G, 1 / 2.4) - 0.055;
            } else {
                G = 12.92 * _G;
            }
            double B;
            if (_B > 0.0031308) {
                B = 1.055 * MathHelper.pow(_B, 1 / 2.4) - 0.055;
            } else {
                B = 12.92 * _B;
            }

            //rgb 0d..255d
            R *= 255d;
            G *= 255d;
            B *= 255d;

            // Out-of-gamut results can exceed the range in either direction, so each channel is
            // clamped to 0..255 before the int conversion.
            if (R >= 255) {
                R = 255d;
            }
            if (G >= 255) {
                G = 255d;
            }
            if (B >= 255) {
                B = 255d;
            }

            if (R < 0) {
                R = 0d;
            }
            if (G < 0) {
                G = 0;
            }
            if (B < 0) {
                B = 0d;
            }

            int red, green, blue;
            red = ObjectCasts.toInt32(Double.valueOf(R), 14);
            green = ObjectCasts.toInt32(Double.valueOf(G), 14);
            blue = ObjectCasts.toInt32(Double.valueOf(B), 14);

            int rgb = 255;
            rgb = (rgb << 24) | (red << 16) | (green << 8) | blue;
            return rgb;
        }
    }

    /**
     * Lab for channels that are not 8 bits wide: the unpacker scales each channel to a byte, then
     * the same normalization and Lab-to-RGB math as CieLabConverter apply, through this class's
     * own private copies of those methods.
     */
    private static class CieLabChannelConverter extends RowConverter {
        private final SampleUnpacker unpacker;
        private double[] xyz;

        public CieLabChannelConverter(int bitsPerSample, int width, int height, Rectangle2 area, SampleUnpacker unpacker) {
            super(bitsPerSample, width, height, area.copy());

            this.unpacker = unpacker;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            byte[] s;
            byte[] lab;
            for (int i = 0; i < count; i++) {
                int[] bufPos = new int[]{bufferPos};

                // unpackPixel returns a new array, so the L rescaling below changes only that copy
                // and leaves the input buffer as it was.
                s = this.unpacker.unpackPixel(buffer, bufPos);
                bufferPos = bufPos[0];

                // normalize
                s[0] = ObjectCasts.toByte(Double.valueOf(0.5d + 100d * (s[0] & 0xFF) / 255d), 14);

                lab = new byte[s.length];
                BlockCopy.copy(s, 0, lab, 0, s.length);

                // Only the first three channels are used; any further channels are ignored.
                longColors[pos[0]++] = this.convertLab(lab[0], lab[1], lab[2]);
            }
        }

        @Override
        protected void reset() {
            this.unpacker.reset();
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            this.unpacker.skip(buffer, bufferPos, offsetInBuffer, count);
        }

        private int convertLab(double l, double a, double b) {
            this.labToXyz(l, a, b);
            return this.xyzToRgb(this.xyz[0], this.xyz[1], this.xyz[2]);
        }

        private void labToXyz(double l, double a, double b) {
            double fy = (l + 16d) / 116d;
            double fx = a / 500d + fy;
            double fz = fy - b / 200d;

            double r;
            if (MathHelper.pow(fy, 3.0) > 0.008856) {
                r = MathHelper.pow(fy, 3.0);
            } else {
                r = (fy - 16d / 116d) / 7.787d;
            }

            double g;
            if (MathHelper.pow(fx, 3.0) > 0.008856d) {
                g = MathHelper.pow(fx, 3.0);
            } else {
                g = (fx - 16d / 116d) / 7.787d;
            }

            double b1;
            if (MathHelper.pow(fz, 3.0) > 0.008856d) {
                b1 = MathHelper.pow(fz, 3.0);
            } else {
                b1 = (fz - 16d / 116d) / 7.787d;
            }

            double X = 95.047 * g;
            double Y = 100.0 * r;
            double Z = 108.883 * b1;

            this.xyz = new double[]{X, Y, Z};
        }

        private int xyzToRgb(double X, double Y, double Z) {
            X = X / 100d;
            Y = Y / 100d;
            Z = Z / 100d;

            double _R = 3.2406 * X - 1.5372 * Y - 0.4986 * Z;
            double _G = -0.9689 * X + 1.8758 * Y + 0.0415 * Z;
            double _B = 0.0557 * X - 0.2040 * Y + 1.0570 * Z;

            double R;
            if (_R > 0.0031308) {
                R = 1.055 * MathHelper.pow(_R, 1 / 2.4) - 0.055;
            } else {
                R = 12.92 * _R;
            }
            double G;
            if (_G > 0.0031308d) {
                G = 1.055 * MathHelper.pow(_G, 1 / 2.4d) - 0.055;
            } else {
                G = 12.92 * _G;
            }
            double B;
            if (_B > 0.0031308) {
                B = 1.055 * MathHelper.pow(_B, 1 / 2.4) - 0.055;
            } else {
                B = 12.92 * _B;
            }

            //rgb 0..255
            R *= 255d;
            G *= 255d;
            B *= 255d;

            if (R >= 255) {
                R = 255d;
            }
            if (G >= 255) {
                G = 255d;
            }
            if (B >= 255) {
                B = 255d;
            }

            if (R < 0) {
                R = 0d;
            }
            if (G < 0) {
                G = 0;
            }
            if (B < 0) {
                B = 0d;
            }

            int rp = ObjectCasts.toInt32(Double.valueOf(R), 14);
            int gp = ObjectCasts.toInt32(Double.valueOf(G), 14);
            int bp = ObjectCasts.toInt32(Double.valueOf(B), 14);

            int rgb = 255 << 24 | (rp << 16) | (gp << 8) | bp;
            return rgb;
        }
    }

    /**
     * Four-ink data with alpha in the fifth byte and no predictor. With a color profile, the four
     * ink bytes are packed into an int as they are, first byte highest. Without one, each channel
     * becomes (255 - ink) * (255 - k) / alpha, clamped to 255, with alpha in the top byte.
     */
    private static class Argb32Converter extends RowConverter {
        protected final int bytesPerPixel;

        private MemoryStream2 colorProfile = null;

        public Argb32Converter(MemoryStream2 colorProfile, int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());

            this.bytesPerPixel = bitsPerSample / 8;
            this.colorProfile = colorProfile;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r;
            int g;
            int b;
            int k;
            int a;
            if (this.colorProfile != null) {
                for (int i = 0; i < count; i++) {
                    a = buffer[bufferPos + 4] & 0xFF;
                    if (a == 0) {
                        longColors[pos[0]++] = 255;
                    } else {
                        a = (buffer[bufferPos] & 0xFF) << 24
                            | (buffer[bufferPos + 1] & 0xFF) << 16
                            | (buffer[bufferPos + 2] & 0xFF) << 8
                            | (buffer[bufferPos + 3] & 0xFF);

                        longColors[pos[0]++] = a;
                    }

                    bufferPos += this.bytesPerPixel;
                }
            } else {
                for (int i = 0; i < count; i++) {
                    a = buffer[bufferPos + 4] & 0xFF;
                    if (a == 0) {
                        longColors[pos[0]++] = 0;
                    } else {
                        r = buffer[bufferPos] & 0xFF;
                        g = buffer[bufferPos + 1] & 0xFF;
                        b = buffer[bufferPos + 2] & 0xFF;

                        k = buffer[bufferPos + 3] & 0xFF;

                        // Example with ink 0 and k 0: alpha 255 gives 255, and alpha 128 gives
                        // 508, which is clamped to 255.
                        r = (255 - r) * (255 - k) / a;
                        g = (255 - g) * (255 - k) / a;
                        b = (255 - b) * (255 - k) / a;

                        if (r > 255) {
                            r = 255;
                        }
                        if (g > 255) {
                            g = 255;
                        }
                        if (b > 255) {
                            b = 255;
                        }

                        longColors[pos[0]++] = (a << 24)
                            | (r << 16)
                            | (g << 8)
                            | b;
                    }

                    bufferPos += this.bytesPerPixel;
                }
            }
        }
    }

    /**
     * Predictor 2 version: the bytes are summed modulo 256 with the previous pixel's values before
     * the same two paths run, and the sums carry over between calls in the pred fields.
     */
    private static class Argb32StatefulConverter extends Argb32Converter {
        private byte predR;
        private byte predG;
        private byte predB;
        private byte predA;
        private byte predAlphaLast;
        private MemoryStream2 colorProfile = null;

        public Argb32StatefulConverter(MemoryStream2 colorProfile, int bitsPerSample, int width, int height, Rectangle2 area) {
            super(colorProfile, bitsPerSample, width, height, area.copy());
            this.colorProfile = colorProfile;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int xr = this.predR & 0xFF;
            int xg = this.predG & 0xFF;
            int xb = this.predB & 0xFF;
            int xa = this.predA & 0xFF;

            int r;
            int g;
            int b;

            if (this.colorProfile != null) {
                for (int i = 0; i < count; i++) {
                    xr = (byte) ((buffer[bufferPos] & 0xff) + xr) & 0xFF;
                    xg = (byte) ((buffer[bufferPos + 1] & 0xff) + xg) & 0xFF;
                    xb = (byte) ((buffer[bufferPos + 2] & 0xff) + xb) & 0xFF;
                    xa = (byte) ((buffer[bufferPos + 3] & 0xff) + xa) & 0xFF;
                    longColors[pos[0]++] = xr << 24 | xg << 16 | xb << 8 | xa;

                    bufferPos += this.bytesPerPixel;
                }
            } else {
                int alphaLast = this.predAlphaLast & 0xFF;
                for (int i = 0; i < count; i++) {
                    xr = (byte) ((buffer[bufferPos] & 0xff) + xr) & 0xFF;
                    xg = (byte) ((buffer[bufferPos + 1] & 0xff) + xg) & 0xFF;
                    xb = (byte) ((buffer[bufferPos + 2] & 0xff) + xb) & 0xFF;
                    xa = (byte) ((buffer[bufferPos + 3] & 0xff) + xa) & 0xFF;

                    alphaLast = (byte) ((buffer[bufferPos + 4] & 0xff) + alphaLast) & 0xFF;
                    if (alphaLast == 0) {
                        longColors[pos[0]++] = 0;
                    } else {
                        r = ((255 - xr) * (255 - xa)) / alphaLast;
                        g = ((255 - xg) * (255 - xa)) / alphaLast;
                        b = ((255 - xb) * (255 - xa)) / alphaLast;
                        if (r > 255) {
                            r = 255;
                        }
                        if (g > 255) {
                            g = 255;
                        }
                        if (b > 255) {
                            b = 255;
                        }
                        longColors[pos[0]++] = (alphaLast << 24) | (r << 16) | (g << 8) | b;
                    }

                    bufferPos += this.bytesPerPixel;
                }

                this.predAlphaLast = (byte) alphaLast;
            }

            this.predR = (byte) xr;
            this.predG = (byte) xg;
            this.predB = (byte) xb;
            this.predA = (byte) xa;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int r = this.predR & 0xFF;
            int g = this.predG & 0xFF;
            int b = this.predB & 0xFF;
            int a = this.predA & 0xFF;

            int lastAlpha = this.predAlphaLast & 0xFF;

            for (int i = 0; i < count; i++) {
                r = (byte) ((buffer[bufferPos] & 0xff) + r) & 0xFF;
                g = (byte) ((buffer[bufferPos + 1] & 0xff) + g) & 0xFF;
                b = (byte) ((buffer[bufferPos + 2] & 0xff) + b) & 0xFF;
                a = (byte) ((buffer[bufferPos + 3] & 0xff) + a) & 0xFF;
                lastAlpha = (byte) ((buffer[bufferPos + 4] & 0xff) + lastAlpha) & 0xFF;
                bufferPos += this.bytesPerPixel;
            }

            this.predR = (byte) r;
            this.predG = (byte) g;
            this.predB = (byte) b;
            this.predA = (byte) a;
            this.predAlphaLast = (byte) lastAlpha;
        }

        @Override
        protected void reset() {
            this.predA = 0;
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
            this.predAlphaLast = 0;
        }
    }

    /**
     * Predictor 2 for five 8-bit channels: ink and alpha bytes are summed modulo 256 with the
     * previous pixel, then each color is formed as (255 - ink) * (255 - k) / 255 with the fifth
     * sum as alpha. A color profile makes convert throw NotSupportedException before any pixel is
     * written.
     */
    private static class Cmyka32Converter extends RowConverter {
        private final int bytesPerPixel;
        private byte predC;
        private byte predM;
        private byte predY;
        private byte predK;
        private byte predA;
        private MemoryStream2 colorProfile = null;

        public Cmyka32Converter(MemoryStream2 colorProfile, int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
            this.colorProfile = colorProfile;
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int c = this.predC & 0xFF;
            int m = this.predM & 0xFF;
            int y = this.predY & 0xFF;
            int k = this.predK & 0xFF;
            int a = this.predA & 0xFF;

            if (this.colorProfile != null) {
                throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
            }
            for (int i = 0; i < count; i++) {
                c = (byte) ((buffer[bufferPos] & 0xFF) + c) & 0xFF;
                m = (byte) ((buffer[bufferPos + 1] & 0xFF) + m) & 0xFF;
                y = (byte) ((buffer[bufferPos + 2] & 0xFF) + y) & 0xFF;
                k = (byte) ((buffer[bufferPos + 3] & 0xFF) + k) & 0xFF;
                a = (byte) ((buffer[bufferPos + 4] & 0xFF) + a) & 0xFF;

                // Division binds tighter than the shift, so each channel is divided before being
                // moved into place; e.g. c 128 with k 64 gives 127*191/255 = 95, and c 0 with k 0
                // gives 255.
                int argb = a << 24
                    | ((255 - c) * (255 - k)) / 255 << 16
                    | ((255 - m) * (255 - k)) / 255 << 8
                    | ((255 - y) * (255 - k)) / 255;

                longColors[pos[0]++] = argb;
                bufferPos += this.bytesPerPixel;
            }
            this.predC = (byte) c;
            this.predM = (byte) m;
            this.predY = (byte) y;
            this.predK = (byte) k;
            this.predA = (byte) a;
        }

        @Override
        protected void reset() {
            this.predC = 0;
            this.predM = 0;
            this.predY = 0;
            this.predK = 0;
            this.predA = 0;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int c = this.predC & 0xFF;
            int m = this.predM & 0xFF;
            int y = this.predY & 0xFF;
            int k = this.predK & 0xFF;
            int a = this.predA & 0xFF;

            for (int i = 0; i < count; i++) {
                c = (byte) ((buffer[bufferPos] & 0xFF) + c) & 0xFF;
                m = (byte) ((buffer[bufferPos + 1] & 0xFF) + m) & 0xFF;
                y = (byte) ((buffer[bufferPos + 2] & 0xFF) + y) & 0xFF;
                k = (byte) ((buffer[bufferPos + 3] & 0xFF) + k) & 0xFF;
                a = (byte) ((buffer[bufferPos + 4] & 0xFF) + a) & 0xFF;
                bufferPos += this.bytesPerPixel;
            }

            this.predC = (byte) c;
            this.predM = (byte) m;
            this.predY = (byte) y;
            this.predK = (byte) k;
            this.predA = (byte) a;
        }
    }

    /**
     * Non-predicted five-channel ink conversion with the same formula as Cmyka32Converter; it also
     * throws when a color profile is present, so only data without a profile is converted.
     */
    private static class Cmyka32IccConverter extends RowConverter {
        private final int bytesPerPixel;
        private MemoryStream2 colorProfile = null;

        public Cmyka32IccConverter(MemoryStream2 colorProfile, int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
            this.bytesPerPixel = bitsPerSample / 8;
            this.colorProfile = colorProfile;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int c;
            int m;
            int y;
            int k;

            if (this.colorProfile != null) {
                throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
            }
            for (int i = 0; i < count; i++) {
                c = buffer[bufferPos] & 0xFF;
                m = buffer[bufferPos + 1] & 0xFF;
                y = buffer[bufferPos + 2] & 0xFF;
                k = buffer[bufferPos + 3] & 0xFF;

                int argb = (buffer[bufferPos + 4] & 0xFF) << 24
                    | ((255 - c) * (255 - k)) / 255 << 16
                    | ((255 - m) * (255 - k)) / 255 << 8
                    | ((255 - y) * (255 - k)) / 255;

                longColors[pos[0]++] = argb;
                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Predictor 2 for four 8-bit ink channels and no extra samples: sums are kept per byte; the
     * profile path packs the four sums raw, and the other path writes opaque (255 - ink) * (255 -
     * k) / 255 colors with the fourth sum as k.
     */
    private static class Rgba32StatefulConverter extends Rgba32Converter {
        private byte predR;
        private byte predG;
        private byte predB;
        private byte predA;
        private MemoryStream2 colorProfile = null;

        public Rgba32StatefulConverter(MemoryStream2 colorProfile, int bitsPerSample, int width, int height, Rectangle2 area) {
            super(colorProfile, bitsPerSample, width, height, area.copy());

            this.colorProfile = colorProfile;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int xr = this.predR & 0xFF;
            int xg = this.predG & 0xFF;
            int xb = this.predB & 0xFF;
            int xa = this.predA & 0xFF;

            int r;
            int g;
            int b;
            int a;

            if (this.colorProfile != null) {
                for (int i = 0; i < count; i++) {
                    xr = (byte) ((buffer[bufferPos] & 0xff) + xr) & 0xFF;
                    xg = (byte) ((buffer[bufferPos + 1] & 0xff) + xg) & 0xFF;
                    xb = (byte) ((buffer[bufferPos + 2] & 0xff) + xb) & 0xFF;
                    xa = (byte) ((buffer[bufferPos + 3] & 0xff) + xa) & 0xFF;

                    longColors[pos[0]++] = xr << 24 | xg << 16 | xb << 8 | xa;
                    bufferPos += this.bytesPerPixel;
                }
            } else {
                for (int i = 0; i < count; i++) {
                    xr = (byte) ((buffer[bufferPos] & 0xFF) + xr) & 0xFF;
                    xg = (byte) ((buffer[bufferPos + 1] & 0xFF) + xg) & 0xFF;
                    xb = (byte) ((buffer[bufferPos + 2] & 0xFF) + xb) & 0xFF;
                    xa = (byte) ((buffer[bufferPos + 3] & 0xFF) + xa) & 0xFF;

                    a = 0xFF000000;
                    r = ((255 - xr) * (255 - xa)) / 255 << 16;
                    g = ((255 - xg) * (255 - xa)) / 255 << 8;
                    b = ((255 - xb) * (255 - xa)) / 255;
                    longColors[pos[0]++] = a | r | g | b;

                    bufferPos += this.bytesPerPixel;
                }
            }

            this.predR = (byte) xr;
            this.predG = (byte) xg;
            this.predB = (byte) xb;
            this.predA = (byte) xa;
        }

        @Override
        protected void reset() {
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
            this.predA = 0;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int r = this.predR & 0xFF;
            int g = this.predG & 0xFF;
            int b = this.predB & 0xFF;
            int a = this.predA & 0xFF;

            for (int i = 0; i < count; i++) {
                r = (byte) ((buffer[bufferPos] & 0xff) + r) & 0xFF;
                g = (byte) ((buffer[bufferPos + 1] & 0xff) + g) & 0xFF;
                b = (byte) ((buffer[bufferPos + 2] & 0xff) + b) & 0xFF;
                a = (byte) ((buffer[bufferPos + 3] & 0xff) + a) & 0xFF;
                bufferPos += this.bytesPerPixel;
            }

            this.predR = (byte) r;
            this.predG = (byte) g;
            this.predB = (byte) b;
            this.predA = (byte) a;
        }
    }

    /**
     * Non-predicted counterpart: byte 0 ends up in bits 16-23, byte 1 in bits 8-15 and byte 2 in
     * bits 0-7, each combined with byte 3 as k, and the output is always opaque on the path
     * without a profile.
     */
    private static class Rgba32Converter extends RowConverter {
        protected final int bytesPerPixel;
        private MemoryStream2 colorProfile = null;

        public Rgba32Converter(MemoryStream2 colorProfile, int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
            this.bytesPerPixel = bitsPerSample / 8;
            this.colorProfile = colorProfile;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r;
            int g;
            int b;
            int a;
            if (this.colorProfile != null) {
                for (int i = 0; i < count; i++) {
                    a = (buffer[bufferPos] & 0xFF) << 24
                        | (buffer[bufferPos + 1] & 0xFF) << 16
                        | (buffer[bufferPos + 2] & 0xFF) << 8
                        | (buffer[bufferPos + 3] & 0xFF);

                    longColors[pos[0]++] = a;
                    bufferPos += this.bytesPerPixel;
                }
            } else {
                for (int i = 0; i < count; i++) {
                    b = buffer[bufferPos] & 0xFF;
                    g = buffer[bufferPos + 1] & 0xFF;
                    r = buffer[bufferPos + 2] & 0xFF;
                    a = buffer[bufferPos + 3] & 0xFF;

                    a = 0xFF000000
                        | (((255 - b) * (255 - a)) / 255 << 16)
                        | ((((255 - g) * (255 - a)) / 255) << 8)
                        | (((255 - r) * (255 - a)) / 255);
                    longColors[pos[0]++] = a;
                    bufferPos += this.bytesPerPixel;
                }
            }
        }
    }

    /**
     * Ink conversion for depths that are not 8 bits: the unpacker scales each channel to a byte,
     * then the same two paths as Rgba32Converter apply, with channel 3 used as k.
     */
    private static class ChannelMappedConverter extends RowConverter {
        private final SampleUnpacker unpacker;
        private MemoryStream2 colorProfile = null;

        public ChannelMappedConverter(MemoryStream2 colorProfile, int bitsPerSample, int width, int height, Rectangle2 area, SampleUnpacker unpacker) {
            super(bitsPerSample, width, height, area.copy());

            this.unpacker = unpacker;
            this.colorProfile = colorProfile;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            byte[] c;
            int r;
            int g;
            int b;
            int a;

            if (this.colorProfile != null) {
                for (int i = 0; i < count; i++) {
                    int[] bufPos = new int[]{bufferPos};
                    c = this.unpacker.unpackPixel(buffer, bufPos);
                    bufferPos = bufPos[0];

                    a = (c[0] & 0xff) << 24 | (c[1] & 0xff) << 16 | (c[2] & 0xff) << 8 | (c[3] & 0xff);
                    longColors[pos[0]++] = a;
                }
            } else {
                for (int i = 0; i < count; i++) {
                    int[] bufPos = new int[]{bufferPos};
                    c = this.unpacker.unpackPixel(buffer, bufPos);
                    bufferPos = bufPos[0];
                    r = c[0];
                    g = c[1];
                    b = c[2];
                    a = c[3];

                    a = 0xFF000000 | ((255 - (r & 0xff)) * (255 - (a & 0xff)) / 255 << 16) | (((255 - (g & 0xff)) * (255 - (a & 0xff)) / 255) << 8) | ((255 - (b & 0xff)) * (255 - (a & 0xff)) / 255);

                    longColors[pos[0]++] = a;
                }
            }
        }

        @Override
        protected void reset() {
            this.unpacker.reset();
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            this.unpacker.skip(buffer, bufferPos, offsetInBuffer, count);
        }
    }

    /**
     * Packs four unpacked channels as ARGB, with channel 3 as alpha and channels 0-2 as red, green
     * and blue.
     */
    private static class ChannelConverter32 extends RowConverter {
        private final SampleUnpacker unpacker;

        public ChannelConverter32(int bitsPerSample, int width, int height, Rectangle2 area, SampleUnpacker unpacker) {
            super(bitsPerSample, width, height, area.copy());
            this.unpacker = unpacker;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            byte[] c;
            int a;
            for (int i = 0; i < count; i++) {
                int[] bufPos = new int[]{bufferPos};
                c = this.unpacker.unpackPixel(buffer, bufPos);
                bufferPos = bufPos[0];

                a = (c[3] & 0xff) << 24 | (c[0] & 0xff) << 16 | (c[1] & 0xff) << 8 | c[2] & 0xff;

                longColors[pos[0]++] = a;
            }
        }

        @Override
        protected void reset() {
            this.unpacker.reset();
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            this.unpacker.skip(buffer, bufferPos, offsetInBuffer, count);
        }
    }

    /**
     * Non-predicted four 16-bit channels passed through unchanged into a 64-bit value, alpha in
     * bits 48-63; each sample is read in the file's byte order.
     */
    private static class Rgba64BigEndianConverter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;

        public Rgba64BigEndianConverter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());
            this.bytesPerPixel = bitsPerSample / 8;
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            long[] longColors = ObjectCasts.coerce(colors, long[].class);

            int r;
            int g;
            int b;
            int a;
            boolean lit = this.littleEndian;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    // Little-endian: the second byte of each pair is the high byte.
                    r = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                longColors[pos[0]++] = (((long) a) << 48) | (((long) r) << 32) | (((long) g) << 16) | b;

                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Predictor 2 variant: each 16-bit channel is summed with the previous pixel's value modulo
     * 65536 before packing, and the sums persist between calls until reset.
     */
    private static class Rgba64Converter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int predR;
        private int predG;
        private int predB;
        private int predA;

        public Rgba64Converter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());

            this.bytesPerPixel = bitsPerSample / 8;
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            long[] longColors = ObjectCasts.coerce(colors, long[].class);

            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int a = this.predA;

            int r0;
            int g0;
            int b0;
            int a0;
            boolean lit = this.littleEndian;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a0 = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a0 = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                // Addition binds tighter than the mask, so the sum is cut to 16 bits; e.g. 0xFFF0
                // plus 0x0020 gives 0x0010.
                r = r + r0 & 0xFFFF;
                g = g + g0 & 0xFFFF;
                b = b + b0 & 0xFFFF;
                a = a + a0 & 0xFFFF;
                longColors[pos[0]++] = (((long) a) << 48) | (((long) r) << 32) | (((long) g) << 16) | b;

                bufferPos += this.bytesPerPixel;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
            this.predA = a;
        }

        @Override
        protected void reset() {
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
            this.predA = 0;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int a = this.predA;

            int r0;
            int g0;
            int b0;
            int a0;
            boolean lit = this.littleEndian;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a0 = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a0 = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                r = r + r0 & 0xFFFF;
                g = g + g0 & 0xFFFF;
                b = b + b0 & 0xFFFF;
                a = a + a0 & 0xFFFF;

                bufferPos += this.bytesPerPixel;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
            this.predA = a;
        }
    }

    /**
     * Predictor 2 for four 8-bit channels: byte sums modulo 256, with the fourth sum as alpha and
     * the first three as red, green and blue.
     */
    private static class PredictedArgb32Converter extends Argb32BigEndianConverter {
        private byte predR;
        private byte predG;
        private byte predB;
        private byte predA;

        public PredictedArgb32Converter(int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int xr = this.predR & 0xFF;
            int xg = this.predG & 0xFF;
            int xb = this.predB & 0xFF;
            int xa = this.predA & 0xFF;

            int r;
            int g;
            int b;
            int a;

            for (int i = 0; i < count; i++) {
                xr = (byte) ((buffer[bufferPos] & 0xFF) + xr) & 0xFF;
                xg = (byte) ((buffer[bufferPos + 1] & 0xFF) + xg) & 0xFF;
                xb = (byte) ((buffer[bufferPos + 2] & 0xFF) + xb) & 0xFF;
                xa = (byte) ((buffer[bufferPos + 3] & 0xFF) + xa) & 0xFF;

                a = (xa << 24);
                r = (xr << 16);
                g = (xg << 8);
                b = xb;
                longColors[pos[0]++] = a | r | g | b;

                bufferPos += this.bytesPerPixel;
            }

            this.predR = (byte) xr;
            this.predG = (byte) xg;
            this.predB = (byte) xb;
            this.predA = (byte) xa;
        }

        @Override
        protected void reset() {
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
            this.predA = 0;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int r = this.predR & 0xFF;
            int g = this.predG & 0xFF;
            int b = this.predB & 0xFF;
            int a = this.predA & 0xFF;

            for (int i = 0; i < count; i++) {
                r = (byte) ((buffer[bufferPos] & 0xFF) + r) & 0xFF;
                g = (byte) ((buffer[bufferPos + 1] & 0xFF) + g) & 0xFF;
                b = (byte) ((buffer[bufferPos + 2] & 0xFF) + b) & 0xFF;
                a = (byte) ((buffer[bufferPos + 3] & 0xFF) + a) & 0xFF;
                bufferPos += this.bytesPerPixel;
            }

            this.predR = (byte) r;
            this.predG = (byte) g;
            this.predB = (byte) b;
            this.predA = (byte) a;
        }
    }

    private static class Rgba64BigEndianPlaceholderGuard {
        private Rgba64BigEndianPlaceholderGuard() {
        }
    }

    /**
     * Non-predicted: byte 3 goes to alpha and bytes 0-2 to red, green and blue; bytes beyond the
     * fourth are stepped over.
     */
    private static class Argb32BigEndianConverter extends RowConverter {
        protected final int bytesPerPixel;

        public Argb32BigEndianConverter(int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int a;
            for (int i = 0; i < count; i++) {
                a = (buffer[bufferPos + 3] & 0xFF) << 24
                    | (buffer[bufferPos] & 0xFF) << 16
                    | (buffer[bufferPos + 1] & 0xFF) << 8
                    | (buffer[bufferPos + 2] & 0xFF);

                longColors[pos[0]++] = a;
                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Reduces four 16-bit channels to 8 bits each by multiplying by the scale and adding 0.5
     * before ObjectCasts.toInt32, then clamping to 255. E.g. 32768 gives about 128.0, so 128, and
     * 65535 ends at 255.
     */
    private static class Rgba64ToArgb32Converter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;

        public Rgba64ToArgb32Converter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());

            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r;
            int g;
            int b;
            int a;
            boolean lit = this.littleEndian;
            // 255 / 65535
            float scale = 0.0038910506F;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                r = ObjectCasts.toInt32(Float.valueOf(r * scale + 0.5f), 13);
                g = ObjectCasts.toInt32(Float.valueOf(g * scale + 0.5f), 13);
                b = ObjectCasts.toInt32(Float.valueOf(b * scale + 0.5f), 13);
                a = ObjectCasts.toInt32(Float.valueOf(a * scale + 0.5f), 13);

                if (a > 255) {
                    a = 255;
                }
                if (r > 255) {
                    r = 255;
                }
                if (g > 255) {
                    g = 255;
                }
                if (b > 255) {
                    b = 255;
                }

                longColors[pos[0]++] = (a << 24) | (r << 16) | (g << 8) | b;

                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Non-predicted four 16-bit channels with alpha: colors are multiplied by 65535/alpha to
     * remove premultiplication, then all four channels are reduced to 8 bits. E.g. red 16384 with
     * alpha 32768 gives u about 2.0, red 32768 and then 128, and alpha 128.
     */
    private static class Rgba64UnpremultiplyConverter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;

        public Rgba64UnpremultiplyConverter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r;
            int g;
            int b;
            int a;
            boolean lit = this.littleEndian;
            // 255 / 65535
            float f = 0.0038910506F;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                int dr;
                int dg;
                int db;
                // A zero alpha keeps the colors as read, with no division.
                if (a != 0) {
                    float u = 65535.0F / a;
                    dr = ObjectCasts.toInt32(Double.valueOf(r * u + 0.5), 14);
                    dg = ObjectCasts.toInt32(Double.valueOf(g * u + 0.5), 14);
                    db = ObjectCasts.toInt32(Double.valueOf(b * u + 0.5), 14);
                } else {
                    dr = r;
                    dg = g;
                    db = b;
                }

                int r8 = ObjectCasts.toInt32(Float.valueOf(dr * f + 0.5F), 13);
                int g8 = ObjectCasts.toInt32(Float.valueOf(dg * f + 0.5F), 13);
                int b8 = ObjectCasts.toInt32(Float.valueOf(db * f + 0.5F), 13);
                int a8 = ObjectCasts.toInt32(Float.valueOf(a * f + 0.5F), 13);
                // A color larger than its alpha unpremultiplies to more than 65535, so the 8-bit
                // results are clamped to 255.
                if (a8 > 255) {
                    a8 = 255;
                }
                if (r8 > 255) {
                    r8 = 255;
                }
                if (g8 > 255) {
                    g8 = 255;
                }
                if (b8 > 255) {
                    b8 = 255;
                }

                longColors[pos[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;

                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Non-predicted 16-bit RGB reduced to opaque 8-bit ARGB with the same scaling and clamping.
     */
    private static class Rgb48To24Converter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;

        public Rgb48To24Converter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());

            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r;
            int g;
            int b;
            boolean lit = this.littleEndian;
            // 255 / 65535
            float f = 0.0038910506F;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                } else {
                    r = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                }

                r = ObjectCasts.toInt32(Float.valueOf(r * f + 0.5f), 13);
                g = ObjectCasts.toInt32(Float.valueOf(g * f + 0.5f), 13);
                b = ObjectCasts.toInt32(Float.valueOf(b * f + 0.5f), 13);
                if (r > 255) {
                    r = 255;
                }
                if (g > 255) {
                    g = 255;
                }
                if (b > 255) {
                    b = 255;
                }

                longColors[pos[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;

                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Opaque ARGB built from the first three unpacked channels.
     */
    private static class ChannelConverter24 extends RowConverter {
        private final SampleUnpacker unpacker;

        public ChannelConverter24(int bitsPerSample, int width, int height, Rectangle2 area, SampleUnpacker unpacker) {
            super(bitsPerSample, width, height, area.copy());
            this.unpacker = unpacker;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            byte[] c;
            int a;
            for (int i = 0; i < count; i++) {
                int[] bufPos = new int[]{bufferPos};
                c = this.unpacker.unpackPixel(buffer, bufPos);
                bufferPos = bufPos[0];
                a = 0xFF000000 | (c[0] & 0xFF) << 16 | (c[1] & 0xFF) << 8 | c[2] & 0xFF;
                longColors[pos[0]++] = a;
            }
        }

        @Override
        protected void reset() {
            this.unpacker.reset();
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            this.unpacker.skip(buffer, bufferPos, offsetInBuffer, count);
        }
    }

    /**
     * Predictor 2 16-bit RGB kept at 16 bits: channels are summed modulo 65536 and written into a
     * long with alpha fixed at 0xFFFF.
     */
    private static class Rgb48Converter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int predR;
        private int predG;
        private int predB;

        public Rgb48Converter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());
            this.bytesPerPixel = bitsPerSample / 8;
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            long[] longColors = ObjectCasts.coerce(colors, long[].class);

            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int step = this.bytesPerPixel;
            boolean lit = this.littleEndian;

            int r0;
            int g0;
            int b0;

            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                }

                r = r + r0 & 0xFFFF;
                g = g + g0 & 0xFFFF;
                b = b + b0 & 0xFFFF;

                longColors[pos[0]++] = 0xFFFF000000000000L | (((long) r) << 32) | (((long) g) << 16) | b;

                bufferPos += step;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            boolean lit = this.littleEndian;
            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int step = this.bytesPerPixel;

            int r0;
            int g0;
            int b0;

            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                }

                r = r + r0 & 0xFFFF;
                g = g + g0 & 0xFFFF;
                b = b + b0 & 0xFFFF;

                bufferPos += step;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
        }

        @Override
        protected void reset() {
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
        }
    }

    /**
     * Predictor 2 16-bit RGB reduced to 8 bits. The sums are kept at full 16-bit precision and
     * only the output is scaled, because each difference applies to the 16-bit value.
     */
    private static class Rgb48To24StatefulConverter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int predR;
        private int predG;
        private int predB;

        public Rgb48To24StatefulConverter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());
            this.bytesPerPixel = bitsPerSample / 8;
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int step = this.bytesPerPixel;
            boolean lit = this.littleEndian;
            // 255 / 65535
            float f = 0.0038910506F;

            int r0;
            int g0;
            int b0;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                }

                r = r + r0 & 0xFFFF;
                g = g + g0 & 0xFFFF;
                b = b + b0 & 0xFFFF;

                int r8 = ObjectCasts.toInt32(Float.valueOf(r * f + 0.5f), 13);
                int g8 = ObjectCasts.toInt32(Float.valueOf(g * f + 0.5f), 13);
                int b8 = ObjectCasts.toInt32(Float.valueOf(b * f + 0.5f), 13);
                if (r8 > 255) {
                    r8 = 255;
                }
                if (g8 > 255) {
                    g8 = 255;
                }
                if (b8 > 255) {
                    b8 = 255;
                }

                longColors[pos[0]++] = 0xFF000000 | (r8 << 16) | (g8 << 8) | b8;

                bufferPos += step;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            boolean lit = this.littleEndian;
            int r = this.predR;
            int g = this.predG;
            int b = this.predB;

            int r0;
            int g0;
            int b0;

            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                }

                r = r + r0 & 0xFFFF;
                g = g + g0 & 0xFFFF;
                b = b + b0 & 0xFFFF;

                bufferPos += this.bytesPerPixel;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
        }

        @Override
        protected void reset() {
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
        }
    }

    /**
     * Predictor 2 8-bit RGB: byte sums modulo 256 written as opaque ARGB, with pixels wider than
     * three bytes stepped over.
     */
    private static class Rgb24StatefulConverter extends RowConverter {
        private final int bytesPerPixel;
        private byte predR;
        private byte predG;
        private byte predB;

        public Rgb24StatefulConverter(int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r = this.predR & 0xFF;
            int g = this.predG & 0xFF;
            int b = this.predB & 0xFF;

            int bppx = this.bytesPerPixel;
            for (int i = 0; i < count; i++) {
                r = (byte) ((buffer[bufferPos] & 0xFF) + r) & 0xFF;
                g = (byte) ((buffer[bufferPos + 1] & 0xFF) + g) & 0xFF;
                b = (byte) ((buffer[bufferPos + 2] & 0xFF) + b) & 0xFF;

                longColors[pos[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;

                bufferPos += bppx;
            }

            this.predR = (byte) r;
            this.predG = (byte) g;
            this.predB = (byte) b;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int r = this.predR & 0xFF;
            int g = this.predG & 0xFF;
            int b = this.predB & 0xFF;

            for (int i = 0; i < count; i++) {
                r = (byte) ((buffer[bufferPos] & 0xFF) + r) & 0xFF;
                g = (byte) ((buffer[bufferPos + 1] & 0xFF) + g) & 0xFF;
                b = (byte) ((buffer[bufferPos + 2] & 0xFF) + b) & 0xFF;
                bufferPos += this.bytesPerPixel;
            }

            this.predR = (byte) r;
            this.predG = (byte) g;
            this.predB = (byte) b;
        }

        @Override
        protected void reset() {
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
        }
    }

    /**
     * Non-predicted 16-bit RGB passed through into a long in the file's byte order, with alpha
     * fixed at 0xFFFF.
     */
    private static class Rgb48BigEndianConverter extends RowConverter {
        private final boolean littleEndian;
        private final int bytesPerPixel;

        public Rgb48BigEndianConverter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());

            this.bytesPerPixel = bitsPerSample / 8;
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            long[] longColors = ObjectCasts.coerce(colors, long[].class);

            int r;
            int g;
            int b;
            boolean lit = this.littleEndian;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                } else {
                    r = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                }

                longColors[pos[0]++] = 0xFFFF000000000000L | (((long) r) << 32) | (((long) g) << 16) | b;

                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Non-predicted 8-bit RGB to opaque ARGB; e.g. bytes 0x12, 0x34, 0x56 give 0xFF123456.
     */
    private static class Rgb24Converter extends RowConverter {
        private final int bytesPerPixel;

        public Rgb24Converter(int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int a;
            for (int i = 0; i < count; i++) {
                a = 0xFF000000 | ((buffer[bufferPos] & 0xFF) << 16) | ((buffer[bufferPos + 1] & 0xFF) << 8)
                    | (buffer[bufferPos + 2] & 0xFF);

                longColors[pos[0]++] = a;
                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Alpha path for depths the fixed converters do not cover: after unpacking and scaling to
     * bytes, colors are multiplied by 255/alpha and clamped, and a zero alpha writes 0.
     */
    private static class ChannelPremultipliedConverter extends RowConverter {
        private final double alphaMax;
        private final SampleUnpacker unpacker;

        public ChannelPremultipliedConverter(int bitsPerSample, int width, int height, Rectangle2 area, SampleUnpacker unpacker) {
            super(bitsPerSample, width, height, area.copy());
            this.unpacker = unpacker;
            this.alphaMax = (1 << (unpacker.getChannelBits()[3] & 0xFFFF)) - 1;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            byte[] c;
            int r;
            int g;
            int b;
            int a;
            float m;
            for (int i = 0; i < count; i++) {
                int[] bufPos = new int[]{bufferPos};
                c = this.unpacker.unpackPixel(buffer, bufPos);
                bufferPos = bufPos[0];

                a = c[3];

                if ((a & 0xff) == 0) {
                    longColors[pos[0]++] = 0;
                } else {
                    // Example: red 64 at alpha 128 gives m = 1.9921875 and 127.5 + 0.5, so 128.
                    m = 255.0F / (a & 0xff);

                    r = ObjectCasts.toInt32(Float.valueOf((c[0] & 0xff) * m + 0.5f), 13);
                    g = ObjectCasts.toInt32(Float.valueOf((c[1] & 0xff) * m + 0.5f), 13);
                    b = ObjectCasts.toInt32(Float.valueOf((c[2] & 0xff) * m + 0.5f), 13);
                    if (r > 0xFF) {
                        r = 0xFF;
                    }
                    if (g > 0xFF) {
                        g = 0xFF;
                    }
                    if (b > 0xFF) {
                        b = 0xFF;
                    }

                    if ((a & 0xff) > 0xFF) {
                        a = 0xFF;
                    }

                    longColors[pos[0]++] = ((a & 0xff) << 24) | r << 16 | g << 8 | b;
                }
            }
        }

        @Override
        protected void reset() {
            this.unpacker.reset();
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            this.unpacker.skip(buffer, bufferPos, offsetInBuffer, count);
        }
    }

    /**
     * Predictor 2 for four 16-bit channels: sums modulo 65536 at full precision, each then reduced
     * to 8 bits as in Rgba64ToArgb32Converter.
     */
    private static class Rgba64ToArgb32StatefulConverter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int predR;
        private int predG;
        private int predB;
        private int predA;

        public Rgba64ToArgb32StatefulConverter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());

            this.bytesPerPixel = bitsPerSample / 8;
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int a = this.predA;
            boolean lit = this.littleEndian;

            int r0;
            int g0;
            int b0;
            int a0;
            int dr0;
            int dg0;
            int db0;
            int da0;

            // 255 / 65535
            float f = 0.0038910506F;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a0 = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a0 = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                r = r + r0 & 0xFFFF;

                g = g + g0 & 0xFFFF;

                b = b + b0 & 0xFFFF;

                a = a + a0 & 0xFFFF;

                dr0 = ObjectCasts.toInt32(Float.valueOf(r * f + 0.5f), 13);
                dg0 = ObjectCasts.toInt32(Float.valueOf(g * f + 0.5f), 13);
                db0 = ObjectCasts.toInt32(Float.valueOf(b * f + 0.5f), 13);
                da0 = ObjectCasts.toInt32(Float.valueOf(a * f + 0.5f), 13);

                if (dr0 > 255) {
                    dr0 = 255;
                }
                if (dg0 > 255) {
                    dg0 = 255;
                }
                if (db0 > 255) {
                    db0 = 255;
                }
                if (da0 > 255) {
                    da0 = 255;
                }
                longColors[pos[0]++] = (da0 << 24) | (dr0 << 16) | (dg0 << 8) | db0;

                bufferPos += this.bytesPerPixel;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
            this.predA = a;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            boolean lit = this.littleEndian;
            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int a = this.predA;

            int r0;
            int g0;
            int b0;
            int a0;

            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a0 = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a0 = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                r = r + r0 & 0xFFFF;

                g = g + g0 & 0xFFFF;

                b = b + b0 & 0xFFFF;

                a = a + a0 & 0xFFFF;

                bufferPos += this.bytesPerPixel;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
            this.predA = a;
        }

        @Override
        protected void reset() {
            this.predA = 0;
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
        }
    }

    /**
     * Predictor 2 with alpha: the 16-bit sums are unpremultiplied by 65535/alpha and then reduced
     * to 8 bits; the stored sums stay premultiplied.
     */
    private static class Rgba64UnpremultiplyStatefulConverter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int predR;
        private int predG;
        private int predB;
        private int predA;

        public Rgba64UnpremultiplyStatefulConverter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());

            this.bytesPerPixel = bitsPerSample / 8;
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int a = this.predA;
            boolean lit = this.littleEndian;
            int r0;
            int g0;
            int b0;
            int a0;
            int dr0;
            int dg0;
            int db0;

            // 255 / 65535
            float f = 0.0038910506F;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a0 = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a0 = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                r = r + r0 & 0xFFFF;
                g = g + g0 & 0xFFFF;
                b = b + b0 & 0xFFFF;
                a = a + a0 & 0xFFFF;

                if (a != 0) {
                    float m = 65535.0F / a;
                    dr0 = ObjectCasts.toInt32(Double.valueOf(r * m + 0.5d), 14);
                    dg0 = ObjectCasts.toInt32(Double.valueOf(g * m + 0.5d), 14);
                    db0 = ObjectCasts.toInt32(Double.valueOf(b * m + 0.5d), 14);
                } else {
                    dr0 = r;
                    dg0 = g;
                    db0 = b;
                }

                int r8 = ObjectCasts.toInt32(Float.valueOf(dr0 * f + 0.5F), 13);
                int g8 = ObjectCasts.toInt32(Float.valueOf(dg0 * f + 0.5F), 13);
                int b8 = ObjectCasts.toInt32(Float.valueOf(db0 * f + 0.5F), 13);
                int a8 = ObjectCasts.toInt32(Float.valueOf(a * f + 0.5F), 13);
                if (r8 > 255) {
                    r8 = 255;
                }
                if (g8 > 255) {
                    g8 = 255;
                }
                if (b8 > 255) {
                    b8 = 255;
                }
                if (a8 > 255) {
                    a8 = 255;
                }
                longColors[pos[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;

                bufferPos += this.bytesPerPixel;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
            this.predA = a;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            boolean lit = this.littleEndian;
            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int a = this.predA;

            int r0;
            int g0;
            int b0;
            int a0;

            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a0 = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a0 = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                r = r + r0 & 0xFFFF;

                g = g + g0 & 0xFFFF;

                b = b + b0 & 0xFFFF;

                a = a + a0 & 0xFFFF;

                bufferPos += this.bytesPerPixel;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
            this.predA = a;
        }

        @Override
        protected void reset() {
            this.predA = 0;
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
        }
    }

    /**
     * Predictor 2 with alpha for 64-bit output: the 16-bit sums are unpremultiplied and clamped to
     * 0xFFFF, while alpha is written as summed.
     */
    private static class Rgba64UnpremultiplyStatefulWideConverter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;
        private int predR;
        private int predG;
        private int predB;
        private int predA;

        public Rgba64UnpremultiplyStatefulWideConverter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());

            this.bytesPerPixel = bitsPerSample / 8;
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            long[] longColors = ObjectCasts.coerce(colors, long[].class);

            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int a = this.predA;
            boolean lit = this.littleEndian;

            int r0;
            int g0;
            int b0;
            int a0;

            float m;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g0 = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b0 = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a0 = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r0 = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g0 = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b0 = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a0 = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                r = r + r0 & 0xFFFF;
                g = g + g0 & 0xFFFF;
                b = b + b0 & 0xFFFF;
                a = a + a0 & 0xFFFF;

                int br;
                int bg;
                int bb;

                if (a != 0) {
                    m = 0xFFFF / (float) a;
                    br = ObjectCasts.toInt32(Double.valueOf(r * m + 0.5d), 14);
                    bg = ObjectCasts.toInt32(Double.valueOf(g * m + 0.5d), 14);
                    bb = ObjectCasts.toInt32(Double.valueOf(b * m + 0.5d), 14);

                    if (br > 0xFFFF) {
                        br = 0xFFFF;
                    }
                    if (bg > 0xFFFF) {
                        bg = 0xFFFF;
                    }
                    if (bb > 0xFFFF) {
                        bb = 0xFFFF;
                    }
                } else {
                    br = r;
                    bg = g;
                    bb = b;
                }

                longColors[pos[0]++] = ((long) a << 48) | ((long) br << 32) | ((long) bg << 16) | bb;

                bufferPos += this.bytesPerPixel;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
            this.predA = a;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            boolean lit = this.littleEndian;
            int r = this.predR;
            int g = this.predG;
            int b = this.predB;
            int a = this.predA;

            // Reading the differences as signed shorts does not change the sums after the 16-bit
            // mask: (1 + (short) 0xFFFF) & 0xFFFF is 0, the same as (1 + 65535) & 0xFFFF.
            short r0;
            short g0;
            short b0;
            short a0;

            for (int i = 0; i < count; i++) {
                if (lit) {
                    r0 = (short) (((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF));
                    g0 = (short) (((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF));
                    b0 = (short) (((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF));
                    a0 = (short) (((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF));
                } else {
                    r0 = (short) (((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF));
                    g0 = (short) (((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF));
                    b0 = (short) (((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF));
                    a0 = (short) (((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF));
                }

                r = (r + r0) & 0xFFFF;
                g = (g + g0) & 0xFFFF;
                b = (b + b0) & 0xFFFF;
                a = (a + a0) & 0xFFFF;
                bufferPos += this.bytesPerPixel;
            }

            this.predR = r;
            this.predG = g;
            this.predB = b;
            this.predA = a;
        }

        @Override
        protected void reset() {
            this.predA = 0;
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
        }
    }

    /**
     * Predictor 2 with alpha for 8-bit channels: byte sums are unpremultiplied by 255/alpha and
     * clamped. A zero alpha sum sets the factor to 0, so the whole pixel becomes 0.
     */
    private static class Rgba32PremultipliedStatefulConverter extends Rgba32UnpremultiplyConverter {
        private byte predR;
        private byte predG;
        private byte predB;
        private byte predA;

        public Rgba32PremultipliedStatefulConverter(int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            int r = this.predR & 0xFF;
            int g = this.predG & 0xFF;
            int b = this.predB & 0xFF;
            int a = this.predA & 0xFF;

            for (int i = 0; i < count; i++) {
                a = (byte) ((buffer[bufferPos + 3] & 0xFF) + a) & 0xFF;
                r = (byte) ((buffer[bufferPos] & 0xFF) + r) & 0xFF;
                g = (byte) ((buffer[bufferPos + 1] & 0xFF) + g) & 0xFF;
                b = (byte) ((buffer[bufferPos + 2] & 0xFF) + b) & 0xFF;

                double m = 0;
                if (a != 0) {
                    m = 255d / a;
                }

                int dr = ObjectCasts.toInt32(Double.valueOf(r * m + 0.5d), 14);
                int dg = ObjectCasts.toInt32(Double.valueOf(g * m + 0.5d), 14);
                int db = ObjectCasts.toInt32(Double.valueOf(b * m + 0.5d), 14);
                if (dr > 255) {
                    dr = 255;
                }
                if (dg > 255) {
                    dg = 255;
                }
                if (db > 255) {
                    db = 255;
                }
                longColors[pos[0]++] = (a << 24) | (dr << 16) | (dg << 8) | db;

                bufferPos += this.bytesPerPixel;
            }

            this.predR = (byte) r;
            this.predG = (byte) g;
            this.predB = (byte) b;
            this.predA = (byte) a;
        }

        @Override
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
            int r = this.predR & 0xFF;
            int g = this.predG & 0xFF;
            int b = this.predB & 0xFF;
            int a = this.predA & 0xFF;

            for (int i = 0; i < count; i++) {
                a = (byte) ((buffer[bufferPos + 3] & 0xFF) + a) & 0xFF;
                r = (byte) ((buffer[bufferPos] & 0xFF) + r) & 0xFF;
                g = (byte) ((buffer[bufferPos + 1] & 0xFF) + g) & 0xFF;
                b = (byte) ((buffer[bufferPos + 2] & 0xFF) + b) & 0xFF;
                bufferPos += this.bytesPerPixel;
            }

            this.predR = (byte) r;
            this.predG = (byte) g;
            this.predB = (byte) b;
            this.predA = (byte) a;
        }

        @Override
        protected void reset() {
            this.predA = 0;
            this.predR = 0;
            this.predG = 0;
            this.predB = 0;
        }
    }

    /**
     * Non-predicted 16-bit alpha path with 64-bit output: colors are unpremultiplied by
     * 65535/alpha and clamped to 0xFFFF, and a zero alpha keeps them as read.
     */
    private static class Rgba64UnpremultiplyWideConverter extends RowConverter {
        private final int bytesPerPixel;
        private final boolean littleEndian;

        public Rgba64UnpremultiplyWideConverter(int bitsPerSample, int width, int height, Rectangle2 area, int byteOrder) {
            super(bitsPerSample, width, height, area.copy());

            this.bytesPerPixel = bitsPerSample / 8;
            // 0x4949 ("II") marks little-endian data
            this.littleEndian = byteOrder == 18761;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            long[] longColors = ObjectCasts.coerce(colors, long[].class);

            int r;
            int g;
            int b;
            int a;
            boolean lit = this.littleEndian;
            float u;
            for (int i = 0; i < count; i++) {
                if (lit) {
                    r = ((buffer[bufferPos + 1] & 0xFF) << 8) | (buffer[bufferPos] & 0xFF);
                    g = ((buffer[bufferPos + 3] & 0xFF) << 8) | (buffer[bufferPos + 2] & 0xFF);
                    b = ((buffer[bufferPos + 5] & 0xFF) << 8) | (buffer[bufferPos + 4] & 0xFF);
                    a = ((buffer[bufferPos + 7] & 0xFF) << 8) | (buffer[bufferPos + 6] & 0xFF);
                } else {
                    r = ((buffer[bufferPos] & 0xFF) << 8) | (buffer[bufferPos + 1] & 0xFF);
                    g = ((buffer[bufferPos + 2] & 0xFF) << 8) | (buffer[bufferPos + 3] & 0xFF);
                    b = ((buffer[bufferPos + 4] & 0xFF) << 8) | (buffer[bufferPos + 5] & 0xFF);
                    a = ((buffer[bufferPos + 6] & 0xFF) << 8) | (buffer[bufferPos + 7] & 0xFF);
                }

                int br;
                int bg;
                int bb;
                if (a != 0) {
                    u = ((float) 0xFFFF) / a;
                    br = ObjectCasts.toInt32(Double.valueOf((r * u) + 0.5d), 14);
                    bg = ObjectCasts.toInt32(Double.valueOf((g * u) + 0.5d), 14);
                    bb = ObjectCasts.toInt32(Double.valueOf((b * u) + 0.5d), 14);
                } else {
                    br = r;
                    bg = g;
                    bb = b;
                }

                if (br > 0xFFFF) {
                    br = 0xFFFF;
                }
                if (bg > 0xFFFF) {
                    bg = 0xFFFF;
                }
                if (bb > 0xFFFF) {
                    bb = 0xFFFF;
                }

                longColors[pos[0]++] = (((long) a) << 48) | (((long) br) << 32) | (((long) bg) << 16) | bb;

                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Non-predicted 8-bit alpha path: bytes 0-2 are multiplied by 255/alpha, with 0.5 added, and
     * clamped, byte 3 becomes alpha, and a zero alpha writes 0. E.g. 100 at alpha 200 gives 127.5
     * + 0.5, so 128.
     */
    private static class Rgba32UnpremultiplyConverter extends RowConverter {
        protected final int bytesPerPixel;

        public Rgba32UnpremultiplyConverter(int bitsPerSample, int width, int height, Rectangle2 area) {
            super(bitsPerSample, width, height, area.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convert(Object colors, int[] pos, byte[] buffer, int bufferPos, int bufferBitOffset, int count) {
            int[] longColors = ObjectCasts.coerce(colors, int[].class);

            for (int i = 0; i < count; i++) {
                byte a = buffer[bufferPos + 3];
                if ((a & 0xFF) == 0) {
                    longColors[pos[0]++] = 0;
                } else {
                    double m = 255.0 / (a & 0xFF);
                    int r = ObjectCasts.toInt32(Double.valueOf((buffer[bufferPos] & 0xFF) * m + 0.5), 14);
                    int g = ObjectCasts.toInt32(Double.valueOf((buffer[bufferPos + 1] & 0xFF) * m + 0.5), 14);
                    int b = ObjectCasts.toInt32(Double.valueOf((buffer[bufferPos + 2] & 0xFF) * m + 0.5), 14);
                    if (r > 255) {
                        r = 255;
                    }
                    if (g > 255) {
                        g = 255;
                    }
                    if (b > 255) {
                        b = 255;
                    }
                    longColors[pos[0]++] = (a & 0xFF) << 24 | r << 16 | g << 8 | b;
                }
                bufferPos += this.bytesPerPixel;
            }
        }
    }

    /**
     * Predictor 2 unpacker: values holds the last byte of each channel, and unpack adds each
     * scaled sample to it through getValue, so channel values wrap modulo 256.
     */
    private static class ByteChannelUnpacker extends ChannelUnpacker {
        private final byte[] values;

        public ByteChannelUnpacker(int[] channelBits, double[] channelConversionFunction) {
            super(channelBits, channelConversionFunction);
            this.values = new byte[channelBits.length];
        }

        @Override
        public void reset() {
            for (int i = 0; i < this.values.length; i++) {
                this.values[i] = 0;
            }

            super.reset();
        }

        /**
         * Returned unsigned, so the sum in unpack is the plain previous value plus the new sample.
         */
        @Override
        protected int getValue(int channel) {
            return this.values[channel] & 0xFF;
        }

        @Override
        protected void setValue(int channel, byte value) {
            this.values[channel] = value;
        }

        /**
         * Runs a full unpack with no output array, so the per-channel sums and bit state still
         * advance over skipped pixels; the position array is local, so the caller's position does
         * not move.
         */
        @Override
        public void skip(byte[] buffer, int bufferPos, int positionInRow, int pixelCount) {
            int[] pos = new int[]{bufferPos};
            this.unpack(null, buffer, pos, positionInRow, pixelCount);
        }
    }

    /**
     * Reads pixels whose channels have arbitrary bit widths, packed most significant bit first.
     * Bits are shifted into bitBuffer one byte fragment at a time, and each channel is cut off the
     * top of the buffered bits and multiplied by its conversion factor.
     */
    private static class ChannelUnpacker implements SampleUnpacker {

        private final int[] channelBits;
        private final double[] conversions;
        /**
         * Bits per pixel, the sum of the channel widths; e.g. channels of 5, 6 and 5 bits give 16.
         */
        private int totalBits;
        /**
         * Number of bits in bitBuffer not yet assigned to a channel; they sit in its low bits.
         */
        private int bufferedBits;
        private int bitBuffer;
        /**
         * Bit position within the current byte where the next pixel starts, kept across
         * unpackPixel calls.
         */
        private int bitOffset;

        public ChannelUnpacker(int[] channelBits, double[] conversions) {
            // Each channel needs exactly one factor, so arrays of different lengths are rejected
            // up front.
            if (channelBits.length != conversions.length) {
                throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
            }

            this.channelBits = channelBits;
            this.conversions = conversions;

            for (int i = 0; i < channelBits.length; i++) {
                this.totalBits += (channelBits[i] & 0xFFFF);
            }
        }

        @Override
        public final int[] getChannelBits() {
            return this.channelBits;
        }

        @Override
        public void reset() {
            this.bufferedBits = 0;
            this.bitBuffer = 0;
            this.bitOffset = 0;
        }

        /**
         * Unpacks exactly one pixel into a new array, moving pos[0] past any bytes it finishes and
         * remembering the bit offset for the next call.
         */
        @Override
        public final byte[] unpackPixel(byte[] buffer, int[] pos) {
            byte[] channels = new byte[this.channelBits.length];
            this.unpack(channels, buffer, pos, this.bitOffset, 1);
            return channels;
        }

        /**
         * Only recomputes the bit offset at which the pixel after the skipped ones starts; it
         * reads no bytes and moves no position. E.g. with 12-bit pixels, skipping 3 from offset 0
         * gives 36 mod 8 = 4.
         */
        @Override
        public void skip(byte[] buffer, int bufferPos, int positionInRow, int pixelCount) {
            this.bitOffset = (int) ((this.totalBits * (long) pixelCount + positionInRow) % 8L);
        }

        /**
         * Hooks for accumulating subclasses: the base adds 0 to every sample and discards stored
         * values.
         */
        protected int getValue(int channel) {
            return 0;
        }

        protected void setValue(int channel, byte value) {
        }

        /**
         * Decodes pixelCount pixels starting at bufferPos[0] and the given bit offset; samples may
         * be null, in which case only the state advances.
         */
        protected final void unpack(byte[] samples, byte[] buffer, int[] bufferPos, int bitOffset, int pixelCount) {
            // Mask for the unread low bits of the current byte, e.g. 0x1F at bit offset 3.
            int mbits = (1 << (8 - bitOffset)) - 1;

            // Total bits still to read; filling stops exactly there, so no bits of a following
            // pixel are consumed.
            int totalBitsToUnpack = (int) (pixelCount * (long) this.totalBits);

            while (totalBitsToUnpack > 0) {
                int channelNumber = 0;
                while (channelNumber < this.channelBits.length) {
                    int bits = this.channelBits[channelNumber] & 0xFFFF;

                    while (this.bufferedBits < bits) {
                        // Makes room for the bits left in this byte and ORs them in below the bits
                        // already buffered.
                        this.bitBuffer <<= (8 - bitOffset);
                        this.bitBuffer |= ((buffer[bufferPos[0]] & 0xFF) & mbits);

                        // Reads the rest of the byte unless fewer bits remain for the requested
                        // pixels.
                        int bitsUnpacked = MathHelper.min(8 - bitOffset, totalBitsToUnpack);

                        // When the read stops mid-byte, the low bits belonging to later pixels are
                        // shifted out.
                        if (bitOffset + bitsUnpacked < 8) {
                            this.bitBuffer >>= (8 - bitOffset) - bitsUnpacked;
                        }

                        this.bufferedBits += bitsUnpacked;
                        totalBitsToUnpack -= bitsUnpacked;
                        bitOffset += bitsUnpacked;

                        // Byte finished: move to the next byte, which can be read in full.
                        if (bitOffset == 8) {
                            bitOffset = 0;
                            mbits = 0xFF;
                            bufferPos[0]++;
                        } else {
                            mbits = (1 << (8 - bitOffset)) - 1;
                        }
                    }

                    while (this.bufferedBits >= bits) {
                        // The oldest buffered bits hold the next channel, so shifting off the
                        // newer ones and masking to the width extracts it. E.g. channels of 5, 6
                        // and 5 bits with first byte 0xF8: 8 bits are buffered, and 0xF8 >> 3
                        // gives 31 for the first channel.
                        int result = (this.bitBuffer >> (this.bufferedBits - bits)) & ((1 << bits) - 1);
                        // The value is scaled with 0.5 added before ObjectCasts.toInt32, then
                        // added to getValue, and the byte cast wraps the sum modulo 256.
                        byte v = (byte) (ObjectCasts.toInt32(Double.valueOf(this.conversions[channelNumber] * result + 0.5d), 14) + this.getValue(channelNumber));
                        this.setValue(channelNumber, v);
                        if (samples != null) {
                            samples[channelNumber] = v;
                        }

                        channelNumber++;
                        this.bufferedBits -= bits;
                        // Stops after the last channel, so the outer loop starts the next pixel at
                        // channel 0.
                        if (channelNumber == this.channelBits.length) {
                            break;
                        }
                        bits = this.channelBits[channelNumber] & 0xFFFF;
                    }
                }
            }

            // Saved for the next unpackPixel call, which resumes mid-byte.
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Base of the converters: maps a stream of row-padded pixel bytes onto output entries. It
     * tracks an absolute bitPosition (row * rowBits + column * bitsPerSample), skips rows above
     * the target area through skipBytes and pixels outside it through advanceBits, and keeps
     * leftover bytes in pending between calls. Subclasses only convert or advance over a run of
     * whole pixels.
     */
    public abstract static class RowConverter implements RawColorConverter {

        /**
         * Used as bits per whole pixel: positions advance by this many bits per pixel, e.g. 24 for
         * three 8-bit channels.
         */
        private final int bitsPerSample;

        private final int width;
        private final int height;

        /**
         * Row length in bits, rounded up to whole bytes because every row starts on a byte
         * boundary.
         */
        private final long rowBits;
        /**
         * Padding bits at the end of each row; e.g. width 5 at 3 bits is 15 bits, so 1 padding bit
         * and rowBits 16.
         */
        private final long rowPadBits;

        /**
         * Unconsumed input carried between calls: either a copied tail shorter than one pixel, or
         * a reference to the caller's buffer when the output array filled first.
         */
        private byte[] pending;
        private int pendingLen;
        private int pendingOffset;
        /**
         * Bit offset inside the first pending byte.
         */
        private int pendingRowOffset;
        private long pendingBits;

        /**
         * Input bytes still to discard before the first row of interest.
         */
        private int skipBytes;
        /**
         * Bit position where the next stretch inside the target area begins, or the end of the
         * image when none is left.
         */
        private long nextBoundary;

        private Rectangle2 region = new Rectangle2();

        /**
         * Accumulates the endOffset of every convertRaw call, that is, the input bytes offered.
         */
        private int pixelsWritten;

        /**
         * Absolute bit position of the next unread pixel in the image data, counting row padding.
         */
        private long bitPosition;

        protected RowConverter(int bitsPerSample, int width, int height, Rectangle2 area) {
            this.width = width;
            this.height = height;
            long rowBits = (long) this.width * bitsPerSample;
            this.rowPadBits = (8 - (rowBits % 8)) % 8;
            this.rowBits = (rowBits + 7) / 8 * 8;
            this.bitsPerSample = bitsPerSample;
            area.copyTo(this.region);

            // Bytes above the area's top row are discarded before any conversion; e.g. top 2 with
            // rowBits 240 gives 60 bytes.
            this.skipBytes = (int) ((this.region.getTop() * this.rowBits) / 8);
        }

        @Override
        public final int getProcessedCount() {
            return this.pixelsWritten;
        }

        protected final int getBitsPerSample() {
            return this.bitsPerSample;
        }

        @Override
        public final boolean hasPendingData() {
            return this.pending != null;
        }

        /**
         * Drains a pending run of at least one whole pixel into the output before the next
         * convertRaw call; with less than a pixel pending it does nothing, since convertRaw
         * completes that pixel itself. offset is the exclusive output limit and fillState the
         * write position, as in convertRaw.
         */
        @Override
        public final void fillLeftValues(Object colors, int offset, int[] fillState) {
            if (this.pending != null && this.pendingBits >= this.bitsPerSample) {
                this.convertAligned(colors, offset, fillState, this.pending, this.pendingOffset, this.pendingLen);
            }
        }

        /**
         * Jumps to an arbitrary column and row and cancels any skipping above the area.
         */
        @Override
        public final void setPosition(int col, int row) {
            this.bitPosition = row * this.rowBits + (long) col * this.bitsPerSample;
            this.skipBytes = 0;
        }

        /**
         * Moves to the start of row and recomputes the bytes to skip before the area's top; a row
         * at or below the top gives zero or a negative count, which convertRaw treats as nothing
         * to skip.
         */
        @Override
        public final void setRow(int row) {
            this.bitPosition = row * this.rowBits;
            this.skipBytes = (int) (((long) this.region.getTop() - row) * this.rowBits / 8);
        }

        /**
         * Converts buffer[0..endOffset) into colors, writing from pos[0] up to but not including
         * offset. Skipping above the area comes first, then completion of a pixel split across the
         * previous buffer, then the aligned bulk. It throws if a whole pending pixel was not
         * drained by fillLeftValues.
         */
        @Override
        public final void convertRaw(byte[] buffer, int endOffset, Object colors, int offset, int[] pos) {
            if (colors == null) {
                throw new ArgumentNullException("colors");
            }
            // pos[0] must be below offset, so at least one output entry is free.
            if (offset - pos[0] <= 0) {
                throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
            }
            if (endOffset < 0) {
                throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
            }

            int startOffset = 0;
            // While rows above the area remain, whole input bytes are discarded; e.g. with 60
            // bytes to skip, a 40-byte buffer is consumed entirely and leaves 20 for the next
            // call.
            if (this.skipBytes > 0) {
                int l = MathHelper.min(endOffset, this.skipBytes);
                startOffset += l;
                this.bitPosition += (long) (l * 8);
                this.skipBytes -= l;
            } else if (this.pending != null) {
                if (this.pendingBits >= this.bitsPerSample) {
                    // A whole pixel is already pending, so adding bytes would misplace it;
                    // fillLeftValues must run first.
                    throw new DecodeException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
                } else {
                    // Bytes still needed to finish one pixel; e.g. 12-bit pixels with 4 bits
                    // pending need 1 byte, and with 2 bits pending need 2.
                    long needBytes = (this.bitsPerSample - this.pendingBits + 7) / 8;
                    // The buffer may be shorter than needed; then the bytes are appended and
                    // completion waits for a later call.
                    long l = MathHelper.minLong((long) endOffset - startOffset, needBytes);
                    long newLen = this.pendingLen + l;
                    byte[] newPending = new byte[(int) newLen];
                    int index;
                    for (index = 0; index < this.pendingLen; index++) {
                        newPending[index] = this.pending[index];
                    }
                    for (; index < newLen; index++) {
                        newPending[index] = buffer[startOffset++];
                        this.pendingLen++;
                    }

                    this.pending = newPending;
                    this.pendingBits += (l * 8);

                    // Enough bytes arrived to finish at least one pixel, so the pending run is
                    // converted or advanced over now.
                    if (l == needBytes) {

                        int curentRow = (int) (this.bitPosition / this.rowBits);
                        int currentCol = (int) ((this.bitPosition % this.rowBits) / this.bitsPerSample);
                        int fillPixels = (int) (this.pendingBits / this.bitsPerSample);
                        int availPixels;

                        if (this.region.isEmpty()) {
                            availPixels = MathHelper.min(this.width - currentCol, fillPixels);
                        } else {
                            availPixels = MathHelper.min(this.region.getRight() - currentCol, fillPixels);
                        }

                        // A pixel at column 0 starts a row, so predictor state is cleared first.
                        if (currentCol == 0) {
                            this.reset();
                        }

                        // Pixels left of the area are only advanced over, which keeps predictor
                        // sums right without writing output.
                        if (currentCol < this.region.getLeft()) {
                            int numPixelsToAdvance = MathHelper.min(this.region.getLeft() - currentCol, availPixels);
                            this.advance(newPending, this.pendingOffset, this.pendingRowOffset, numPixelsToAdvance);
                            this.bitPosition +=
                                (long) numPixelsToAdvance * this.bitsPerSample;
                        } else {
                            int numPixelsToConvert = MathHelper.min(availPixels, (offset - pos[0]));
                            this.convert(colors, pos, newPending, this.pendingOffset, this.pendingRowOffset, numPixelsToConvert);
                            // Finishing the row moves bitPosition to the next row's start, which
                            // also skips its padding bits.
                            if (currentCol + numPixelsToConvert == this.width) {
                                curentRow++;
                                this.bitPosition = curentRow * this.rowBits;
                            } else {
                                this.bitPosition += (long) numPixelsToConvert * this.bitsPerSample;
                            }
                        }

                        // If the position now sits mid-byte, the last appended byte also holds
                        // bits of the next pixel, so the bulk path re-reads it from the buffer.
                        // E.g. 2 pending bits at offset 6 plus 2 bytes complete a 12-bit pixel
                        // ending at bit 2 of the second appended byte, so startOffset steps back
                        // by one.
                        if (this.bitPosition % 8 > 0) {
                            startOffset--;
                        }

                        this.pending = null;
                        this.pendingOffset = 0;
                        this.pendingLen = 0;
                        this.pendingRowOffset = 0;
                        this.pendingBits = 0;
                    }
                }
            }

            // Whatever remains after skipping or completing a pending pixel goes through the bulk
            // path.
            if (startOffset < endOffset) {
                this.convertAligned(colors, offset, pos, buffer, startOffset, endOffset);
            }

            this.pixelsWritten += endOffset;
        }

        /**
         * Hook called at the start of each row; predictor subclasses clear their sums here.
         */
        protected void reset() {
        }

        /**
         * Hook for moving over count pixels without output; stateful subclasses accumulate through
         * them.
         */
        protected void advance(byte[] buffer, int bufferPos, int offsetInBuffer, int count) {
        }

        /**
         * Writes count pixels from buffer at bufferPos and bit offset offsetInBuffer into colors
         * at pos[0], advancing pos[0]; callers cap count by the output space left and by the row
         * or area edge.
         */
        protected abstract void convert(Object colors, int[] pos, byte[] buffer, int bufferPos,
                                        int offsetInBuffer, int count);


        /**
         * Bulk path: repeatedly converts runs of whole pixels up to the row end or the area's
         * right edge, stepping over row padding, until the input or the output space runs out,
         * then records what remains through storePending. colorsStart is the exclusive output
         * limit.
         */
        private void convertAligned(Object colors, int colorsStart, int[] pos, byte[] buffer, int startOffset,
                                    int endOffset) {
            int curentRow = (int) (this.bitPosition / this.rowBits);
            int currentCol = (int) ((this.bitPosition % this.rowBits) / this.bitsPerSample);
            // Input past the image end or beyond the last column is ignored, and nothing is stored
            // as pending.
            if (curentRow >= this.height || currentCol >= this.width) {
                return;
            }

            // Here we can assume that curentRow < this.height
            int startOffsetInBuffer = (int) (this.bitPosition % 8);

            // Usable bits, from the current bit inside the start byte to the end of the input.
            long numBits = ((long) endOffset - startOffset) * 8L - startOffsetInBuffer;
            while (numBits >= this.bitsPerSample && pos[0] < colorsStart) {
                int numPixels = 0;

                // Without an area every pixel is converted, up to the end of the current row.
                if (this.region.isEmpty()) {
                    numPixels = MathHelper.min(this.width - currentCol, (int) (numBits / this.bitsPerSample));
                } else {
                    int[] tempStartOffset = new int[] {startOffset};
                    int[] tempCurrentCol = new int[] {currentCol};
                    int[] tempCurentRow = new int[] {curentRow};
                    this.advanceBits(buffer, tempStartOffset, numBits, tempCurrentCol, tempCurentRow);
                    startOffset = tempStartOffset[0];
                    currentCol = tempCurrentCol[0];
                    curentRow = tempCurentRow[0];

                    // advanceBits stopped at the boundary, so the position is inside the area and
                    // conversion resumes; otherwise numPixels stays 0 and the loop re-checks the
                    // remaining bits.
                    if (this.bitPosition == this.nextBoundary) {
                        // We skipped bits and we are aligned now
                        startOffsetInBuffer = (int) (this.bitPosition % 8);

                        numPixels = this.getNumPixelsForConvert(startOffset, endOffset, startOffsetInBuffer, currentCol);
                    }
                }

                // Output is never written past the limit; when it is reached the loop ends and the
                // rest becomes pending.
                numPixels = MathHelper.min(numPixels, (colorsStart - pos[0]));
                if (numPixels > 0) {
                    // A run starting at column 0 begins a new row, so predictor state is cleared
                    // before converting.
                    if (currentCol == 0) {
                        this.reset();
                    }
                    this.convert(colors, pos, buffer, startOffset, startOffsetInBuffer, numPixels);

                    // Whole bytes consumed, counting the starting bit offset; e.g. 3 pixels of 12
                    // bits from offset 4 is 40 bits, so 5 bytes.
                    startOffset = startOffset +
                        (int) (((long) numPixels * this.bitsPerSample + startOffsetInBuffer) / 8);
                    currentCol += numPixels;
                    this.bitPosition += (long) numPixels * this.bitsPerSample;

                    if (currentCol == this.width) {
                        currentCol = 0;
                        curentRow++;

                        // Rows start on byte boundaries, so a row ending mid-byte skips to the
                        // next byte; e.g. width 5 at 3 bits ends at bit 7 of the second byte and
                        // moves to the third.
                        if (this.rowPadBits > 0) {
                            startOffset = startOffset + 1;
                            this.bitPosition += this.rowPadBits;
                        }
                    }
                }

                startOffsetInBuffer = (int) (this.bitPosition % 8);
                numBits = ((long) endOffset - startOffset) * 8L - startOffsetInBuffer;
            }

            this.storePending(buffer, startOffset, endOffset, startOffsetInBuffer, numBits, currentCol, curentRow);
        }

        /**
         * Moves bitPosition, startOffset, the column and the row forward over pixels outside the
         * area, at most to nextBoundary and within the numBits available, and replays skipped
         * pixels through advance so predictor sums stay correct. The one-element arrays are
         * updated in place.
         */
        private void advanceBits(byte[] buffer, int[] startOffset, long numBits, int[] currentCol, int[] curentRow) {

            // Inside the area there is nothing to skip, so the boundary is the current position.
            if (this.region.contains(currentCol[0], curentRow[0])) {
                this.nextBoundary = this.bitPosition;
            } else {
                // A new boundary is computed only once the previous one has been reached.
                if (this.bitPosition >= this.nextBoundary) {
                    // Boundaries: above the area, its top-left pixel; at or below its bottom, the
                    // image end; left of it on an area row, that row's left edge; right of it on
                    // the last area row, the image end; right of it on other rows, the next row's
                    // left edge. E.g. top 2, left 10, 8-bit pixels and rowBits 240 give 2*240 + 80
                    // = 560 from row 0.
                    if (curentRow[0] < this.region.getTop()) {
                        this.nextBoundary = this.region.getTop() * this.rowBits + this.region.getLeft() * this.bitsPerSample;
                    } else if (curentRow[0] >= this.region.getBottom()) {
                        this.nextBoundary = this.height * this.rowBits;
                    } else if (currentCol[0] < this.region.getLeft()) {
                        this.nextBoundary = curentRow[0] * this.rowBits + this.region.getLeft() * this.bitsPerSample;
                    } else if (curentRow[0] + 1 == this.region.getBottom()) {
                        this.nextBoundary = this.height * this.rowBits;
                    } else {
                        this.nextBoundary = (curentRow[0] + 1) * this.rowBits +
                            this.region.getLeft() * this.bitsPerSample;
                    }
                }

                // Whole rows are skipped first, as many as the available bits cover, but never
                // past the boundary.
                long toAdvance = MathHelper.minLong(this.bitPosition + (numBits / this.rowBits) * this.rowBits, this.nextBoundary);

                numBits -= (toAdvance - this.bitPosition);

                // If the remaining bits reach the end of the current row, the skip continues to
                // the next row's start, still capped at the boundary.
                if (toAdvance % this.rowBits + numBits >= this.rowBits) {
                    // Skip one row
                    long newToAdvance =
                        MathHelper.minLong(toAdvance + (this.rowBits - (toAdvance % this.rowBits)), this.nextBoundary);
                    numBits -= (newToAdvance - toAdvance);
                    toAdvance = newToAdvance;
                }

                // Then whole pixels within the row are skipped, again capped at the boundary.
                long newPosToCheck = MathHelper.minLong(toAdvance + (numBits / this.bitsPerSample) * this.bitsPerSample,
                    this.nextBoundary);

                int newCurrentRow = (int) (newPosToCheck / this.rowBits);
                int newCurrentCol = (int) ((newPosToCheck % this.rowBits) / this.bitsPerSample);

                // Byte distance between the old and new positions, used to move startOffset.
                int numBytes = (int) (newPosToCheck / 8 - this.bitPosition / 8);
                startOffset[0] += numBytes;

                // Landing inside the area's rows past column 0 means pixels to its left were
                // skipped, so advance replays them and predictor sums are right at the landing
                // column.
                if (newCurrentRow >= this.region.getTop() && newCurrentRow < this.region.getBottom() &&
                    newCurrentCol < this.region.getRight() &&
                    newCurrentCol > 0) {

                    // On a new row the replay starts from that row's first byte, found by backing
                    // up over the bytes between the row start and the new position.
                    if (curentRow[0] < newCurrentRow) {
                        int numBytesInPrevRow =
                            (int) ((newPosToCheck - newCurrentRow * this.rowBits) / 8);
                        this.reset();
                        this.advance(buffer, (startOffset[0] - numBytesInPrevRow), 0, newCurrentCol);
                    } else {
                        if (currentCol[0] == 0) {
                            this.reset();
                        }

                        // On the same row the replay starts from the old position and its bit
                        // offset and covers the columns moved.
                        this.advance(buffer, startOffset[0] - numBytes, (int) (this.bitPosition % 8),
                            newCurrentCol - currentCol[0]);
                    }
                }

                currentCol[0] = newCurrentCol;
                curentRow[0] = newCurrentRow;
                this.bitPosition = newPosToCheck;
            }
        }

        /**
         * Whole pixels available in the input, capped at the area's right edge.
         */
        private int getNumPixelsForConvert(long startOffset, long endOffset, long startOffsetInBuffer, int currentCol) {
            return MathHelper.min((int) (((endOffset - startOffset) * 8L - startOffsetInBuffer) / this.bitsPerSample), this.region.getRight() - currentCol);
        }

        /**
         * Records the input left after the bulk loop. No bytes left clears pending. Less than one
         * pixel left is copied so the next call's buffer can differ, unless the position lies past
         * the area, in which case it is dropped and the rest of the row is marked for skipping. A
         * pixel or more left means the output filled, and a reference to the caller's buffer is
         * kept for fillLeftValues.
         */
        private void storePending(byte[] buffer, int startOffset, int endOffset, int startOffsetInBuffer, long numBits,
                                  int currentCol, int curentRow) {
            if (endOffset == startOffset) {
                this.pending = null;
                this.pendingLen = 0;
                this.pendingOffset = 0;
                this.pendingRowOffset = 0;
                this.pendingBits = 0;
            } else if (numBits < this.bitsPerSample) {
                // The partial pixel is kept if no area is set, if the position is inside the area,
                // or if it is left of the right edge on an area row.
                if (this.region.isEmpty() || this.region.contains(currentCol, curentRow) ||
                    ((curentRow >= this.region.getTop() && curentRow < this.region.getBottom()) &&
                        currentCol < this.region.getRight())) {
                    this.pendingLen = (int) ((long) endOffset - startOffset);
                    this.pending = new byte[this.pendingLen];
                    for (int i = 0; i < this.pendingLen; i++) {
                        this.pending[i] = buffer[startOffset++];
                    }
                    this.pendingOffset = 0;
                    this.pendingRowOffset = startOffsetInBuffer;
                    this.pendingBits = numBits;
                } else {
                    // Outside the area the partial bits count as consumed, and the bytes up to the
                    // row's end are marked for skipping.
                    this.bitPosition += numBits;
                    this.skipBytes = (int) ((this.rowBits - (this.bitPosition % this.rowBits)) / 8);
                    this.pending = null;
                    this.pendingLen = 0;
                    this.pendingOffset = 0;
                    this.pendingRowOffset = 0;
                    this.pendingBits = 0;
                }
            } else if (numBits >= this.bitsPerSample) {
                // The caller's buffer is kept by reference with pendingLen as its end, so its
                // contents must stay unchanged until fillLeftValues has drained it.
                this.pendingLen = endOffset;
                this.pending = buffer;
                this.pendingOffset = startOffset;
                this.pendingRowOffset = startOffsetInBuffer;
                this.pendingBits = numBits;
            }
        }
    }
}
