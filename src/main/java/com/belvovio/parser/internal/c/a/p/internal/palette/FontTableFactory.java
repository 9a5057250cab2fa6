/*
 * Static helpers that decode raw byte payloads into a ColorSettings object and build the palettes
 * it holds. parseSettings is the entry point: it reads a six-byte header, picks a range reader by
 * color space, then builds either a fixed RGB/CMY series palette or an evenly spaced grid palette
 * and sets that palette's bit depth. readTiles, readGammaBias and readColorAdjustment add further
 * payloads to the same settings object and leave it untouched when they reject a payload's length.
 * The create* methods build palettes without any stream, and createSeries uses fixed series for 2,
 * 4 or 8 colors and a grid otherwise.
 */
package com.belvovio.parser.internal.c.a.p.internal.palette;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PointSeries;
import com.belvovio.parser.internal.c.a.p.internal.raster.SingleComponentSeries;
import com.belvovio.parser.internal.c.a.p.internal.support.BinaryReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FontTableFactory {
    /**
     * Mode -3 selects an eight-color CMY series and mode 3 an RGB series; any other mode sets no
     * palette and keeps whatever the constructor gave.
     */
    public static ColorSettings createSettings(int mode) {
        ColorSettings settings = new ColorSettings(true);
        if (mode == -3) {
            settings.setPalette(new EightColorPalette());
            settings.setColorSpace(ColorSpace2.CMY);
        } else if (mode == 3) {
            settings.setPalette(new buildCrossIcon());
            settings.setColorSpace(ColorSpace2.RGB);
        }

        // The plane count is taken from the chosen palette, so it only matches the mode when one
        // of the two branches above ran.
        settings.setPlaneCount(settings.getPalette().getComponentCount());
        return settings;
    }

    public static ColorSettings parseSettings(byte[] data) {
        ColorSettings settings = new ColorSettings(false);
        // A null payload yields null, and the settings object made above is discarded.
        if (data == null) {
            return null;
        } else {
            BinaryReader reader = new BinaryReader(new MemoryStream2(data));
            // Header bytes are read as unsigned (0..255) and used as enum indexes, so a value past
            // the last constant throws ArrayIndexOutOfBoundsException.
            int colorSpaceIndex = reader.readByte() & 255;
            settings.setColorSpace(ColorSpace2.getValues()[colorSpaceIndex]);
            int layoutIndex = reader.readByte() & 255;
            settings.setPixelLayout(PixelLayout.getValues()[layoutIndex]);
            int planeCount = reader.readByte() & 255;
            settings.setPlaneCount(planeCount);
            int firstBits = reader.readByte() & 255;
            settings.setPixelDepth(firstBits);
            int secondBits = reader.readByte() & 255;
            int thirdBits = reader.readByte() & 255;
            // All three component depths must be equal, for example 8, 8, 8; any mismatch aborts
            // with a RuntimeException before ranges or palette are read.
            if (firstBits == secondBits && firstBits == thirdBits) {
                // RGB and CMY use sixteen-bit integer ranges, while the three listed spaces read
                // float ranges; any other color space reads no ranges and keeps the defaults.
                if (!settings.getColorSpace().equals(ColorSpace2.RGB) && !settings.getColorSpace().equals(ColorSpace2.CMY)) {
                    if (settings.getColorSpace().equals(ColorSpace2.CIE_Lab)) {
                        readLabRanges(settings, reader);
                    } else if (settings.getColorSpace().equals(ColorSpace2.Colorimetric_RGB)) {
                        readColorimetricRanges(settings, reader);
                    } else if (settings.getColorSpace().equals(ColorSpace2.Luminance_Chrominance)) {
                        readLuminanceRanges(settings, reader);
                    }
                } else {
                    readRanges(settings, reader);
                }

                Object unused = null;
                GrayPalette palette;
                // Only RGB or CMY with at most 8 planes gets a fixed series; everything else goes
                // to a grid spanning the ranges just read.
                if ((settings.getColorSpace().equals(ColorSpace2.RGB) || settings.getColorSpace().equals(ColorSpace2.CMY)) && planeCount <= 8) {
                    palette = createPalette(planeCount, settings.getColorSpace());
                } else {
                    palette = createGridPalette(planeCount, settings.getFirstMin(), settings.getFirstMax(), settings.getSecondMin(), settings.getSecondMax(), settings.getThirdMin(), settings.getThirdMax());
                }

                // Direct layouts store three components per pixel, so 8 bits per component gives a
                // depth of 24; indexed layouts use the plane count as the index width.
                if (!settings.getPixelLayout().equals(PixelLayout.INDEXED_BY_PIXEL) && !settings.getPixelLayout().equals(PixelLayout.INDEXED_BY_PLANE)) {
                    palette.setBitDepth(3 * settings.getPixelDepth());
                } else {
                    palette.setBitDepth(settings.getPlaneCount());
                }

                settings.setPalette(palette);
                return settings;
            } else {
                throw new RuntimeException("Bits per components are different!!!");
            }
        }
    }

    public static void readTiles(byte[] data, ColorSettings settings) {
        // Payloads shorter than 7 bytes or longer than 32768 bytes are ignored.
        if (data != null && data.length >= 7 && data.length <= 32768) {
            BinaryReader reader = new BinaryReader(new MemoryStream2(data));
            // The first byte is skipped; the second is the tile count, 0..255.
            reader.readByte();
            int tileCount = reader.readByte() & 255;
            PatternTile[] tiles = new PatternTile[tileCount];

            for(int index = 0; index < tileCount; ++index) {
                int width = reader.readUInt32();
                int height = reader.readUInt32();
                // The product is taken in long so large dimensions cannot overflow int. A tile
                // whose pixel count exceeds the whole payload length ends parsing, and no tiles
                // are stored, not even those already read.
                if (width < 0 || height < 0 || (long)width * (long)height > (long)data.length) {
                    return;
                }

                byte[] pixels = new byte[width * height];
                reader.readInto(pixels, 0, pixels.length);
                tiles[index] = new PatternTile(width, height, pixels);
            }

            settings.setTiles(tiles);
        }
    }

    public static void readGammaBias(byte[] data, ColorSettings settings) {
        // Only an exact 8-byte payload is read, as two readSingle values: gamma first, then bias.
        if (data != null && data.length == 8) {
            BinaryReader reader = new BinaryReader(new MemoryStream2(data));
            settings.setGamma(reader.readSingle());
            settings.setBias(reader.readSingle());
        }
    }

    public static void readPalette(byte[] data, ColorSettings settings) {
        // Only an empty payload or a full 770-byte table is accepted.
        if (data != null && data.length != 0 && data.length != 770) {
            return;
        }
        // A 770-byte table is 1 color-space index byte, 1 skipped byte and 768 table bytes; null
        // or empty installs a default ColorTable instead.
        if (data != null && data.length != 0) {
            BinaryReader reader = new BinaryReader(new MemoryStream2(data));
            int colorSpaceIndex = reader.readByte() & 255;
            reader.readByte();
            byte[] table = new byte[768];
            reader.readInto(table, 0, table.length);
            settings.setProfile(new ColorTable(ColorSpace2.getValues()[colorSpaceIndex], table));
        } else {
            settings.setProfile(new ColorTable());
        }

    }

    public static void readColorAdjustment(byte[] data, ColorSettings settings) {
        // Layout is one skipped byte, a kind byte and a value byte; shorter payloads are ignored.
        if (data != null && data.length >= 3) {
            BinaryReader reader = new BinaryReader(new MemoryStream2(data));
            reader.readByte();
            int kind = reader.readByte() & 255;
            // The value stays signed, so for kinds 3 and 4 a byte of 128 or more becomes a
            // negative index and throws.
            byte value = reader.readByte();
            // Kind 2 and kinds above 4 are ignored without error.
            switch(kind) {
                case 0:
                    settings.setRowStride(value);
                    break;
                case 1:
                    settings.setThreshold(value);
                    break;
                case 3:
                    settings.setFilter(FilterSet.getValues()[value]);
                    break;
                case 4:
                    settings.setColorAdjustment(ColorAdjustment.getValues()[value]);
            }
        }

    }

    /**
     * Six sixteen-bit integers in the order min/max of each component; when the stream holds only
     * the six header bytes, the ranges are left unchanged.
     */
    static void readRanges(ColorSettings settings, BinaryReader reader) {
        if (reader.getStream().getLength() > 6L) {
            settings.setFirstMin((float)reader.readInt16());
            settings.setFirstMax((float)reader.readInt16());
            settings.setSecondMin((float)reader.readInt16());
            settings.setSecondMax((float)reader.readInt16());
            settings.setThirdMin((float)reader.readInt16());
            settings.setThirdMax((float)reader.readInt16());
        }

    }

    /**
     * A stream of exactly the six header bytes means no ranges follow, so defaults are used:
     * 0..100 for the first component and -100..100 for the other two.
     */
    static void readLabRanges(ColorSettings settings, BinaryReader reader) {
        if (reader.getStream().getLength() == 6L) {
            settings.setFirstMin(0.0F);
            settings.setFirstMax(100.0F);
            settings.setSecondMin(-100.0F);
            settings.setSecondMax(100.0F);
            settings.setThirdMin(-100.0F);
            settings.setThirdMax(100.0F);
        } else {
            settings.setFirstMin(reader.readSingle());
            settings.setFirstMax(reader.readSingle());
            settings.setSecondMin(reader.readSingle());
            settings.setSecondMax(reader.readSingle());
            settings.setThirdMin(reader.readSingle());
            settings.setThirdMax(reader.readSingle());
        }

    }

    /**
     * With header only, every component gets 0..1; otherwise the stream holds four D/E pairs, then
     * three A/B pairs, then six range floats.
     */
    static void readColorimetricRanges(ColorSettings settings, BinaryReader reader) {
        if (reader.getStream().getLength() == 6L) {
            settings.setFirstMin(0.0F);
            settings.setFirstMax(1.0F);
            settings.setSecondMin(0.0F);
            settings.setSecondMax(1.0F);
            settings.setThirdMin(0.0F);
            settings.setThirdMax(1.0F);
        } else {
            float[] lookupD = new float[4];
            float[] lookupE = new float[4];
            float[] lookupA = new float[3];
            float[] lookupB = new float[3];

            // Values are interleaved, so the stream order is D0, E0, D1, E1, and so on.
            for(int index = 0; index < 4; ++index) {
                lookupD[index] = reader.readSingle();
                lookupE[index] = reader.readSingle();
            }

            settings.setLookupD(lookupD);
            settings.setLookupE(lookupE);

            for(int index = 0; index < 3; ++index) {
                lookupA[index] = reader.readSingle();
                lookupB[index] = reader.readSingle();
            }

            settings.setLookupA(lookupA);
            settings.setLookupB(lookupB);
            settings.setFirstMin(reader.readSingle());
            settings.setFirstMax(reader.readSingle());
            settings.setSecondMin(reader.readSingle());
            settings.setSecondMax(reader.readSingle());
            settings.setThirdMin(reader.readSingle());
            settings.setThirdMax(reader.readSingle());
        }

    }

    /**
     * With header only, defaults are 0..1, -0.89..0.89 and -0.7..0.7; otherwise the order is nine
     * C values, six range floats, four D/E pairs, then three A/B pairs.
     */
    static void readLuminanceRanges(ColorSettings settings, BinaryReader reader) {
        if (reader.getStream().getLength() == 6L) {
            settings.setFirstMin(0.0F);
            settings.setFirstMax(1.0F);
            settings.setSecondMin(-0.89F);
            settings.setSecondMax(0.89F);
            settings.setThirdMin(-0.7F);
            settings.setThirdMax(0.7F);
        } else {
            float[] lookupC = new float[9];
            float[] lookupD = new float[5];
            float[] lookupE = new float[5];
            float[] lookupA = new float[3];
            float[] lookupB = new float[3];

            int index;
            for(index = 0; index < 9; ++index) {
                lookupC[index] = reader.readSingle();
            }

            settings.setLookupC(lookupC);
            settings.setFirstMin(reader.readSingle());
            settings.setFirstMax(reader.readSingle());
            settings.setSecondMin(reader.readSingle());
            settings.setSecondMax(reader.readSingle());
            settings.setThirdMin(reader.readSingle());
            settings.setThirdMax(reader.readSingle());

            // Only four of the five D and E slots are read; the fifth keeps Java's default 0.0.
            for(index = 0; index < 4; ++index) {
                lookupD[index] = reader.readSingle();
                lookupE[index] = reader.readSingle();
            }

            settings.setLookupD(lookupD);
            settings.setLookupE(lookupE);

            for(index = 0; index < 3; ++index) {
                lookupA[index] = reader.readSingle();
                lookupB[index] = reader.readSingle();
            }

            settings.setLookupA(lookupA);
            settings.setLookupB(lookupB);
        }

    }

    /**
     * For RGB or CMY, a bit count of 1 and 2 get dedicated series and any other count gets the
     * larger series.
     */
    public static GrayPalette createPalette(int bits, ColorSpace2 colorSpace) {
        PointSeries series = null;
        if (colorSpace.equals(ColorSpace2.RGB)) {
            if (bits == 1) {
                series = new SingleComponentSeries();
            } else if (bits == 2) {
                series = new buildParagraphIcon();
            } else {
                series = new buildCrossIcon();
            }
        } else if (colorSpace.equals(ColorSpace2.CMY)) {
            if (bits == 1) {
                series = new SingleComponentSeries();
            } else if (bits == 2) {
                series = new CyanMagentaPalette();
            } else {
                series = new EightColorPalette();
            }
        }

        // Any color space other than RGB or CMY leaves series null, so this call throws
        // NullPointerException.
        return new GrayPalette(series.getPoints(), series.getComponentCount());
    }

    /**
     * RGB data is read as byte triples and Gray data as one byte per color with all three channels
     * equal; any other space throws.
     */
    public static GrayPalette createPaletteFromBytes(int bitDepth, ColorSpace2 colorSpace, byte[] data) {
        Object unused = null;
        Color2[] colors;
        int index;
        if (colorSpace.equals(ColorSpace2.RGB)) {
            colors = new Color2[data.length / ColorSpace2.RGB.getComponentCount()];

            // The data length must be a multiple of 3, or the last partial triple reads past the
            // array and throws.
            for(index = 0; index < data.length; index += 3) {
                Color2 color = new Color2(data[index] & 255, data[index + 1] & 255, data[index + 2] & 255);
                colors[index / 3] = color;
            }
        } else {
            if (!colorSpace.equals(ColorSpace2.Gray)) {
                throw new UnsupportedOperationException("Colorspaces other than Gray nad RGB are currently unsupported in PCL6.");
            }

            colors = new Color2[data.length / ColorSpace2.Gray.getComponentCount()];

            for(index = 0; index < data.length; ++index) {
                colors[index] = new Color2(data[index] & 255, data[index] & 255, data[index] & 255);
            }
        }

        GrayPalette palette = new GrayPalette(colors);
        palette.setBitDepth(bitDepth);
        return palette;
    }

    /**
     * Builds colors on a regular 3D lattice over the three ranges; the bit count sets the color
     * budget, 2^bits capped at 256.
     */
    public static GrayPalette createGridPalette(int bits, float firstMin, float firstMax, float secondMin, float secondMax, float thirdMin, float thirdMax) {
        int colorCount = (int)Math.pow(2.0D, (double)bits);
        if (colorCount > 256) {
            colorCount = 256;
        } else if (colorCount < 32) {
            // Below 32 colors (bits under 5), the palette holds colorCount null entries instead of
            // a lattice.
            return new GrayPalette(new Color2[colorCount]);
        }

        Color2[] colors = new Color2[colorCount];
        float firstStep = (firstMax - firstMin) / (float)(colorCount - 1);
        float secondStep = (secondMax - secondMin) / (float)(colorCount - 1);
        float thirdStep = (thirdMax - thirdMin) / (float)(colorCount - 1);
        // The stride sets how many steps each level advances. For 256 colors, cbrt gives 6, stride
        // = 256/5 = 51 and step = range/255, so each level adds 51/255 = 0.2 of the range, giving
        // levels 0, 0.2, …, 1.0: six per axis, up to 216 colors.
        int firstStride = colorCount / ((int)Math.cbrt((double)colorCount) - 1);
        int secondStride = colorCount / ((int)Math.cbrt((double)colorCount) - 1);
        int thirdStride = colorCount / ((int)Math.cbrt((double)colorCount) - 1);
        int count = 0;

        // Each loop stops at its range end or when the budget is used up. If a range is zero, its
        // step is zero and only the count limit ends the loops.
        for(float first = firstMin; first <= firstMin + (colorCount - 1) * firstStep && count < colorCount; first += (float)firstStride * firstStep) {
            for(float second = secondMin; second <= secondMin + (colorCount - 1) * secondStep && count < colorCount; second += (float)secondStride * secondStep) {
                for(float third = thirdMin; third <= thirdMin + (colorCount - 1) * thirdStep && count < colorCount; third += (float)thirdStride * thirdStep) {
                    colors[count++] = new Color2(first, second, third);
                }
            }
        }

        // The array is trimmed to the colors made, for example 216 of 256; a count of 255 or 256
        // keeps the full array.
        if (count < 255) {
            colors = Arrays.copyOf(colors, count);
        }

        return new GrayPalette(colors);
    }

    /**
     * Builds evenly spaced gray levels, with the same 256 cap and the same null-filled result
     * below 32 colors as the grid builder.
     */
    public static GrayPalette createGrayPalette(int bits) {
        int colorCount = (int)Math.pow(2.0D, (double)bits);
        if (colorCount > 256) {
            colorCount = 256;
        } else if (colorCount < 32) {
            return new GrayPalette(new Color2[colorCount]);
        }

        Color2[] colors = new Color2[colorCount];
        // For 6 bits, 64 colors with step 4 give levels 0, 4, …, 252; for 8 bits, step 1 gives all
        // of 0..255.
        int step = 256 / colorCount;
        int count = 0;

        for(int level = 0; level < 256 && count < colorCount; level += step) {
            colors[count++] = new Color2(level, level, level);
        }

        if (count < 255) {
            colors = Arrays.copyOf(colors, count);
        }

        return new GrayPalette(colors);
    }

    /**
     * The counts 2, 4 and 8 map to fixed series; any other count becomes a grid palette with the
     * bit width derived below.
     */
    public static PointSeries createSeries(int colorCount, float firstMin, float firstMax, float secondMin, float secondMax, float thirdMin, float thirdMax) {
        if (colorCount == 2) {
            return new BlackWhitePalette();
        } else if (colorCount == 4) {
            return new RgbPalette();
        } else if (colorCount == 8) {
            return new CmykPalette();
        } else {
            // Counts the halvings of colorCount, i.e. its base-2 logarithm.
            int exponent = 1;
            int remaining = colorCount;
            // For 256, remaining goes 128, 64, …, 2 over seven passes, so the exponent ends at 8.
            // For 3 it stays 1, which yields a two-entry null palette.
            while ((remaining /= 2) >= 2) {
                ++exponent;
            }

            return createGridPalette(exponent, firstMin, firstMax, secondMin, secondMax, thirdMin, thirdMax);
        }
    }

    /**
     * Starts from a default eight-entry CMYK series and overwrites its leading entries with the
     * settings palette's entries.
     */
    public static PointSeries copyPalette(ColorSettings settings) {
        PointSeries copy = new CmykPalette();
        PointSeries source = settings.getPalette();

        // Copies min(source length, target length) entries by reference, writing into the array
        // that getPoints returns; any remaining default entries are kept.
        for(int index = 0; index < source.getPoints().length && index < copy.getPoints().length; ++index) {
            copy.getPoints()[index] = source.getPoints()[index];
        }

        return copy;
    }

    /**
     * Writes 512 as a little-endian short and prints its two bytes, giving "0, 2".
     */
    public static void main(String[] args) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short)512);
        System.out.println(buffer.get(0) + ", " + buffer.get(1));
    }
}
