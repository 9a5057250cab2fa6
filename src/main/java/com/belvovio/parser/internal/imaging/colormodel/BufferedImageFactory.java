/*
 * Builds BufferedImage instances for a native pixel-format code. createImage rejects non-positive
 * sizes, then routes each recognised code to a dedicated builder, and otherwise falls back to the
 * AWT image type that ImageBase.fromNativePixelFormat maps the code to. Builders either pass an
 * AWT type constant directly, pair an IndexColorModel with a default palette from ColorPalette2,
 * or pair a custom color model with the writable raster that model creates. isAbgrImage is a
 * separate check that recognises custom 4-byte images whose bytes are laid out blue, green, red,
 * alpha.
 */
package com.belvovio.parser.internal.imaging.colormodel;

import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/**
 * Factory class for buffered image creation from native pixel format values.
 */
public class BufferedImageFactory {
    // Indexed images

    public static BufferedImage createIndexedImage16(int width, int height, int bufferedImagePixelFormat,
                                                     int pixelFormatHighByte) {
        // Builds a 16-entry palette model whose bits per pixel is the high byte of the native
        // format. hasAlpha true takes alpha from each palette entry, and -1 sets no transparent
        // index. The image type must be TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED, or the
        // BufferedImage constructor throws IllegalArgumentException.
        return new BufferedImage(
                width,
                height,
                bufferedImagePixelFormat,
                new IndexColorModel(pixelFormatHighByte, 16, ColorPalette2.defaultPalette16, 0, true, -1,
                        DataBuffer.TYPE_BYTE)
        );
    }

    public static BufferedImage createIndexedImage256(int width, int height, int bufferedImagePixelFormat,
                                                      int pixelFormatHighByte) {
        // Same construction as createIndexedImage16, but with the 256-entry default palette.
        return new BufferedImage(
                width,
                height,
                bufferedImagePixelFormat,
                new IndexColorModel(pixelFormatHighByte, 256, ColorPalette2.defaultPalette256, 0, true, -1,
                        DataBuffer.TYPE_BYTE)
        );
    }

    public static BufferedImage createRgb555Image(int width, int height) {
        // Sixteen-bit packed pixels: the masks put red in bits 10-14, green in 5-9, blue in 0-4
        // and a single alpha bit at 15, so 0xFC00 is opaque full red.
        ColorModel colorModel = new DirectColorModel(16, 0x7C00, 0x03E0,
                0x001F, 0x8000);

        // The raster comes from the color model so its layout matches the masks; the BufferedImage
        // constructor throws IllegalArgumentException for a raster incompatible with the model.
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        boolean isPremultiplied = false;
        return new BufferedImage(colorModel, raster, isPremultiplied, null);
    }

    private static BufferedImage createIntRgbImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createAbgrImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    }

    public static final int[] BGRA_BAND_OFFSETS = new int[]{2, 1, 0, 3};

    /**
     * Checks whether image is BGRA image.
     *
     * @return Whether image has BGRA color components order.
     */
    public static boolean isAbgrImage(BufferedImage image) {
        // Only TYPE_CUSTOM images qualify, so a standard TYPE_4BYTE_ABGR image returns false even
        // though it also has four byte components.
        if (image.getType() == BufferedImage.TYPE_CUSTOM
                && image.getColorModel() instanceof ComponentColorModel
                && image.getSampleModel() instanceof ComponentSampleModel) {
            ComponentColorModel colorModel = (ComponentColorModel) image.getColorModel();
            ComponentSampleModel sampleModel = (ComponentSampleModel) image.getSampleModel();
            // BGRA_BAND_OFFSETS places red at byte 2, green at 1, blue at 0 and alpha at 3 within
            // each pixel, giving memory order B, G, R, A.
            return colorModel.getNumComponents() == 4
                    && Arrays.equals(colorModel.getComponentSize(), new int[]{8, 8, 8, 8})
                    && colorModel.getTransferType() == DataBuffer.TYPE_BYTE
                    && sampleModel.getTransferType() == DataBuffer.TYPE_BYTE
                    && Arrays.equals(sampleModel.getBandOffsets(), BGRA_BAND_OFFSETS);
        } else {
            return false;
        }
    }

    private static BufferedImage createAbgrPremultipliedImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    public static BufferedImage createCustomImage(int width, int height) {
        ColorModel colorModel = new Rgb16ColorModel();
        // Uses Rgb16ColorModel's own compatible raster; isPremultiplied false declares the raster
        // data as not premultiplied.
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        boolean isPremultiplied = false;
        return new BufferedImage(colorModel, raster, isPremultiplied, null);
    }

    public static BufferedImage createRgba16Image(int width, int height) {
        // Rgba16ColorModel creates a raster of four unsigned shorts per pixel with a scanline
        // stride of 4 * width.
        ColorModel colorModel = new Rgba16ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        boolean isPremultiplied = false;
        return new BufferedImage(colorModel, raster, isPremultiplied, null);
    }

    public static BufferedImage createRgba16CoercedImage(int width, int height) {
        // Rgba16CoercedColorModel reports premultiplied alpha, but its coerceData returns the
        // model without touching raster samples, while the image here is still declared
        // non-premultiplied.
        ColorModel colorModel = new Rgba16CoercedColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        boolean isPremultiplied = false;
        return new BufferedImage(colorModel, raster, isPremultiplied, null);
    }

    /**
     * Creates BufferedImage object from {@code pixelFormat}.
     *
     * @param imageWidth  image width.
     * @param imageHeight image height.
     * @param pixelFormat native pixel format value.
     * @return buffered image of requested format.
     */
    public static BufferedImage createImage(int imageWidth, int imageHeight, int pixelFormat) {
        // Zero or negative sizes, for example width 0 with height 10, throw
        // ArgumentOutOfRangeException before any conversion or allocation.
        if (imageWidth <= 0 || imageHeight <= 0) {
            throw new ArgumentOutOfRangeException("Argument width["+imageWidth+"] or height["+imageHeight+"] cannot be less or equal to zero");
        }

        // Both values are computed up front, though only the indexed builders and the final
        // fallback use them.
        int bufferedImagePixelFormat = ImageBase.fromNativePixelFormat(pixelFormat);
        final int pixelFormatHighByte = ImageBase.getHighByte(pixelFormat);

        // Exact matches on the native codes select builders; each code appears once, so the order
        // of the tests does not change the result.
        if (pixelFormat == 1060876) {
            return createCustomImage(imageWidth, imageHeight);
        } else if (pixelFormat == 3424269) {
            return createRgba16Image(imageWidth, imageHeight);
        } else if (pixelFormat == 1851406) {
            return createRgba16CoercedImage(imageWidth, imageHeight);
        } else if (pixelFormat == 397319) {
            return createRgb555Image(imageWidth, imageHeight);
        } else if (pixelFormat == 139273) {
            return createIntRgbImage(imageWidth, imageHeight);
        } else if (pixelFormat == 2498570) {
            return createAbgrImage(imageWidth, imageHeight);
        } else if (pixelFormat == 925707) {
            return createAbgrPremultipliedImage(imageWidth, imageHeight);
        } else if (pixelFormat == 198659) {
            return createIndexedImage256(imageWidth, imageHeight, bufferedImagePixelFormat, pixelFormatHighByte);
        } else if (pixelFormat == 197634) {
            return createIndexedImage16(imageWidth, imageHeight, bufferedImagePixelFormat, pixelFormatHighByte);
        } else {
            // Unlisted codes use the standard constructor with the mapped type, which throws
            // IllegalArgumentException if that value is not a predefined BufferedImage type.
            return new BufferedImage(imageWidth, imageHeight, bufferedImagePixelFormat);
        }
    }
}
