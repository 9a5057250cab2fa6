/*
 * Base for adjustment layers that rewrite ARGB pixels: subclasses supply applyPixels, and this
 * class wires it into the layer pipeline and converts between packed colors and per-mode channel
 * bytes. mergeWithLayer first runs a target layer's pixels through this layer's pixel source and
 * the target's mask clipping into a temporary buffer. It then renders that buffer onto the target
 * with this layer's timestamp and effective opacity, and disposes the buffer. fillChannels and
 * readColor are the two halves of the color conversion, both keyed on the header's color mode, and
 * subclasses call them around their per-channel work.
 */
package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.internal.pixels.PixelBuffer;
import com.belvovio.parser.internal.imaging.internal.pixels.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterExecutor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelProcessorChain;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.imaging.internal.rotation.ClippingProcessor;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.imaging.internal.rotation.LayerPixelRenderer;
import com.belvovio.parser.internal.imaging.internal.rotation.PixelDataLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.lifecycle.Disposable;

public abstract class PixelLayer extends PsdLayer {
    /**
     * Created once, around this layer, in the constructor, and used as the first stage of the
     * chain in buildPixelPipeline.
     */
    private final PixelProcessor2 pixelSource;

    /**
     * Runs the private constructor first, so color model, palette, data loader and pixel source
     * are in place before resources are set.
     */
    PixelLayer(ColorModel2 colorModel, Palette palette, ResourceBlock[] resources) {
        this(colorModel, palette);
        setResources(resources);
    }

    private PixelLayer(ColorModel2 colorModel, Palette palette) {
        setColorModel(colorModel);
        setPalette(palette);
        setDataLoader(new PixelDataLoader(this, palette, colorModel));
        pixelSource = new LayerPipelineHelper(this);
    }

    /**
     * Covers the source layer's full area from (0, 0) at its own width and height. The chain gets
     * this layer's pixel source, a clipping step on the target's layer mask and an ImageSource
     * over a new PixelBuffer, in that order, and the filled buffer is returned for the caller to
     * dispose.
     */
    private static DataLoader buildPixelPipeline(PixelLayer targetLayer, PsdLayer sourceLayer) {
        Rectangle2 rectangle2 = new Rectangle2(0, 0, sourceLayer.getWidth(), sourceLayer.getHeight());
        PixelBuffer dataLoader = new PixelBuffer(targetLayer, sourceLayer.getWidth(), sourceLayer.getHeight());

        PixelProcessor2[] pixelProcessor2s = new PixelProcessor2[3];
        pixelProcessor2s[0] = targetLayer.pixelSource;
        pixelProcessor2s[1] = new ClippingProcessor(targetLayer.getLayerMask(), rectangle2);
        pixelProcessor2s[2] = new ImageSource(dataLoader);

        PixelProcessorChain adapter = new PixelProcessorChain(pixelProcessor2s);
        ImageProcessor.process(rectangle2, new FilterExecutor(sourceLayer, adapter));
        return dataLoader;
    }

    public final PixelProcessor2 getPixelSource() {
        return pixelSource;
    }

    /**
     * The PixelResult is dropped, so the effect reaches callers only through changes applyPixels
     * makes to the pixels array, as both subclasses here make in place.
     */
    public final void applyRegion(Rectangle2 rectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        applyPixels(rectangle, pixels, startPoint, endPoint);
    }

    @Override
    public void mergeWithLayer(PsdLayer layer) {
        // Declared outside the try so the finally block can release the buffer whether or not
        // rendering throws.
        DataLoader pixelLayerDataLoader = null;
        try {
            pixelLayerDataLoader = buildPixelPipeline(this, layer);
            Rectangle2 rectangle2 = layer.getBounds();
            PixelProcessor2[] pixelProcessor2s = new PixelProcessor2[2];
            // The buffer is drawn over the target's bounds, while it was filled from a rectangle
            // at (0, 0) of the same width and height.
            pixelProcessor2s[0] = new LayerPixelRenderer(pixelLayerDataLoader, rectangle2, getTimestamp(), getEffectiveOpacity());
            pixelProcessor2s[1] = new ImageSource(layer);

            PixelProcessorChain adapter = new PixelProcessorChain(pixelProcessor2s);
            ImageProcessor.process(rectangle2, new FilterExecutor(layer, adapter));
        } finally {
            Disposable disposable = TypeUtils.tryCast(pixelLayerDataLoader, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    public abstract PixelResult<int[], Rectangle2> applyPixels(Rectangle2 rectangle, int[] pixels,
                                                               Point2 startPoint, Point2 endPoint);

    /**
     * Writes the channels of one packed color into channels[0]; no other inner array is used. RGB
     * and Lab fill three entries and CMYK four, so the array must be at least that long, and an
     * unlisted mode writes nothing.
     */
    public final void fillChannels(int argb, byte[][] channels) {
        byte[] rb, gb, bb;

        switch (getHeader().getColorMode()) {
            case 0: // Bitmap
            case 2: // Indexed
            case 7: // MultiChannel
                throw new ArgumentOutOfRangeException2("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            case 1: // Grayscale
            case 8: // Duotone
                // All three out-arrays are the same array, channels[0], so the gray value is
                // whatever splitRgb leaves at channels[0][0].
                rb = bb = gb = channels[0];
                ColorConverter.splitRgb(
                        argb,
                        rb,
                        gb,
                        bb);
                break;
            case 4: { // CMYK
                rb = new byte[] { 0 };
                gb = new byte[] { 0 };
                bb = new byte[] { 0 };
                ColorConverter.splitRgb(
                        argb,
                        rb,
                        gb,
                        bb);

                byte red = rb[0];
                byte green = gb[0];
                byte blue = bb[0];

                byte[] ct = new byte[] { 0 };
                byte[] mt = new byte[] { 0 };
                byte[] yt = new byte[] { 0 };
                byte[] kt = new byte[] { 0 };
                ColorConverter.rgbToCmyk(
                        red,
                        green,
                        blue,
                        ct,
                        mt,
                        yt,
                        kt);
                // Order is C, M, Y, K, the same order readColor passes to cmykToRgb.
                channels[0][0] = ct[0];
                channels[0][1] = mt[0];
                channels[0][2] = yt[0];
                channels[0][3] = kt[0];
                break;
            }
            case 3: // RGB
                // Bits 16-23, 8-15 and 0-7 hold red, green and blue; alpha in bits 24-31 is not
                // copied.
                channels[0][0] = (byte) ((argb >> 16) & 255);
                channels[0][1] = (byte) ((argb >> 8) & 255);
                channels[0][2] = (byte) (argb & 255);
                break;
            case 9: { // Lab
                rb = new byte[] { 0 };
                gb = new byte[] { 0 };
                bb = new byte[] { 0 };
                ColorConverter.splitRgb(
                        argb,
                        rb,
                        gb,
                        bb);
                byte red = rb[0];
                byte green = gb[0];
                byte blue = bb[0];

                double[] lt = new double[] { 0 };
                double[] at = new double[] { 0 };
                double[] bt = new double[] { 0 };
                ColorConverter.rgbToLab(
                        red & 255,
                        green & 255,
                        blue & 255,
                        lt,
                        at,
                        bt,
                        0);

                byte[] lByte = new byte[] { 0 };
                byte[] aByte = new byte[] { 0 };
                byte[] bByte = new byte[] { 0 };
                // The Lab values are stored as bytes so they can serve as 0..255 indexes, as in
                // CurvesLayer; readColor turns them back with decodeLab.
                ColorConverter.encodeLab(lt[0], at[0], bt[0], lByte, aByte, bByte);
                channels[0][0] = lByte[0];
                channels[0][1] = aByte[0];
                channels[0][2] = bByte[0];
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing, so bounds set elsewhere, such as in ColorBalanceLayer.applyPixels, are not
     * recomputed by this call.
     */
    @Override
    public void updateBounds(Rectangle2 rectangle2) {
    }

    /**
     * Rebuilds a packed color from channel bytes laid out as fillChannels writes them. The alpha
     * argument is used only in the RGB and CMYK cases; grayscale, duotone and Lab go through
     * packRgb without it, and an unlisted mode returns 0.
     */
    public final int readColor(byte[] channels, byte alpha) {
        byte[] red, green, blue;
        double[] l, a, b;

        switch (getHeader().getColorMode()) {
            case 0: // Bitmap
            case 2: // Indexed
            case 7: // MultiChannel
                throw new ArgumentOutOfRangeException2("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            case 1: // Grayscale
            case 8: // Duotone
                return ColorConverter.packRgb(channels[0], channels[0], channels[0]);

            case 3: // RGB
                return ColorConverter.packArgb(channels[0], channels[1], channels[2], alpha);
            case 4: // CMYK
                red = new byte[] { 0 };
                green = new byte[] { 0 };
                blue = new byte[] { 0 };
                ColorConverter.cmykToRgb(channels[0], channels[1], channels[2], channels[3], red, green, blue);
                return ColorConverter.packArgb(red[0], green[0], blue[0], alpha);

            case 9: // Lab
                l = new double[] { 0 };
                a = new double[] { 0 };
                b = new double[] { 0 };
                // Channel bytes are read unsigned with & 255 before decoding.
                ColorConverter.decodeLab((double) (channels[0] & 255), (double) (channels[1] & 255),
                        (double) (channels[2] & 255), l, a, b);
                double lValue = l[0];
                double aValue = a[0];
                double bValue = b[0];

                red = new byte[] { 0 };
                green = new byte[] { 0 };
                blue = new byte[] { 0 };
                ColorConverter.labToRgb(lValue, aValue, bValue, red, green, blue);
                return ColorConverter.packRgb(red[0], green[0], blue[0]);

            default:
                break;
        }
        return 0;
    }
}
