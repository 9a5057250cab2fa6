package com.belvovio.parser.internal.imaging.colormodel;

import com.belvovio.parser.internal.c.a.p.internal.colorconversion.ChannelConverter;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.PairedColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;

import java.awt.Transparency;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

/**
 * Factory class for creating standard/custom {@link ImageTypeSpecifier} objects.
 */
public class ImageTypeFactory {

    /**
     * Create grayscale palette with specified bit-depth.
     *
     * @param bitdepth color bit-depth.
     * @return grayscale palette.
     */
    public static byte[] createGrayPalette(int bitdepth) {
        // A bitdepth of 0 gives a one-entry array and a division by zero below; bitdepth must be 1
        // or more.
        byte[] result = new byte[1 << bitdepth];
        for (int i = 0; i < result.length; ++i) {
            // Spreads levels evenly from 0 to 255; for bitdepth 2 this gives 0, 85, 170, 255.
            result[i] = (byte) (i * 255 / (result.length - 1));
        }
        return result;
    }

    /**
     * Create indexed color model for grayscale images.
     *
     * @param bitdepth number of bits per sample.
     * @return specifier of indexed color model.
     */
    public static ImageTypeSpecifier createGrayIndexed(int bitdepth) {
        byte[] palette = createGrayPalette(bitdepth);
        return ImageTypeSpecifier.createIndexed(
                palette, palette, palette, null,
                bitdepth, bitdepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT
        );
    }

    /**
     * Create indexed color model for grayscale images with the color at the given index
     * mapped to fully-transparent alpha.
     *
     * @param bitdepth         number of bits per sample.
     * @param transparentIndex transparent color index.
     * @return specifier of indexed color model.
     */
    public static ImageTypeSpecifier createSingleTransparentIndexed(int bitdepth, int transparentIndex) {
        byte[] alpha = new byte[1 << bitdepth];
        Arrays.fill(alpha, (byte) 0xFF);
        // transparentIndex must lie in 0 to 2^bitdepth - 1, or an ArrayIndexOutOfBoundsException
        // is thrown.
        alpha[transparentIndex] = 0x00;

        byte[] palette = createGrayPalette(bitdepth);
        return ImageTypeSpecifier.createIndexed(
                palette, palette, palette, alpha,
                bitdepth, bitdepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT
        );
    }

    /**
     * Create 16-bit RGB image type.
     *
     * @return {@code ImageTypeSpecifier} of 16-bit RGB.
     */
    public static ImageTypeSpecifier createPackedRgb16() {
        return new ImageTypeSpecifier(
                new Rgb16ColorModel(),
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 3, 3, Rgb16ColorModel.BAND_ORDER)
        );
    }

    /**
     * Create custom 16-bit RGBA image type.
     *
     * @return {@code ImageTypeSpecifier} of Rgba16 color model.
     */
    public static ImageTypeSpecifier createRgba16() {
        return new ImageTypeSpecifier(
                new Rgba16ColorModel(),
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba16ColorModel.BAND_ORDER)
        );
    }

    /**
     * Create custom 16-bit RGBA image type with coerced (premultiplied) alpha.
     *
     * @return {@code ImageTypeSpecifier} of coerced Rgba16 color model.
     */
    public static ImageTypeSpecifier createRgba16Coerced() {
        return new ImageTypeSpecifier(
                new Rgba16CoercedColorModel(),
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba16ColorModel.BAND_ORDER)
        );
    }

    /**
     * Number of bands/channels in the custom image type.
     */
    public static final int BAND_COUNT = 4;

    /**
     * Band order in the custom image type.
     */
    public static final int[] BAND_ORDER = new int[]{0, 1, 2, 3};

    /**
     * Create 4-band byte image type whose color space is built from two converters.
     *
     * @return {@code ImageTypeSpecifier} of the component color model.
     */
    public static ImageTypeSpecifier createCustomComponent(
            ChannelConverter redConverter, ChannelConverter greenConverter) {
        // Four byte bands in natural order; the color space comes from combining the two given
        // channel converters.
        return new ImageTypeSpecifier(
                new ComponentColorModel(
                        new PairedColorConverter(redConverter, greenConverter),
                        false, false,
                        Transparency.OPAQUE,
                        DataBuffer.TYPE_BYTE
                ),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_BYTE, 
                        1, 1,
                        BAND_COUNT,
                        BAND_COUNT,
                        BAND_ORDER
                )
        );
    }

    /**
     * Create 4-band byte image type using the default color converter space.
     *
     * @return {@code ImageTypeSpecifier} of the component color model.
     */
    public static ImageTypeSpecifier createColorConverterComponent() {
        return new ImageTypeSpecifier(
                new ComponentColorModel(
                        new com.belvovio.parser.internal.c.a.p.internal.colorspaces.ColorConverter(),
                        false, false,
                        Transparency.OPAQUE,
                        DataBuffer.TYPE_BYTE
                ),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_BYTE, 
                        1, 1,
                        BAND_COUNT,
                        BAND_COUNT,
                        BAND_ORDER
                )
        );
    }

    /**
     * Create indexed image type from a native palette.
     *
     * @param bitDepth     Bit-Depth of palette image.
     * @param paletteRed   Red channel samples.
     * @param paletteGreen Green channel samples.
     * @param paletteBlue  Blue channel samples.
     * @return specifier of indexed color model.
     */
    public static ImageTypeSpecifier createIndexedPalette(int bitDepth, byte[] paletteRed, byte[] paletteGreen, byte[] paletteBlue) {
        if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8) {
            throw new ArgumentException("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);
        }
        
        int expectedLength = 1 << bitDepth;

        // The unpadded arrays are kept so a truncation below copies from the caller's data, not
        // from padded copies.
        byte[] sourceRed = paletteRed;
        byte[] sourceGreen = paletteGreen;
        byte[] sourceBlue = paletteBlue;

        // Bit-depth left the same for colour-map.
        int colorMapBitDepth = bitDepth;

        // Short palettes are padded with zeros up to 2^bitDepth entries, so the three arrays are
        // never shorter than expected.
        if (paletteRed.length < expectedLength) {
            paletteRed = Arrays.copyOf(paletteRed, expectedLength);
        }

        if (paletteGreen.length < expectedLength) {
            paletteGreen = Arrays.copyOf(paletteGreen, expectedLength);
        }

        if (paletteBlue.length < expectedLength) {
            paletteBlue = Arrays.copyOf(paletteBlue, expectedLength);
        }

        // After padding, foundLength is at least expectedLength; it is larger only when some
        // palette was already longer.
        int foundLength = Math.max(Math.max(paletteRed.length, paletteGreen.length), paletteBlue.length);

        if (foundLength > expectedLength) {
            // A longer palette whose length is a power of two keeps all entries and uses a
            // matching map depth; for example 256 entries at bitDepth 4 uses depth 8.
            switch (foundLength) {
                case 2:
                    colorMapBitDepth = 1;
                    break;
                case 4:
                    colorMapBitDepth = 2;
                    break;
                case 16:
                    colorMapBitDepth = 4;
                    break;
                case 256:
                    colorMapBitDepth = 8;
                    break;
                // Other lengths are cut down to 2^bitDepth entries from each original array.
                default:
                    // Truncate the original palettes to the expected length.
                    byte[] destination = new byte[expectedLength];
                    System.arraycopy(sourceRed, 0, destination, 0, expectedLength);
                    paletteRed = destination;

                    destination = new byte[expectedLength];
                    System.arraycopy(sourceGreen, 0, destination, 0, expectedLength);
                    paletteGreen = destination;

                    destination = new byte[expectedLength];
                    System.arraycopy(sourceBlue, 0, destination, 0, expectedLength);
                    paletteBlue = destination;
                    break;
            }
        }

        return ImageTypeSpecifier.createIndexed(
                paletteRed, paletteGreen, paletteBlue, null,
                colorMapBitDepth, DataBuffer.TYPE_BYTE
        );
    }
}
