/*
 * Rotates, flips, scales, rotates by an angle and crops PSD-style layers, keeping pixel rasters,
 * layer and user mask channels, transform matrices and thumbnail sources in step with each other.
 * Each public operation takes one of two paths: when loadOptions reports layers for the image,
 * every non-empty layer is first expanded onto the union of all layer bounds, transformed, and
 * then re-bounded by applyBackgroundFill; otherwise only the wrapped image is transformed.
 * Rotate/flip codes go through rotateFlipLayer, which picks a raster target and a byte index
 * mapper, remaps mask bytes, re-encodes the mask channels and re-renders pixels; bounds are then
 * recentered and layer transforms rotated around the old center. The bounds field is the only
 * mutable instance state and decides where resizeLayer places a resized layer.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.compositing.BlendCompositor;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.compression.ChannelEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions.Func4;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.dictionary.ImageSource;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.drawing.DoublePoint;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.geometry.PointRotation;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.geometry.RotationBounds;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.PsdLayerParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameTransformer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.processing.PixelTransfer;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.processing.RasterTarget;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.processing.TargetRenderer;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.psdlayers.ChannelBuffers;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.Rotate180Transform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.Rotate270Raster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.Rotate90Raster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.RotateLeftTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.RotateRightTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.TransposeRaster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.VerticalFlipRaster;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.rendering.ChannelRenderer;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.scanning.ColorBoundsFinder;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.scanning.PaletteRasterTarget;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.transform.TransformableLayer;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.vendor.lib.psd.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.vendor.lib.psd.internal.errors.ImageArgumentException;
import com.belvovio.parser.internal.vendor.lib.psd.internal.runtime.Disposable;
import com.belvovio.parser.internal.vendor.lib.psd.internal.io.MemoryStream2;
import com.belvovio.parser.internal.vendor.lib.psd.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.vendor.lib.psd.internal.collections.ObjectList;

import java.util.Arrays;

/**
 * Holds one image plus optional load options; the bounds rectangle persists across calls, so a
 * value set for one resize also applies to every later resize on the same instance.
 */
public final class RotateFlipProcessor implements FrameTransformer {
    private static final double EPSILON = 1e-07;
    /**
     * Same value as the literal -2 that the methods below use as the channel id for layer mask
     * data.
     */
    private static final int MASK_CHANNEL_ID = -2;
    /**
     * Same value as the literal -3 that the methods below use as the channel id for user mask
     * default color data.
     */
    private static final int USER_MASK_CHANNEL_ID = -3;
    /**
     * The layer every single-image operation acts on; in layered mode it is the key passed to
     * loadOptions.countLayers, and resize still scales its mask and matrix.
     */
    private final PsdLayer image;
    /**
     * May be null; null, or a layer count of zero or less, selects the single-image path in every
     * public operation.
     */
    private final LoadOptions2 loadOptions;
    /**
     * Starts empty; resizeLayer treats empty as keep the center and any other value as the exact
     * bounds to apply to each resized layer.
     */
    private final Rectangle2 bounds = new Rectangle2();

    /**
     * Copies the empty rectangle into the field's own object, so the field never aliases the
     * object returned by Rectangle2.getEmpty().
     */
    public RotateFlipProcessor(PsdLayer psdLayer, LoadOptions2 loadOptions) {
        this.image = psdLayer;
        Rectangle2.getEmpty().CloneTo(this.bounds);
        this.loadOptions = loadOptions;
    }

    /**
     * Returns the live field, not a copy; changing the returned rectangle changes what later
     * resizes apply.
     */
    public final Rectangle2 getBounds() {
        return this.bounds;
    }

    /**
     * Copies the values into the existing field object, so the caller may keep reusing its own
     * rectangle afterwards.
     */
    public final void setBounds(Rectangle2 rectangle2) {
        rectangle2.CloneTo(this.bounds);
    }

    /**
     * Single-image path: the size point comes from getRotatedSize (user mask rect, then mask
     * bounds, then layer bounds) and the origin is the image's bounds location. Layered path: each
     * layer is padded to the shared union so all layers turn around the same box, then trimmed
     * back to its content afterwards.
     */
    @Override
    public final void rotateFlip(int i) {
        if (this.loadOptions == null || this.loadOptions.countLayers(this.image) <= 0) {
            Point2 size = getRotatedSize(this.image, i);
            applyRotateFlip(this.image, i, this.image.getBoundsRect().getLocation(), size);
            return;
        }
        // countLayers is asked for this.image, and that same count is passed to getLayers.
        PsdLayer[] layers = this.loadOptions.getLayers(this.loadOptions.countLayers(this.image));
        // The union covers all layers, including those with empty bounds, before the loop skips
        // the empty ones.
        Rectangle2 unionBounds = unionBounds(layers);
        for (PsdLayer psdLayer : layers) {
            if (!psdLayer.getBounds().isEmpty()) {
                // After expansion every layer has the union's size and origin, so one size point
                // and one origin fit all of them.
                expandToBounds(psdLayer, unionBounds);
                // The rotated size comes from the union's width and height, not from right and
                // bottom edges as in getRotatedSize.
                Point2 size = PointRotation.rotatePoint(unionBounds.getWidth(), unionBounds.getHeight(), i);
                applyRotateFlip(psdLayer, i, unionBounds.getLocation(), size);
                // Re-bounds the layer to the box ColorBoundsFinder reports for the empty color,
                // undoing the padding added by expandToBounds.
                applyBackgroundFill(psdLayer);
            }
        }
    }

    /**
     * Target size is given directly; the factors are old size over new size, e.g. width 200 to
     * i=100 gives d=2.0, which resizeMask and scaleMatrix later use as divisors.
     */
    @Override
    public final void scaleToFit(int i, int i2, int i3) {
        resize(i, i2, (double) this.image.getWidth() / i, (double) this.image.getHeight() / i2, i3);
    }

    /**
     * Factors act as divisors: the new width is ceil(width / d), at least 1. Example: width 101
     * and d=2.0 give ceil(50.5)=51; d=1000 on width 10 gives ceil(0.01)=1.
     */
    @Override
    public final void scaleBy(double d, double d2, int i) {
        resize(MathUtils.max(TypeUtils.toInt(MathUtils.ceil(this.image.getWidth() / d)), 1), MathUtils.max(TypeUtils.toInt(MathUtils.ceil(this.image.getHeight() / d2)), 1), d, d2, i);
    }

    /**
     * Rotates by angle f, with z and color2 passed through to the layer rotation and to
     * setBackgroundColor; layered mode follows the same expand, transform, trim sequence as
     * rotateFlip.
     */
    @Override
    public final void rotateWithFill(float f, boolean z, Color2 color2) {
        if (this.loadOptions == null || this.loadOptions.countLayers(this.image) <= 0) {
            rotateLayer(this.image, f, z, color2);
            return;
        }
        PsdLayer[] layers = this.loadOptions.getLayers(this.loadOptions.countLayers(this.image));
        Rectangle2 unionBounds = unionBounds(layers);
        for (PsdLayer psdLayer : layers) {
            if (!psdLayer.getBounds().isEmpty()) {
                expandToBounds(psdLayer, unionBounds);
                rotateLayer(psdLayer, f, z, color2);
                applyBackgroundFill(psdLayer);
            }
        }
    }

    /**
     * Crops through offsetLayer, which overwrites the rectangle it is given, so rectangle2 holds a
     * negated-origin rectangle once this returns.
     */
    @Override
    public final void cropTo(Rectangle2 rectangle2) {
        if (this.loadOptions == null || this.loadOptions.countLayers(this.image) <= 0) {
            offsetLayer(this.image, rectangle2);
            return;
        }
        PsdLayer[] layers = this.loadOptions.getLayers(this.loadOptions.countLayers(this.image));
        Rectangle2 unionBounds = unionBounds(layers);
        for (PsdLayer psdLayer : layers) {
            if (!psdLayer.getBounds().isEmpty()) {
                expandToBounds(psdLayer, unionBounds);
                offsetLayer(psdLayer, rectangle2);
                applyBackgroundFill(psdLayer);
            }
        }
    }

    /**
     * Codes 0 and 14 leave everything unchanged, matching the early return in rotateFlipLayer. Old
     * width and height are read before rotateFlipLayer changes the bounds; centerBounds needs them
     * to keep the center fixed, and the transform pivot is origin plus half the old size, e.g.
     * origin (10,20) and 100x50 give pivot (60,45).
     */
    private static void applyRotateFlip(final PsdLayer psdLayer, int i, final Point2 point2, Point2 point22) {
        if (i == 14 || i == 0) {
            return;
        }
        int width = psdLayer.getWidth();
        int height = psdLayer.getHeight();
        rotateFlipLayer(psdLayer, i, point2, point22);
        centerBounds(psdLayer, width, height);
        rotateFlipTransform(psdLayer, i, new DoublePoint(point2.getX() + (width / 2.0d), point2.getY() + (height / 2.0d)), new DoublePoint());
    }

    /**
     * Matrix layers get their matrix rotated first, whether or not pixels are touched. Pixel and
     * mask work runs when the layer is not a group and has area, or when it has any layer mask,
     * because && binds tighter than ||. Each pair of codes shares one raster target and one index
     * mapper; pairs whose output swaps width and height build the target as height by width and
     * pass swapSides=true. Unknown codes throw only inside this branch. rotateFlipSource then runs
     * even for groups, using the post-rotation size.
     */
    public static void rotateFlipLayer(final PsdLayer psdLayer, int i, final Point2 point2, Point2 point22) {
        rotateFlipMatrix(psdLayer, i);
        if (!TypeUtils.isOfType(psdLayer, GroupLayer.class) && psdLayer.getBounds().hasArea()
                || psdLayer.getLayerMask() != null) {
            RasterImageBase rasterImageBase = null;
            try {
                switch (i) {
                    case 0:
                    case 14:
                        return;
                    case 1:
                    case 15:
                        // Built height by width because this mapper's output swaps the sides,
                        // unlike Rotate180Transform below, which keeps width by height.
                        rasterImageBase = new Rotate90Raster(psdLayer.getHeight(), psdLayer.getWidth());
                        rotateFlipPixels(psdLayer, rasterImageBase, i, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer invoke(Integer num, Integer num2, Integer num3, Integer num4) {
                                return Integer.valueOf(RotateFlipProcessor.transposeFlipIndex(num.intValue(), num2.intValue(), num3.intValue(), num4.intValue()));
                            }
                        }, point2, point22, true);
                        break;
                    case 2:
                    case 12:
                        rasterImageBase = new Rotate180Transform(psdLayer.getWidth(), psdLayer.getHeight());
                        rotateFlipPixels(psdLayer, rasterImageBase, i, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer invoke(Integer num, Integer num2, Integer num3, Integer num4) {
                                return Integer.valueOf(RotateFlipProcessor.rotateIndex180(num.intValue(), num2.intValue(), num3.intValue(), num4.intValue()));
                            }
                        }, point2, point22);
                        break;
                    case 3:
                    case 13:
                        rasterImageBase = new Rotate270Raster(psdLayer.getHeight(), psdLayer.getWidth());
                        rotateFlipPixels(psdLayer, rasterImageBase, i, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer invoke(Integer num, Integer num2, Integer num3, Integer num4) {
                                return Integer.valueOf(RotateFlipProcessor.rotateIndex270(num.intValue(), num2.intValue(), num3.intValue(), num4.intValue()));
                            }
                        }, point2, point22, true);
                        break;
                    case 4:
                    case 10:
                        rasterImageBase = new RotateRightTransform(psdLayer.getWidth(), psdLayer.getHeight());
                        rotateFlipPixels(psdLayer, rasterImageBase, i, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer invoke(Integer num, Integer num2, Integer num3, Integer num4) {
                                return Integer.valueOf(RotateFlipProcessor.flipHorizontalIndex(num.intValue(), num2.intValue(), num3.intValue(), num4.intValue()));
                            }
                        }, point2, point22);
                        break;
                    case 5:
                    case 11:
                        rasterImageBase = new TransposeRaster(psdLayer.getHeight(), psdLayer.getWidth());
                        rotateFlipPixels(psdLayer, rasterImageBase, i, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer invoke(Integer num, Integer num2, Integer num3, Integer num4) {
                                return Integer.valueOf(RotateFlipProcessor.transposeIndex(num.intValue(), num2.intValue(), num3.intValue(), num4.intValue()));
                            }
                        }, point2, point22, true);
                        break;
                    case 6:
                    case 8:
                        rasterImageBase = new VerticalFlipRaster(psdLayer.getWidth(), psdLayer.getHeight());
                        rotateFlipPixels(psdLayer, rasterImageBase, i, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer invoke(Integer num, Integer num2, Integer num3, Integer num4) {
                                return Integer.valueOf(RotateFlipProcessor.flipVerticalIndex(num.intValue(), num2.intValue(), num3.intValue(), num4.intValue()));
                            }
                        }, point2, point22);
                        break;
                    case 7:
                    case 9:
                        rasterImageBase = new RotateLeftTransform(psdLayer.getHeight(), psdLayer.getWidth());
                        rotateFlipPixels(psdLayer, rasterImageBase, i, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer invoke(Integer num, Integer num2, Integer num3, Integer num4) {
                                return Integer.valueOf(RotateFlipProcessor.rotateIndexTransposed(num.intValue(), num2.intValue(), num3.intValue(), num4.intValue()));
                            }
                        }, point2, point22, true);
                        break;
                    default:
                        throw new ImageArgumentException("Unsupported rotate flip operation.");
                }
                // Marked only after a successful remap; an exception skips it while the finally
                // block still closes the raster.
                psdLayer.setDirty(true);
            } finally {
                // The raster target is temporary; when the layer had area, replaceRaster has
                // already rendered it into the layer's own PaletteRasterTarget before this point.
                if (rasterImageBase != null) {
                    rasterImageBase.close();
                }
            }
        }
        rotateFlipSource(psdLayer, i);
    }

    /**
     * Overload with swapSides=false, for mappers whose output keeps the input's width and height.
     */
    protected static void rotateFlipPixels(PsdLayer psdLayer, RasterImageBase target, int i, Func4<Integer, Integer, Integer, Integer, Integer> func4, Point2 point2, Point2 point22) {
        rotateFlipPixels(psdLayer, target, i, func4, point2, point22, false);
    }

    /**
     * Pixels are loaded into target before masks are remapped. One RotationBounds built from the
     * origin point2 serves masks and layer bounds alike, and each use starts with setBounds.
     * point22 is the offset added to every rotated rectangle.
     */
    private static void rotateFlipPixels(PsdLayer psdLayer, RasterImageBase target, int i, Func4<Integer, Integer, Integer, Integer, Integer> func4, Point2 point2, Point2 point22, boolean z) {
        loadPixels(psdLayer, target);
        RotationBounds rotation = new RotationBounds(point2.getX(), point2.getY());
        rotateFlipMasks(psdLayer, rotation, i, func4, point22, z);
        applyRotatedPixels(psdLayer, target, rotation, i, point22);
    }

    /**
     * Skipped when there is no mask or its mask data is empty; getMaskData() must not be null
     * here. For a user mask, default color data is remapped using the user rect size into channel
     * -3 and the user rect rotated; then, for every mask, mask data is remapped with the mask
     * bounds size into channel -2 and the bounds rotated. replaceChannelData throws
     * FormatException when the layer lacks the matching channel.
     */
    private static void rotateFlipMasks(PsdLayer psdLayer, RotationBounds rotation, int i, Func4<Integer, Integer, Integer, Integer, Integer> func4, Point2 offset, boolean swapSides) {
        LayerMask layerMask = psdLayer.getLayerMask();
        if (layerMask != null && layerMask.getMaskData().length != 0) {
            int width = 0;
            int height = 0;
            int newWidth = 0;
            int newHeight = 0;
            UserLayerMask userLayerMask = TypeUtils.castTo(layerMask, UserLayerMask.class);
            if (userLayerMask != null) {
                // single-element arrays act as out parameters
                int[] widthOut = {0};
                int[] heightOut = {0};
                int[] newWidthOut = {0};
                int[] newHeightOut = {0};
                // Reads with the size before rotation and writes with the possibly swapped size;
                // both byte arrays keep the same length.
                getDimensions(userLayerMask.getRect().getSize(), swapSides, widthOut, heightOut, newWidthOut, newHeightOut);
                width = widthOut[0];
                height = heightOut[0];
                newWidth = newWidthOut[0];
                newHeight = newHeightOut[0];
                byte[] bytes = remapBytes(func4, width, height, newWidth, newHeight, userLayerMask.getDefaultColorData());
                userLayerMask.setDefaultColorData(bytes);
                // rotateBounds changes rotation, so setBounds must come right before each use.
                rotation.setBounds(userLayerMask.getRect());
                userLayerMask.setRect(rotateBounds(rotation, i, offset));
                replaceChannelData(psdLayer, newWidth, newHeight, bytes, -3);
            }
            // These initial values are all replaced by getDimensions; only the single-element
            // array shape matters.
            int[] widthOut = {width};
            int[] heightOut = {height};
            int[] newWidthOut = {newWidth};
            int[] newHeightOut = {newHeight};
            getDimensions(layerMask.getBounds().getSize(), swapSides, widthOut, heightOut, newWidthOut, newHeightOut);
            int maskWidth = widthOut[0];
            int maskHeight = heightOut[0];
            int newMaskWidth = newWidthOut[0];
            int newMaskHeight = newHeightOut[0];
            byte[] bytes = remapBytes(func4, maskWidth, maskHeight, newMaskWidth, newMaskHeight, layerMask.getMaskData());
            layerMask.setMaskData(bytes);
            // Channel -2 is re-encoded with the new width, so its row stride matches the remapped
            // bytes.
            replaceChannelData(psdLayer, newMaskWidth, newMaskHeight, bytes, -2);
            rotation.setBounds(layerMask.getBounds());
            layerMask.setBounds(rotateBounds(rotation, i, offset));
        }
    }

    /**
     * Single-element arrays carry four results. With swapSides, 30x20 gives width 30, height 20,
     * newWidth 20, newHeight 30; without it the new size equals the old one.
     */
    private static void getDimensions(Size2 size, boolean swapSides, int[] width, int[] height, int[] newWidth, int[] newHeight) {
        width[0] = size.getWidth();
        height[0] = size.getHeight();
        if (swapSides) {
            newWidth[0] = size.getHeight();
            newHeight[0] = size.getWidth();
        } else {
            newWidth[0] = size.getWidth();
            newHeight[0] = size.getHeight();
        }
    }

    // Moves every source byte to the index computed by the mapping function for the new dimensions.
    private static byte[] remapBytes(Func4<Integer, Integer, Integer, Integer, Integer> indexMapper, int width, int height, int newWidth, int newHeight, byte[] bytes) {
        // Both offsets stay 0, so the mapper sees plain source coordinates.
        int offsetY = 0;
        int offsetX = 0;
        int index = 0;
        // The result has the source length, so bytes must hold at least width*height entries and
        // every mapped index must stay below bytes.length; for a 3x2 source with 2x3 output,
        // transposeIndex sends (2,1) to 1 + 2*2 = 5, the last slot.
        byte[] result = new byte[bytes.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                result[indexMapper.invoke(x + offsetX, y + offsetY, newWidth, newHeight).intValue()] = bytes[index++];
            }
        }
        return result;
    }

    /**
     * Uses right and bottom edges, the extent measured from 0, not width and height. A layer with
     * any mask is sized by the user rect or mask bounds, not by its own pixel bounds.
     */
    private static Point2 getRotatedSize(PsdLayer psdLayer, int i) {
        LayerMask layerMask = psdLayer.getLayerMask();
        UserLayerMask userLayerMask = TypeUtils.castTo(layerMask, UserLayerMask.class);
        Rectangle2 rect = userLayerMask != null ? userLayerMask.getRect() : layerMask != null ? layerMask.getBounds() : psdLayer.getBounds();
        return PointRotation.rotatePoint(rect.getRight(), rect.getBottom(), i);
    }

    /**
     * Rotates whatever rectangle rotation holds, changing it, and returns a new rectangle moved by
     * offset; if rotation yields (-50,0) size 50x100 and offset is (50,0), the result is (0,0)
     * size 50x100.
     */
    private static Rectangle2 rotateBounds(RotationBounds rotation, int i, Point2 offset) {
        rotation.rotate(i);
        Rectangle2 rect = rotation.getBounds();
        return new Rectangle2(rect.getLeft() + offset.getX(), rect.getTop() + offset.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Runs only when the layer rectangle has area. Bounds are rotated, offset and applied before
     * replaceRaster reads width and height, so the new raster takes the rotated size.
     */
    private static void applyRotatedPixels(PsdLayer psdLayer, RasterImageBase target, RotationBounds rotation, int i, Point2 offset) {
        if (psdLayer.getBoundsRect().hasArea()) {
            PixelTransfer pixelTransfer = PixelTransfer.getInstance();
            // Registration key is the XOR of both hash codes, the same key loadPixels uses.
            pixelTransfer.register(psdLayer, pixelTransfer.hashCode() ^ psdLayer.hashCode());
            pixelTransfer.transfer(psdLayer, psdLayer.getBounds(), target);
            rotation.setBounds(psdLayer.getBoundsRect());
            rotation.rotate(i);
            Rectangle2 rect = rotation.getBounds();
            // Uses the same offset point as the masks, so masks and pixels are moved by the same
            // amount.
            psdLayer.applyBounds(new Rectangle2(rect.getLeft() + offset.getX(), rect.getTop() + offset.getY(), rect.getWidth(), rect.getHeight()));
            replaceRaster(psdLayer, psdLayer.getWidth(), psdLayer.getHeight(), target);
        }
    }

    /**
     * Builds a PaletteRasterTarget with the layer's palette and raw data settings, attaches it to
     * the layer and keeps the returned target, renders source into it over the full width x
     * height, and installs it as raster data. On a RuntimeException the target is disposed if it
     * is Disposable and the exception is rethrown; on success the layer keeps it.
     */
    private static void replaceRaster(PsdLayer psdLayer, int width, int height, RasterImageBase source) {
        RasterTarget rasterTarget = null;
        try {
            rasterTarget = new PaletteRasterTarget(width, height, psdLayer.getPalette(), psdLayer.getRawDataSettings());
            rasterTarget = ((PaletteRasterTarget) rasterTarget).attach(psdLayer);
            TargetRenderer renderer = new TargetRenderer(source, rasterTarget, width, height);
            // The render rectangle starts at (0,0) and spans the whole new size, so every target
            // pixel is written.
            ImageProcessor.process(new Rectangle2(0, 0, width, height), renderer);
            psdLayer.setRasterData(rasterTarget);
        } catch (RuntimeException e) {
            if (TypeUtils.isOfType(rasterTarget, Disposable.class)) {
                ((Disposable) rasterTarget).dispose();
            }
            throw e;
        }
    }

    /**
     * Does nothing when the layer bounds have no area, leaving target untouched.
     */
    private static void loadPixels(PsdLayer psdLayer, RasterImageBase target) {
        if (psdLayer.getBounds().hasArea()) {
            PixelTransfer pixelTransfer = PixelTransfer.getInstance();
            pixelTransfer.register(psdLayer, pixelTransfer.hashCode() ^ psdLayer.hashCode());
            pixelTransfer.transfer(psdLayer, psdLayer.getBounds(), target);
        }
    }

    /**
     * Only for TransformMatrixLayer. The pivot is half width and half height by integer division
     * (101 gives 50), unlike scaleMatrix, which rounds up. The builder works on a clone and its
     * result is stored back.
     */
    private static void rotateFlipMatrix(PsdLayer psdLayer, int i) {
        TransformMatrixLayer matrixLayer = TypeUtils.castTo(psdLayer, TransformMatrixLayer.class);
        if (matrixLayer == null) {
            return;
        }
        MatrixBuilder matrixBuilder = new MatrixBuilder(psdLayer.getWidth() / 2, psdLayer.getHeight() / 2);
        matrixBuilder.setMatrix((double[]) matrixLayer.getMatrix().clone());
        matrixBuilder.rotateFlip(i);
        matrixLayer.setMatrix(matrixBuilder.getMatrix());
    }

    /**
     * Called after the pixel step, so width and height are the layer's new size; skipped when no
     * ImageSource is obtained.
     */
    private static void rotateFlipSource(PsdLayer psdLayer, int i) {
        ImageSource source = TypeUtils.castTo(psdLayer.replaceThumbnail(TypeUtils.asClass(ImageSource.class)), ImageSource.class);
        if (source != null) {
            new SourceRotator(source, psdLayer.getWidth(), psdLayer.getHeight()).rotateFlip(i);
        }
    }

    /**
     * Rotates both matrices of a TransformableLayer around doublePoint: the current transform with
     * the stack flag true, the original transform with it false, each passed through
     * transform(doublePoint2) before being stored; commit runs once both are set. Other layer
     * types are ignored.
     */
    public static void rotateFlipTransform(PsdLayer psdLayer, int i, DoublePoint doublePoint, DoublePoint doublePoint2) {
        TransformableLayer transformableLayer = TypeUtils.castTo(psdLayer, TransformableLayer.class);
        if (transformableLayer != null) {
            MatrixStack matrixStack = new MatrixStack(doublePoint.getX(), doublePoint.getY(), true);
            matrixStack.setMatrix(transformableLayer.getTransform());
            matrixStack.rotateFlip(i);
            transformableLayer.setTransform(matrixStack.build().transform(doublePoint2));
            matrixStack.setMatrix(transformableLayer.getOriginalTransform());
            matrixStack.setFlag(false);
            matrixStack.rotateFlip(i);
            transformableLayer.setOriginalTransform(matrixStack.build().transform(doublePoint2));
            transformableLayer.commit();
        }
    }

    /**
     * Same two-matrix pattern as rotateFlipTransform, with an angle instead of a code; d is
     * narrowed to float, and the flag and empty color given to rotate are fixed here rather than
     * taken from the caller.
     */
    public static void rotateTransform(PsdLayer psdLayer, double d, DoublePoint doublePoint, DoublePoint doublePoint2) {
        TransformableLayer transformableLayer = TypeUtils.castTo(psdLayer, TransformableLayer.class);
        if (transformableLayer != null) {
            MatrixStack matrixStack = new MatrixStack(doublePoint.getX(), doublePoint.getY(), true);
            matrixStack.setMatrix(transformableLayer.getTransform());
            matrixStack.rotate((float) d, false, Color2.getEmpty());
            transformableLayer.setTransform(matrixStack.build().transform(doublePoint2));
            matrixStack.setMatrix(transformableLayer.getOriginalTransform());
            matrixStack.setFlag(false);
            matrixStack.rotate((float) d, false, Color2.getEmpty());
            transformableLayer.setOriginalTransform(matrixStack.build().transform(doublePoint2));
            transformableLayer.commit();
        }
    }

    /**
     * Commits pending transform state only on TransformableLayer instances; other layers are left
     * alone.
     */
    public static void commitTransform(PsdLayer psdLayer, Rectangle2 rectangle2) {
        TransformableLayer transformableLayer = TypeUtils.castTo(psdLayer, TransformableLayer.class);
        if (transformableLayer != null) {
            transformableLayer.commit();
        }
    }

    /**
     * i and i2 are the target size, d and d2 the old-to-new divisors, i3 is passed on to
     * PsdLayer.resize. The wrapped image's mask and matrix are scaled once, only when |d| exceeds
     * 1e-07, so resizeMask does not divide by a near-zero factor. Layers then go through expand,
     * resize and trim with this.bounds as placement.
     */
    private void resize(int i, int i2, double d, double d2, int i3) {
        if (MathUtils.abs(d) > 1e-07 && MathUtils.abs(d) > 1e-07) {
            resizeMask(this.image, d, d2);
            scaleMatrix(this.image, d, d2);
        }
        if (this.loadOptions != null && this.loadOptions.countLayers(this.image) > 0) {
            short count = this.loadOptions.countLayers(this.image);
            PsdLayer[] layers = this.loadOptions.getLayers(count);
            Rectangle2 unionBounds = unionBounds(layers);
            for (PsdLayer psdLayer : layers) {
                if (!psdLayer.getBounds().isEmpty()) {
                    expandToBounds(psdLayer, unionBounds);
                    resizeLayer(psdLayer, i, i2, i3, this.bounds);
                    applyBackgroundFill(psdLayer);
                }
            }
        } else {
            resizeLayer(this.image, i, i2, i3, this.bounds);
        }
    }

    /**
     * Pixels are read from the current bounds first, because applyBounds changes what getBounds
     * returns, then composited into a zeroed buffer at the layer's offset inside rectangle2.
     * Example: rectangle2 at (10,20) size 100x50 and a 20x10 layer at (30,25) give a 5000-int
     * buffer with the layer placed at (20,5).
     */
    public static void expandToBounds(PsdLayer psdLayer, Rectangle2 rectangle2) {
        int[] loadArgb32Pixels = psdLayer.loadArgb32Pixels(psdLayer.getBounds());
        int[] iArr = new int[rectangle2.getWidth() * rectangle2.getHeight()];
        BlendCompositor.composite(iArr, new Rectangle2(new Point2(), rectangle2.getSize()), loadArgb32Pixels, new Rectangle2(new Point2(psdLayer.getLeft() - rectangle2.getX(), psdLayer.getTop() - rectangle2.getY()), psdLayer.getSize()));
        psdLayer.applyBounds(rectangle2);
        psdLayer.saveArgb32Pixels(new Rectangle2(new Point2(), rectangle2.getSize()), iArr);
    }

    /**
     * Uses the empty color as the reference value for ColorBoundsFinder.
     */
    public static void applyBackgroundFill(PsdLayer psdLayer) {
        applyBackgroundFill(psdLayer, Color2.getEmpty());
    }

    /**
     * Pixels are loaded before bounds change. The found rectangle is shifted by the layer's bounds
     * origin before being applied; content at (5,5) in a layer at (100,40) becomes (105,45). The
     * layer must be a RasterImage4, or the cast throws ClassCastException.
     */
    public static void applyBackgroundFill(PsdLayer psdLayer, Color2 color2) {
        int[] loadArgb32Pixels = psdLayer.loadArgb32Pixels(psdLayer.getBounds());
        Rectangle2 contentBounds = findContentBounds((RasterImage4) psdLayer, color2);
        int[] composite = BlendCompositor.composite(loadArgb32Pixels, psdLayer.getBounds(), contentBounds);
        contentBounds.setX(contentBounds.getX() + psdLayer.getBoundsRect().getX());
        contentBounds.setY(contentBounds.getY() + psdLayer.getBoundsRect().getY());
        psdLayer.applyBounds(contentBounds);
        psdLayer.saveArgb32Pixels(new Rectangle2(new Point2(), contentBounds.getSize()), composite);
    }

    /**
     * Rebuilds mask channels -2 and -3 from the mask objects and merges them into the channel
     * list. With no mask at all the map stays empty and mergeChannels drops any existing -2 and -3
     * channels. A plain mask with null data, or a user mask with null default color data, returns
     * early and leaves the channels untouched.
     */
    public static void updateMaskChannels(PsdLayer psdLayer) {
        LayerMask layerMask = psdLayer.getLayerMask();
        DictionaryMap<Integer, ChannelData> replacements = new DictionaryMap<>(2);
        if (layerMask != null) {
            UserLayerMask userLayerMask = TypeUtils.castTo(layerMask, UserLayerMask.class);
            if (userLayerMask == null) {
                if (layerMask.getMaskData() == null) {
                    return;
                }
                // When flag bit value 8 is set, the mask is re-attached from the image source at
                // header size and read again, since attachMask may replace the mask object.
                if ((layerMask.getFlags() & 8) != 0) {
                    PsdLayerParser.attachMask(psdLayer, (ImageSource) psdLayer.replaceThumbnail(TypeUtils.asClass(ImageSource.class)), psdLayer.getHeader().getWidth(), psdLayer.getHeader().getHeight());
                    layerMask = psdLayer.getLayerMask();
                }
                replacements.set_Item(-2, createChannel(psdLayer.getHeader().getBitDepth(), psdLayer.getHeader().getColorMode(), layerMask.getWidth(), layerMask.getHeight(), layerMask.getMaskData(), (short) -2));
            } else {
                if (userLayerMask.getDefaultColorData() == null) {
                    return;
                }
                // Recomputes the layer mask data from the rendered source and the user mask before
                // both channels are encoded, so channel -2 reflects the current user mask.
                renderMaskData(psdLayer);
                Rectangle2 rect = userLayerMask.getRect();
                replacements.set_Item(-3, createChannel(psdLayer.getHeader().getBitDepth(), psdLayer.getHeader().getColorMode(), rect.getWidth(), rect.getHeight(), userLayerMask.getDefaultColorData(), (short) -3));
                replacements.set_Item(-2, createChannel(psdLayer.getHeader().getBitDepth(), psdLayer.getHeader().getColorMode(), layerMask.getWidth(), layerMask.getHeight(), layerMask.getMaskData(), (short) -2));
            }
        }
        psdLayer.setChannels(mergeChannels(psdLayer.getChannels(), replacements));
    }

    /**
     * Scans the whole raster with ColorBoundsFinder for the ARGB value of color2. Found edges are
     * inclusive, hence the +1: left 2 and right 5 give width 4. With no hit, left and top fall
     * back to 0 and bottom and right to the raster's own.
     */
    private static Rectangle2 findContentBounds(RasterImage4 rasterImage4, Color2 color2) {
        ColorBoundsFinder colorBoundsFinder = new ColorBoundsFinder(rasterImage4, color2.toArgb());
        ImageProcessor.process(rasterImage4.getBounds(), colorBoundsFinder);
        int top = colorBoundsFinder.hasBounds() ? colorBoundsFinder.getTop() : 0;
        int left = colorBoundsFinder.hasBounds() ? colorBoundsFinder.getLeft() : 0;
        int bottom = colorBoundsFinder.hasBounds() ? colorBoundsFinder.getBottom() : rasterImage4.getBounds().getBottom();
        int right = colorBoundsFinder.hasBounds() ? colorBoundsFinder.getRight() : rasterImage4.getBounds().getRight();
        return new Rectangle2(left, top, (right - left) + 1, (bottom - top) + 1);
    }

    /**
     * Empty layers are skipped; groups keep their pixels but still get bounds and transform
     * updates. Old size is captured before resize. With empty targetBounds the layer is recentered
     * around its old center, otherwise targetBounds is applied as is and the pivot stays the
     * default DoublePoint. The transform gets old over new size, e.g. 200x100 to 100x50 gives
     * (2.0, 2.0).
     */
    private static void resizeLayer(PsdLayer psdLayer, int i, int i2, int i3, Rectangle2 targetBounds) {
        if (psdLayer.getBounds().isEmpty()) {
            return;
        }
        int width = psdLayer.getWidth();
        int height = psdLayer.getHeight();
        if (!TypeUtils.isOfType(psdLayer, GroupLayer.class)) {
            psdLayer.resize(i, i2, i3);
        }
        DoublePoint doublePoint = new DoublePoint();
        Rectangle2 boundsRect = psdLayer.getBoundsRect();
        if (targetBounds.isEmpty()) {
            doublePoint = new DoublePoint(boundsRect.getX() + (width / 2.0d), boundsRect.getY() + (height / 2.0d));
            centerBounds(psdLayer, width, height);
        } else {
            psdLayer.applyBounds(targetBounds);
        }
        scaleTransform(psdLayer, new DoublePoint((double) width / i, (double) height / i2), doublePoint);
    }

    /**
     * Passes the factors to translate(x, y, 0) on a MatrixStack pivoted at doublePoint2, first for
     * the current and then for the original transform, then commits.
     */
    private static void scaleTransform(PsdLayer psdLayer, DoublePoint doublePoint, DoublePoint doublePoint2) {
        TransformableLayer transformableLayer = TypeUtils.castTo(psdLayer, TransformableLayer.class);
        if (transformableLayer != null) {
            MatrixStack matrixStack = new MatrixStack(doublePoint2.getX(), doublePoint2.getY());
            matrixStack.setMatrix(transformableLayer.getTransform());
            matrixStack.translate(doublePoint.getX(), doublePoint.getY(), 0);
            transformableLayer.setTransform(matrixStack.build());
            matrixStack.setMatrix(transformableLayer.getOriginalTransform());
            matrixStack.translate(doublePoint.getX(), doublePoint.getY(), 0);
            transformableLayer.setOriginalTransform(matrixStack.build());
            transformableLayer.commit();
        }
    }

    /**
     * Old bounds are captured first; their center is the pivot, e.g. (0,0) 100x50 gives (50,25).
     * After rotateImage the layer is recentered on the old size. When z is true, the offset
     * between the new center and the old one goes to rotateTransform; otherwise the default
     * DoublePoint is used.
     */
    private static void rotateLayer(PsdLayer psdLayer, float f, boolean z, Color2 color2) {
        Rectangle2 boundsRect = psdLayer.getBoundsRect();
        DoublePoint doublePoint = new DoublePoint();
        DoublePoint doublePoint2 = new DoublePoint(boundsRect.getLeft() + (boundsRect.getWidth() / 2.0d), boundsRect.getTop() + (boundsRect.getHeight() / 2.0d));
        psdLayer.rotateImage(f, z, color2);
        psdLayer.setBackgroundColor(color2);
        centerBounds(psdLayer, boundsRect.getWidth(), boundsRect.getHeight());
        if (z) {
            DoublePoint.offset(new DoublePoint(psdLayer.getLeft() + (psdLayer.getWidth() / 2.0d), psdLayer.getTop() + (psdLayer.getHeight() / 2.0d)), doublePoint2).copyTo(doublePoint);
        }
        rotateTransform(psdLayer, f, doublePoint2, doublePoint);
    }

    /**
     * Crops, shifts all four edges by rectangle2's x and y, then overwrites rectangle2 with
     * fromLeftTopRightBottom(-x, -y, 0, 0) before commitTransform. Example: a crop at (10,5) moves
     * left and right by 10, top and bottom by 5, and leaves rectangle2 as left -10, top -5, right
     * 0, bottom 0.
     */
    private static void offsetLayer(PsdLayer psdLayer, Rectangle2 rectangle2) {
        psdLayer.crop(rectangle2);
        psdLayer.setLeft(psdLayer.getLeft() + rectangle2.getX());
        psdLayer.setRight(psdLayer.getRight() + rectangle2.getX());
        psdLayer.setTop(psdLayer.getTop() + rectangle2.getY());
        psdLayer.setBottom(psdLayer.getBottom() + rectangle2.getY());
        Rectangle2.fromLeftTopRightBottom(-rectangle2.getLocation().getX(), -rectangle2.getLocation().getY(), 0, 0).CloneTo(rectangle2);
        commitTransform(psdLayer, rectangle2);
    }

    /**
     * Needs at least one layer, or indexing element 0 throws. The union grows inside the rectangle
     * returned by the first layer's getBoundsRect.
     */
    private static Rectangle2 unionBounds(PsdLayer[] psdLayerArr) {
        Rectangle2 boundsRect = psdLayerArr[0].getBoundsRect();
        for (int i = 1; i < psdLayerArr.length; i++) {
            Rectangle2.union(boundsRect, psdLayerArr[i].getBoundsRect()).CloneTo(boundsRect);
        }
        return boundsRect;
    }

    /**
     * Shifts bounds by half the size change so the center stays put. Example: old 100x50, now
     * 50x100: the x shift is -25 and the y shift 25, so left and right grow by 25 and top and
     * bottom shrink by 25. Integer division truncates, so an odd difference such as 101 against
     * 100 leaves half a pixel uncorrected.
     */
    private static void centerBounds(PsdLayer psdLayer, int i, int i2) {
        int width = (psdLayer.getWidth() - i) / 2;
        int height = (psdLayer.getHeight() - i2) / 2;
        Rectangle2 boundsRect = psdLayer.getBoundsRect();
        boundsRect.setLeft(boundsRect.getLeft() - width);
        boundsRect.setRight(boundsRect.getRight() - width);
        boundsRect.setTop(boundsRect.getTop() - height);
        boundsRect.setBottom(boundsRect.getBottom() - height);
        psdLayer.applyBounds(boundsRect);
    }

    /**
     * Encodes bArr with ChannelEncoder for the given bit depth and width. The channel always keeps
     * the raw bytes as data; its stored bytes are the encoded stream with compression 1 only when
     * that stream is strictly shorter than the raw array, else the raw array with compression 0.
     * The stream is closed in every case.
     */
    private static ChannelData createChannel(short bitDepth, short colorMode, int width, int height, byte[] bArr, short id) {
        DwgOutputStream compatibilityOutputStream = new DwgOutputStream(new MemoryStream2(), true);
        try {
            int stride = PsdLayer.calculateStride(bitDepth, width);
            int rowStride = ChannelEncoder.getRowStride(stride, height);
            int i4 = height * 2;
            // Color mode value 2 doubles both allocation sizes and is also the encoder's last
            // flag.
            if (colorMode == 2) {
                rowStride *= 2;
                i4 *= 2;
            }
            ChannelBuffers.Buffer buffer = null;
            ChannelBuffers.Buffer buffer2 = null;
            ChannelBuffers.Buffer[] bufferArr = {buffer};
            ChannelBuffers.Buffer[] bufferArr2 = {buffer2};
            // allocate returns both buffers through the single-element arrays; the encoder
            // receives them in the reverse of the order they are written out.
            ChannelBuffers.allocate(i4, rowStride, bufferArr, bufferArr2);
            ChannelBuffers.Buffer buffer3 = bufferArr[0];
            ChannelBuffers.Buffer buffer4 = bufferArr2[0];
            new ChannelEncoder(rowStride, stride, height, height, buffer4, buffer3, colorMode == 2).encode(bArr, 0, bArr.length);
            buffer3.writeTo(compatibilityOutputStream);
            buffer4.writeTo(compatibilityOutputStream);
            ChannelData channelData = new ChannelData();
            channelData.setId(id);
            channelData.setData(bArr);
            // compressed form is kept only when it is smaller than the raw data
            channelData.setCompression(compatibilityOutputStream.getLength() < bArr.length ? (short) 1 : (short) 0);
            channelData.setBytes(channelData.getCompression() == 1 ? compatibilityOutputStream.toBytes(0L, compatibilityOutputStream.getLength()) : bArr);
            return channelData;
        } finally {
            compatibilityOutputStream.close();
        }
    }

    /**
     * Keeps every non-mask channel in its original order and appends the replacements, -2 before
     * -3. Example: ids [0,1,2,-2,-3] with only -2 replaced give [0,1,2,new -2]; the old -3 is
     * dropped.
     */
    private static ChannelData[] mergeChannels(ChannelData[] channels, DictionaryMap<Integer, ChannelData> replacements) {
        ObjectList<ChannelData> objectList = new ObjectList<>();
        for (ChannelData channelData : channels) {
            if (channelData.getId() != -2 && channelData.getId() != -3) {
                objectList.addItem(channelData);
            }
        }
        if (replacements.containsKey(-2)) {
            objectList.addItem(replacements.get_Item(-2));
        }
        if (replacements.containsKey(-3)) {
            objectList.addItem(replacements.get_Item(-3));
        }
        return (ChannelData[]) objectList.toArray(new ChannelData[0]);
    }

    /**
     * Requires a UserLayerMask: another mask type makes the cast throw. Renders the image source
     * at header size. With user flag bit value 2 clear, the result covers the union of the user
     * rect and the rendered rect: filled with the default color, user data copied into its region,
     * then combined with the rendered bytes by ClippingProcessor. With the bit set, rendered bytes
     * and rect are used directly.
     */
    public static byte[] renderMaskData(PsdLayer layer) {
        UserLayerMask mask = (UserLayerMask) layer.getLayerMask();
        if (mask.getDefaultColorData() == null) {
            return null;
        } else {
            byte[] bArr;
            int width = layer.getHeader().getWidth();
            int height = layer.getHeader().getHeight();
            ImageSource source = (ImageSource) layer.replaceThumbnail(TypeUtils.asClass(ImageSource.class));
            ChannelRenderer renderer = new ChannelRenderer(source, width, height);
            Rectangle2 rect = renderer.getBounds();
            bArr = renderer.render(true);
            byte[] maskData;
            if ((mask.getUserMaskFlags() & 2) == 0) {
                Rectangle2 maskRect = mask.getRect();
                Rectangle2 union = Rectangle2.union(mask.getRect(), rect);
                maskData = new byte[union.getWidth() * union.getHeight()];
                // A new byte array is already all zeros, so filling is skipped when the default
                // color is zero.
                if ((mask.getDefaultColor() & 255) != 0) {
                    fillBytes(maskData, mask.getDefaultColor());
                }

                copyMaskRegion(maskData, union, mask.getDefaultColorData(), maskRect);
                ArrayCopier.copy(mask.getDefaultColorData());
                ClippingProcessor imageRect = new ClippingProcessor(bArr, rect);

                imageRect.apply(union, maskData);
                mask.setBounds(union);

            } else {
                maskData = bArr;
                mask.setBounds(rect);
            }

            mask.setMaskData(maskData);
            return maskData;
        }
    }

    /**
     * Copies the overlap of two row-major masks row by row. Example: dest (0,0) 10x10, src (2,3)
     * 4x4: overlap (2,3) 4x4, src start 0, dest start 2 + 3*10 = 32, and row y copies 4 bytes from
     * y*4 to 32 + y*10.
     */
    private static void copyMaskRegion(byte[] destMask, Rectangle2 destBounds, byte[] srcMask, Rectangle2 srcBounds) {
        Rectangle2 intersection = Rectangle2.intersect(destBounds, srcBounds);
        int srcStartIndex = intersection.getLeft() - srcBounds.getLeft() + (intersection.getTop() - srcBounds.getTop()) * srcBounds.getWidth();
        int destStartIndex = intersection.getLeft() - destBounds.getLeft() + (intersection.getTop() - destBounds.getTop()) * destBounds.getWidth();
        for (int y = 0; y < intersection.getHeight(); y++) {
            System.arraycopy(srcMask, srcStartIndex + (y * srcBounds.getWidth()), destMask, destStartIndex + (y * destBounds.getWidth()), intersection.getWidth());
        }
    }

    private static void fillBytes(byte[] bArr, byte b) {
        Arrays.fill(bArr, 0, bArr.length, b);
    }

    /**
     * Same encoding as createChannel, but with the layer header's bit depth and color mode, and it
     * updates an existing channel with id i3 instead of creating one. A missing channel throws
     * FormatException after encoding; the stream is closed either way.
     */
    private static void replaceChannelData(PsdLayer psdLayer, int i, int i2, byte[] bArr, int i3) {
        DwgOutputStream compatibilityOutputStream = new DwgOutputStream(new MemoryStream2(), true);
        try {
            int stride = PsdLayer.calculateStride(psdLayer.getHeader().getBitDepth(), i);
            int rowStride = ChannelEncoder.getRowStride(stride, i2);
            int i4 = i2 * 2;
            if (psdLayer.getHeader().getColorMode() == 2) {
                rowStride *= 2;
                i4 *= 2;
            }
            ChannelBuffers.Buffer buffer = null;
            ChannelBuffers.Buffer buffer2 = null;
            ChannelBuffers.Buffer[] bufferArr = {buffer};
            ChannelBuffers.Buffer[] bufferArr2 = {buffer2};
            ChannelBuffers.allocate(i4, rowStride, bufferArr, bufferArr2);
            ChannelBuffers.Buffer buffer3 = bufferArr[0];
            ChannelBuffers.Buffer buffer4 = bufferArr2[0];
            new ChannelEncoder(rowStride, stride, i2, i2, buffer4, buffer3, psdLayer.getHeader().getColorMode() == 2).encode(bArr, 0, bArr.length);
            buffer3.writeTo(compatibilityOutputStream);
            buffer4.writeTo(compatibilityOutputStream);
            // Only the first channel with the id is updated; any later duplicate keeps its old
            // data.
            for (ChannelData channelData : psdLayer.getChannels()) {
                if (channelData.getId() == i3) {
                    channelData.setData(bArr);
                    channelData.setCompression(compatibilityOutputStream.getLength() < bArr.length ? (short) 1 : (short) 0);
                    channelData.setBytes(channelData.getCompression() == 1 ? compatibilityOutputStream.toBytes(0L, compatibilityOutputStream.getLength()) : bArr);
                    return;
                }
            }
            throw new FormatException(StringUtils.join(new String[]{"Layer does not contain channelInformation with ChannelID ", GroupCodeFactory.getGroupCode(i3)}));
        } finally {
            compatibilityOutputStream.close();
        }
    }

    /**
     * Skipped unless a mask with positive width and height exists. New size is ceil(old / factor),
     * at least 1, and the new origin ceil(old origin / factor): width 101 with d=2 gives 51, left
     * -5 gives ceil(-2.5) = -2. A plain mask resamples its data into channel -2. A user mask
     * resamples default color data into channel -3, renders the source at the new size, clips a
     * copy of the resampled data against it and stores that in channel -2. Bounds change last.
     */
    private static void resizeMask(PsdLayer psdLayer, double d, double d2) {
        LayerMask layerMask = psdLayer.getLayerMask();
        if (layerMask != null && layerMask.getWidth() > 0 && layerMask.getHeight() > 0) {
            UserLayerMask userLayerMask = TypeUtils.castTo(layerMask, UserLayerMask.class);
            int newWidth = TypeUtils.toInt(MathUtils.maxDouble(1.0, MathUtils.ceil(layerMask.getWidth() / d)));
            int newHeight = TypeUtils.toInt(MathUtils.maxDouble(1.0, MathUtils.ceil(layerMask.getHeight() / d2)));
            Rectangle2 sourceRect = new Rectangle2(0, 0, layerMask.getWidth(), layerMask.getHeight());
            Rectangle2 newRect = new Rectangle2(TypeUtils.toInt(MathUtils.ceil(layerMask.getLeft() / d)),
                    TypeUtils.toInt(MathUtils.ceil(layerMask.getTop() / d2)), newWidth, newHeight);
            MaskResampler resampler = new MaskResampler(newWidth, newHeight);
            if (userLayerMask == null) {
                resampler.resample(sourceRect, layerMask.getMaskData());
                layerMask.setMaskData(resampler.getResult());
                replaceChannelData(psdLayer, newWidth, newHeight, layerMask.getMaskData(), -2);
            } else {
                resampler.resample(sourceRect, userLayerMask.getDefaultColorData());
                userLayerMask.setDefaultColorData(resampler.getResult());
                replaceChannelData(psdLayer, newWidth, newHeight, userLayerMask.getDefaultColorData(), -3);
                ImageSource source = (ImageSource) psdLayer.replaceThumbnail(TypeUtils.asClass(ImageSource.class));
                ChannelRenderer renderer = new ChannelRenderer(source, newWidth, newHeight);
                byte[] rendered = renderer.render(true);
                byte[] maskData = ArrayCopier.copy(userLayerMask.getDefaultColorData());
                new ClippingProcessor(rendered, renderer.getBounds()).apply(newRect, maskData);
                layerMask.setMaskData(maskData);
                replaceChannelData(psdLayer, newWidth, newHeight, maskData, -2);
            }
            layerMask.setBounds(newRect);
        }
    }

    /**
     * Divides the user mask rect by the factors, rounding origin and size up, and writes the
     * result back edge by edge. Example: left 3, right 10, d=2 give left 2 and width ceil(3.5) =
     * 4.
     */
    private static Rectangle2 scaleUserMaskRect(UserLayerMask mask, double d, double d2) {
        Rectangle2 rect = new Rectangle2(TypeUtils.toInt(MathUtils.ceil(mask.getRectLeft() / d)),
                TypeUtils.toInt(MathUtils.ceil(mask.getRectTop() / d2)),
                TypeUtils.toInt(MathUtils.ceil((mask.getRectRight() - mask.getRectLeft()) / d)),
                TypeUtils.toInt(MathUtils.ceil((mask.getRectBottom() - mask.getRectTop()) / d2)));
        mask.setRectLeft(rect.getLeft());
        mask.setRectRight(rect.getRight());
        mask.setRectTop(rect.getTop());
        mask.setRectBottom(rect.getBottom());
        return rect;
    }

    /**
     * Only for TransformMatrixLayer. The pivot rounds half sizes up (101 gives 51); the matrix is
     * scaled by d and d2 through a cloned array and the builder's result stored.
     */
    private static void scaleMatrix(PsdLayer psdLayer, double d, double d2) {
        TransformMatrixLayer matrixLayer = TypeUtils.castTo(psdLayer, TransformMatrixLayer.class);
        if (matrixLayer == null) {
            return;
        }
        MatrixBuilder matrixBuilder = new MatrixBuilder(TypeUtils.toInt(MathUtils.ceil(psdLayer.getWidth() / 2.0)),
                TypeUtils.toInt(MathUtils.ceil(psdLayer.getHeight() / 2.0)));
        matrixBuilder.setMatrix((double[]) matrixLayer.getMatrix().clone());
        matrixBuilder.scale(d, d2, 0);
        matrixLayer.setMatrix(matrixBuilder.getMatrix());
    }

    // Index mappers: (x, y, new width, new height) -> index in the transformed buffer.
    private static int transposeFlipIndex(int i, int i2, int i3, int i4) {
        // New column newWidth-1-y, new row x; needs swapped sizes. 3x2 source into 2x3: (0,0) goes
        // to 1, the top right slot.
        return i3 - i2 - 1 + i * i3;
    }

    private static int rotateIndex180(int i, int i2, int i3, int i4) {
        // Both axes reversed, sizes unchanged: in a 3x2 buffer (0,0) goes to 2 + 1*3 = 5, the last
        // slot.
        return i3 - i - 1 + (i4 - i2 - 1) * i3;
    }

    private static int rotateIndex270(int i, int i2, int i3, int i4) {
        // New column y, new row newHeight-1-x; needs swapped sizes. 3x2 into 2x3: (0,0) goes to 0
        // + 2*2 = 4, the bottom left slot.
        return i2 + (i4 - i - 1) * i3;
    }

    private static int flipHorizontalIndex(int i, int i2, int i3, int i4) {
        // Columns reversed, rows kept: in a 3x2 buffer (0,1) goes to 2 + 1*3 = 5.
        return i3 - i - 1 + i2 * i3;
    }

    private static int transposeIndex(int i, int i2, int i3, int i4) {
        // Rows and columns exchanged: 3x2 into 2x3 sends (2,0) to 0 + 2*2 = 4.
        return i2 + i * i3;
    }

    private static int flipVerticalIndex(int i, int i2, int i3, int i4) {
        // Rows reversed, columns kept: in a 3x2 buffer (2,0) goes to 2 + 1*3 = 5.
        return i + (i4 - i2 - 1) * i3;
    }

    private static int rotateIndexTransposed(int i, int i2, int i3, int i4) {
        // Exchanged and both reversed: new column newWidth-1-y, new row newHeight-1-x; 3x2 into
        // 2x3 sends (0,0) to 1 + 2*2 = 5, the last slot.
        return i3 - i2 - 1 + (i4 - i - 1) * i3;
    }
}
