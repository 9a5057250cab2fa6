/*
 * Rotates, flips and resizes a layered PsdImage one layer at a time while acting as the image's
 * cache. For rotateFlip, each layer with area gets a transform chosen from the rotation code. A
 * matching remap rewrites the layer's mask bytes and mask rectangle, then renders the layer
 * through the transform and stores a fresh pixel producer as the layer's cache. Smart-object
 * effects and layer transform matrices are then rotated, and the header width and height are
 * swapped afterwards for the dimension-swapping codes. resize scales each layer, its mask
 * (recompressed into channel 4) and its matrix, then updates the header and installs a new pixel
 * loader.
 */
package com.belvovio.parser.internal.imaging.internal.transform;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RasterCachedImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.imaging.coreexceptions.ImageException;
import com.belvovio.parser.internal.imaging.internal.compression.ScanlinePacker;
import com.belvovio.parser.internal.imaging.internal.helpers.MathHelper;
import com.belvovio.parser.internal.psd.imagedata.ChannelBuffer;
import com.belvovio.parser.internal.psd.imagedata.Effect;
import com.belvovio.parser.internal.imaging.internal.imagedata.ImageForFlash;
import com.belvovio.parser.internal.imaging.internal.imagedata.ImageScaler;
import com.belvovio.parser.internal.imaging.internal.imagedata.ImageUtils;
import com.belvovio.parser.internal.imaging.internal.imagedata.LayerMask;
import com.belvovio.parser.internal.psd.imagedata.LayerResources;
import com.belvovio.parser.internal.imaging.internal.imagedata.NumericCache;
import com.belvovio.parser.internal.imaging.internal.imagedata.SpecialLayer;
import com.belvovio.parser.internal.imaging.internal.imagedata.TransformMatrix;
import com.belvovio.parser.internal.imaging.internal.imagedata.pendingAttrs;
import com.belvovio.parser.internal.c.a.i.internal.rasterlayers.RasterImageLoader;
import com.belvovio.parser.internal.imaging.internal.producers.Brush2;
import com.belvovio.parser.internal.imaging.internal.raster.DecodeScheduler;
import com.belvovio.parser.internal.imaging.internal.raster.ImageCache;
import com.belvovio.parser.internal.imaging.internal.raster.ImageResizer;
import com.belvovio.parser.internal.imaging.internal.raster.PixelProvider;
import com.belvovio.parser.internal.imaging.internal.raster.RectangleCallback;
import com.belvovio.parser.internal.imaging.internal.raster.SkewAngleDetector;
import com.belvovio.parser.internal.imaging.internal.rotation.DiagonalTransform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.FlipBothTransform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.FlipTransform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.MirrorTransform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.Rotate270Transform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.Rotate90Transform;
import com.belvovio.parser.internal.imaging.internal.rotation.Transform;
import com.belvovio.parser.internal.c.a.i.internal.transforms.TransposeTransform;
import com.belvovio.parser.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.smartobjects.SmartObject;
import com.belvovio.parser.internal.imaging.system.IDisposable;
import com.belvovio.parser.internal.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.imaging.system.io.MemoryStream;

import java.util.Iterator;

public class RotateFlipProcessor implements ImageCache {
    /**
     * The image whose layers and header every operation reads and rewrites.
     */
    private final PsdImage image;

    public RotateFlipProcessor(PsdImage image) {
        this.image = image;
    }
    
    /**
     * Codes come in pairs that share one transform and remap: 1/15, 2/12, 3/13, 4/10, 5/11, 6/8
     * and 7/9. Any other code throws ImageException at the first layer with area.
     */
    @Override
    public final void rotateFlip(int rotation) {
        boolean needTransform = false;
        // Iterates over a copy of the layer array, so the loop does not walk the image's own
        // array.
        List<ImageForFlash> backup = new List<ImageForFlash>(image.getLayers());
        // With no layers, the image rotates itself. This processor is detached as cache for that
        // call and reinstalled after it.
        if (backup.size() == 0) {
            image.setCache(null);
            image.rotateFlip(rotation);
            image.setCache(this);
            return;
        }

        Iterator<ImageForFlash> iterator = backup.iterator();
        try {
            while (iterator.hasNext()) {
                ImageForFlash layerImage = iterator.next();
                // Layers without area get no transform, no mask remap and no matrix or child
                // update.
                if (!layerImage.getBounds().hasArea()) {
                    continue;
                }

                Transform transform = null;
                try {
                    // Codes 1/15, 3/13, 5/11 and 7/9 build their transform with height and width
                    // in that order and set needTransform. The other pairs pass width then height
                    // and leave the header alone. If an unknown code throws here, layers handled
                    // earlier in the loop keep their changes.
                    switch (rotation) {
                        case 1:
                        case 15:
                            transform = new Rotate90Transform(layerImage.getHeight(), layerImage.getWidth());
                            rotatePixelsLeft(layerImage, transform, rotation);
                            needTransform = true;
                            break;
                        case 2:
                        case 12:
                            transform = new FlipTransform(layerImage.getWidth(), layerImage.getHeight());
                            rotatePixelsTransverse(layerImage, transform, rotation);
                            break;
                        case 3:
                        case 13:
                            transform = new Rotate270Transform(layerImage.getHeight(), layerImage.getWidth());
                            rotatePixelsRight(layerImage, transform, rotation);
                            needTransform = true;
                            break;
                        case 4:
                        case 10:
                            transform = new TransposeTransform(layerImage.getWidth(), layerImage.getHeight());
                            flipHorizontalPixels(layerImage, transform, rotation);
                            break;
                        case 5:
                        case 11:
                            transform = new DiagonalTransform(layerImage.getHeight(), layerImage.getWidth());
                            transposePixels(layerImage, transform, rotation);
                            needTransform = true;
                            break;
                        case 6:
                        case 8:
                            transform = new MirrorTransform(layerImage.getWidth(), layerImage.getHeight());
                            rotatePixelsTransposed(layerImage, transform, rotation);
                            break;
                        case 7:
                        case 9:
                            transform = new FlipBothTransform(layerImage.getHeight(), layerImage.getWidth());
                            rotatePixels180(layerImage, transform, rotation);
                            needTransform = true;
                            break;
                        default:
                            throw new ImageException("Unsupported rotate flip operation.");
                    }

                    // Children and the matrix are updated only after the pixel and mask remap for
                    // this layer has succeeded.
                    rotateChildren(layerImage, rotation);

                    rotateMatrix(layerImage, rotation);
                } finally {
                    if (transform != null) {
                        transform.dispose();
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable.
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // rotations that swap the layer dimensions swap the header dimensions too
        if (needTransform) {
            // Runs once after the loop. If no layer had area, needTransform stays false and the
            // header keeps its old dimensions.
            int temp = image.getPsdHeader().getWidth();
            image.getPsdHeader().setWidth(image.getPsdHeader().getHeight());
            image.getPsdHeader().setHeight(temp);
        }
    }

    /**
     * Only layers that are LayerResources carry a matrix; others are left as they are.
     */
    private void rotateMatrix(ImageForFlash layerImage, int rotation) {
        LayerResources layerResources = TypeUtils.castOrNull(layerImage, LayerResources.class);
        if (layerResources == null) {
            return;
        }

        // The matrix is centered at half the image size using integer division, so a width of 101
        // gives a center x of 50.
        TransformMatrix transform = new TransformMatrix(image.getWidth() / 2, image.getHeight() / 2);
        // A copy of the stored matrix is rotated and written back through setTransformMatrix.
        transform.setMatrix((double[]) layerResources.getTransformMatrix().clone());
        transform.rotateFlip(rotation);
        layerResources.setTransformMatrix(transform.getMatrix());
    }

    /**
     * Walks a clone of the initLoaders array and rotates each SmartObject effect through a
     * NumericCache sized to the whole image. Other effects are skipped.
     */
    private void rotateChildren(ImageForFlash layerImage, int rotation) {
        for (Effect effect : (Effect[]) layerImage.initLoaders().clone()) {
            if (TypeUtils.isInstance(effect, SmartObject.class)) {
                NumericCache ImageProcessImpl = new NumericCache((SmartObject) effect, image.getWidth(), image.getHeight());
                ImageProcessImpl.rotateFlip(rotation);
            }
        }
    }

    /**
     * The mask remap sends source row i, column j to index i + j*newWidth, where newWidth is the
     * old height. For a 3-wide, 2-high mask, source index 1 (row 0, column 1) lands at 0 + 1*2 =
     * 2. The byte count is unchanged, so the new buffer has the old length.
     */
    private void transposePixels(ImageForFlash image1, Transform transform, int rotation) {
        renderItem(image1, transform);
        int offsetY, offsetX;
        // Both offsets stay 0, so they add nothing to any index.
        offsetY = offsetX = 0;
        int lineEnd = 0;
        // Receives the mask bounds for rotateBoundsOffset. With no mask it keeps its initial state
        // until applyRotation loads the layer bounds into it.
        pendingAttrs boundsOffset = new pendingAttrs(0, 0);
        LayerMask mask = image1.getLayerMask();
        if (mask != null) {
            //rotate mask image
            Rectangle bounds = mask.getRect();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            int newWidth = bounds.getHeight();
            boundsOffset.setBounds(bounds);
            // The source is read sequentially by lineEnd, so data must hold at least width*height
            // bytes.
            byte[] data = mask.getData();
            byte[] newData = new byte[data.length];

            for (int i = 0; i < height; i++) {
                int lineOffset = i + offsetY;
                for (int j = 0; j < width; j++) {
                    newData[lineOffset + (j + offsetX) * newWidth] = data[lineEnd];
                    lineEnd++;
                }
            }

            // The mask rectangle is rotated before the new bytes are stored, so both describe the
            // rotated mask together.
            rotateBoundsOffset(boundsOffset, mask, rotation);
            mask.setData(newData);
        }
        applyRotation(image1, transform, boundsOffset, rotation, true);
    }

    /**
     * Rotates the stored bounds by the rotation code, then shifts the left and top edges by the
     * image-level rotation offset. Width and height are kept as pendingAttrs produced them.
     */
    private void rotateBoundsOffset(pendingAttrs boundsOffset, LayerMask mask, int rotation) {
        Point maskOffset = ImageUtils.getRotationOffset(image.getWidth(), image.getHeight(),
        		rotation);
        boundsOffset.rotateFlip(rotation);
        Rectangle absoluteRect = boundsOffset.getBounds();
        mask.setRect(new Rectangle(
                absoluteRect.getLeft() + maskOffset.getX(),
                absoluteRect.getTop() + maskOffset.getY(),
                absoluteRect.getWidth(),
                absoluteRect.getHeight()));
    }

    /**
     * Renders the layer through the transform again via the shared SkewAngleDetector, keyed by the
     * XOR of both hash codes. If the releaseLoaders rectangle has area, it is rotated and offset
     * the same way as a mask and passed to checkRectangleSize. Finally the pixels are rebuilt at
     * the layer's width and height.
     */
    private void applyRotation(ImageForFlash image1, Transform transform, pendingAttrs boundsOffset, int rotation, boolean swapDim) {
        SkewAngleDetector isolater = SkewAngleDetector.getInstance();
        isolater.register(image1, (isolater.hashCode() ^ image1.hashCode()));
        isolater.render(image1, image1.getBounds(), transform);
        if (image1.releaseLoaders().hasArea()) {
            Point maskOffset = ImageUtils.getRotationOffset(image.getWidth(), image.getHeight(), rotation);
            boundsOffset.setBounds(image1.releaseLoaders());
            boundsOffset.rotateFlip(rotation);
            Rectangle absoluteRect = boundsOffset.getBounds();
            image1.checkRectangleSize(
                new Rectangle(
                    absoluteRect.getLeft() + maskOffset.getX(),
                    absoluteRect.getTop() + maskOffset.getY(),
                    absoluteRect.getWidth(),
                    absoluteRect.getHeight())
            );
        }
        // Width and height are read after checkRectangleSize so they reflect any change it makes
        // to the layer's rectangle.
        storeRasterData(image1, image1.getWidth(), image1.getHeight(), transform);
    }

    /**
     * Builds a Brush2 producer for the image's palette and pixel format and replaces it with its
     * per-layer form. The whole destination rectangle is driven through a transform callback by
     * DecodeScheduler. On success the producer becomes the layer's cache; only on failure is it
     * disposed here.
     */
    private void storeRasterData(ImageForFlash image1, int destWidth, int destHeight, Transform transform) {
        PixelProvider dataProducer = null;
        boolean exceptionThrown = true;
        try {
            dataProducer = new Brush2(destWidth, destHeight,
                    image.getPalette(), image.getPixelFormat());
            dataProducer = ((Brush2) dataProducer).createForLayer(image1);
            RectangleCallback callback = RasterCachedImage.createTransformCallback(transform, dataProducer, destWidth, destHeight);
            DecodeScheduler.process(new Rectangle(0, 0, destWidth, destHeight), callback);
            image1.setCache(dataProducer);
            // Cleared only after setCache, so the layer owns the producer from here on and the
            // finally block leaves it alone.
            exceptionThrown = false;
        } finally {
            if (exceptionThrown && dataProducer != null) {
                ((IDisposable) dataProducer).dispose();
            }
        }
    }

    /**
     * Shared first step of every remap: a layer with no area is not rendered.
     */
    private static void renderItem(ImageForFlash image, Transform transform) {
        if (image.getBounds().hasArea()) {
            SkewAngleDetector isolater = SkewAngleDetector.getInstance();
            isolater.register(image, (isolater.hashCode() ^ image.hashCode()));
            isolater.render(image, image.getBounds(), transform);
        }
    }

    /**
     * Maps source row i, column j to index (newWidth - 1 - i) + j*newWidth, with newWidth equal to
     * the old height. Source rows become columns counted from the right. For a 3-wide, 2-high
     * mask, row 0 column 0 goes to index 1 and row 1 column 0 to index 0.
     */
    private void rotatePixelsLeft(ImageForFlash image1, Transform transform, int rotation) {
        renderItem(image1, transform);
        int offsetX, offsetY;
        offsetX = offsetY = 0;
        int lineStart = 0;
        pendingAttrs boundsOffset = new pendingAttrs(0, 0);
        LayerMask mask = image1.getLayerMask();
        if (mask != null) {
            Rectangle bounds = mask.getRect();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            int newWidth = bounds.getHeight();
            boundsOffset.setBounds(bounds);
            byte[] data = mask.getData();
            byte[] newData = new byte[data.length];

            for (int i = 0; i < height; i++) {
                int newLineOffset = newWidth - (i + offsetX) - 1;
                for (int j = 0; j < width; j++) {
                    newData[newLineOffset + (j + offsetY) * newWidth] = data[lineStart++];
                }
            }

            rotateBoundsOffset(boundsOffset, mask, rotation);
            mask.setData(newData);
        }
        // Passes true to applyRotation, as do the other remaps whose codes set needTransform.
        applyRotation(image1, transform, boundsOffset, rotation, true);
    }

    /**
     * Maps source row i, column j to (newWidth - 1 - i) + (maxY - 1 - j)*newWidth, with newWidth
     * equal to the old height and maxY to the old width. For a 3-wide, 2-high mask, row 0 column 0
     * lands at 1 + 2*2 = 5.
     */
    private void rotatePixels180(ImageForFlash image1, Transform transform, int rotation) {
        renderItem(image1, transform);
        int offsetX, offsetY;
        offsetX = offsetY = 0;
        int lineStart = 0;
        pendingAttrs boundsOffset = new pendingAttrs(0, 0);
        LayerMask mask = image1.getLayerMask();
        if (mask != null) {
            //rotate mask image
            Rectangle bounds = mask.getRect();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            int newWidth = bounds.getHeight();
            int maxY = bounds.getWidth();
            boundsOffset.setBounds(bounds);
            byte[] data = mask.getData();
            byte[] newData = new byte[data.length];

            for (int i = 0; i < height; i++) {
                int newLineOffset = newWidth - (i + offsetX) - 1;
                for (int j = 0; j < width; j++) {
                    newData[newLineOffset + (maxY - (j + offsetY) - 1) * newWidth] = data[lineStart++];
                }
            }

            rotateBoundsOffset(boundsOffset, mask, rotation);
            mask.setData(newData);
        }
        applyRotation(image1, transform, boundsOffset, rotation, true);
    }

    /**
     * Keeps the row width and maps column j to newWidth - 1 - j within the same row, mirroring
     * each row. With width 3, column 0 lands at 2 and column 2 at 0.
     */
    private void flipHorizontalPixels(ImageForFlash image1, Transform transform, int rotation) {
        renderItem(image1, transform);
        int offsetX, offsetY;
        offsetX = offsetY = 0;
        int lineStart = 0;
        pendingAttrs boundsOffset = new pendingAttrs(0, 0);
        LayerMask mask = image1.getLayerMask();
        if (mask != null) {
            //rotate mask image
            Rectangle bounds = mask.getRect();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            int newWidth = bounds.getWidth();
            boundsOffset.setBounds(bounds);
            byte[] data = mask.getData();
            byte[] newData = new byte[data.length];

            for (int i = 0; i < height; i++) {
                int lineOffset = (i + offsetY) * newWidth;
                for (int j = 0; j < width; j++) {
                    newData[newWidth - (j + offsetX) - 1 + lineOffset] = data[lineStart++];
                }
            }

            rotateBoundsOffset(boundsOffset, mask, rotation);
            mask.setData(newData);
        }
        // Passes false, matching remaps whose codes leave the header dimensions as they are.
        applyRotation(image1, transform, boundsOffset, rotation, false);
    }

    /**
     * Keeps each row intact but writes source row i to row maxY - 1 - i, reversing row order. For
     * a 3-wide, 2-high mask, row 0 column 2 lands at 1*3 + 2 = 5.
     */
    private void rotatePixelsTransposed(ImageForFlash image1, Transform transform, int rotation) {
        renderItem(image1, transform);
        int offsetX, offsetY;
        offsetX = offsetY = 0;
        int lineStart = 0;
        pendingAttrs boundsOffset = new pendingAttrs(0, 0);
        LayerMask mask = image1.getLayerMask();
        if (mask != null) {
            //rotate mask image
            Rectangle bounds = mask.getRect();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            int newWidth = bounds.getWidth();
            int maxY = bounds.getHeight();
            boundsOffset.setBounds(bounds);
            byte[] data = mask.getData();
            byte[] newData = new byte[data.length];

            for (int i = 0; i < height; i++) {
                int lineOffset = (maxY - (i + offsetX) - 1) * newWidth;
                for (int j = 0; j < width; j++) {
                    newData[lineOffset + j + offsetY] = data[lineStart++];
                }
            }

            rotateBoundsOffset(boundsOffset, mask, rotation);
            mask.setData(newData);
        }
        applyRotation(image1, transform, boundsOffset, rotation, false);
    }

    /**
     * Reverses both the row order and the column order: source (i, j) goes to (newWidth - 1 - j) +
     * (maxY - 1 - i)*newWidth. For a 3-wide, 2-high mask, index 0 lands at 5 and index 5 at 0.
     */
    private void rotatePixelsTransverse(ImageForFlash image1, Transform transform, int rotation) {
        renderItem(image1, transform);
        int offsetX, offsetY;
        offsetX = offsetY = 0;
        int lineStart = 0;
        pendingAttrs boundsOffset = new pendingAttrs(0, 0);
        LayerMask mask = image1.getLayerMask();
        if (mask != null) {
            //rotate mask image
            Rectangle bounds = mask.getRect();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            int newWidth = bounds.getWidth();
            int maxY = bounds.getHeight();
            boundsOffset.setBounds(bounds);
            byte[] data = mask.getData();
            byte[] newData = new byte[data.length];

            for (int i = 0; i < height; i++) {
                int lineOffset = (maxY - (i + offsetX) - 1) * newWidth;
                for (int j = 0; j < width; j++) {
                    newData[newWidth - (j + offsetY) - 1 + lineOffset] = data[lineStart++];
                }
            }

            rotateBoundsOffset(boundsOffset, mask, rotation);
            mask.setData(newData);
        }
        applyRotation(image1, transform, boundsOffset, rotation, false);
    }

    /**
     * Maps source row i, column j to i + (maxY - 1 - j)*newWidth, with newWidth equal to the old
     * height and maxY to the old width. Source rows become columns from the left, and columns
     * become rows from the bottom. For a 3-wide, 2-high mask, index 0 lands at 0 + 2*2 = 4.
     */
    private void rotatePixelsRight(ImageForFlash image1, Transform transform, int rotation) {
        renderItem(image1, transform);
        int offsetX, offsetY;
        offsetX = offsetY = 0;
        int lineStart = 0;
        pendingAttrs boundsOffset = new pendingAttrs(0, 0);
        LayerMask mask = image1.getLayerMask();
        if (mask != null) {
            //rotate mask image
            Rectangle bounds = mask.getRect();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            int newWidth = bounds.getHeight();
            int maxY = bounds.getWidth();
            boundsOffset.setBounds(bounds);
            byte[] data = mask.getData();
            byte[] newData = new byte[data.length];

            for (int i = 0; i < height; i++) {
                int newLineOffset = i + offsetX;
                for (int j = 0; j < width; j++) {
                    newData[newLineOffset + (maxY - (j + offsetY) - 1) * newWidth] = data[lineStart++];
                }
            }

            rotateBoundsOffset(boundsOffset, mask, rotation);
            mask.setData(newData);
        }
        applyRotation(image1, transform, boundsOffset, rotation, true);
    }

    @Override
    public final void applyBackground(float colorBackground, boolean hasTransparentBackground, Color backgroundColor) {

    }

    @Override
    public final void clip(Rectangle rectangle) {
    }

    /**
     * Packs the given mask bytes into a memory stream and stores both the raw and packed forms in
     * the layer's channel 4. The stream is closed even if packing fails.
     */
    private static void compressImage(ImageForFlash image1, int width, int height, LayerMask newMask) {
        StreamContainer outStream = new StreamContainer(new MemoryStream(), true);
        try {
            // Scanline size comes from bits per channel and the new mask width.
            int scanLineSize = ImageForFlash.calculateScanlineSize(image1.getPixelFormatInfo().getBitsPerChannel(), width);
            int size = ScanlinePacker.calculateSize(scanLineSize, height);
            // Both sizes are doubled when a sample takes two bytes.
            int bufferSize = height * 2;
            if (image1.getPixelFormatInfo().getBytesPerSample() == 2) {
                size *= 2;
                bufferSize *= 2;
            }
            // One-element arrays act as out-parameters that createBuffers fills.
            nestedMode.Buffer[] outBuffer = {null};
            nestedMode.Buffer[] zipBuffer = {null};

            nestedMode.createBuffers(bufferSize, size, outBuffer, zipBuffer);

            new ScanlinePacker(size, scanLineSize, height, height, zipBuffer[0], outBuffer[0],
                    image1.getPixelFormatInfo().getBytesPerSample() == 2)
                    .pack(newMask.getData(), 0, newMask.getData().length);
            // The out buffer is written before the zip buffer, and the channel's compressed bytes
            // keep that order.
            outBuffer[0].writeTo(outStream);
            zipBuffer[0].writeTo(outStream);
            // the mask data is kept in channel 4
            ChannelBuffer[] channels = image1.getChannels();
            channels[4].setRawData(newMask.getData());

            // Copies the whole stream, from offset 0 to its length, into the channel.
            channels[4].setCompressedData(outStream.toBytes(0L, outStream.getLength()));
        } finally {
            outStream.close();
        }
    }

    /**
     * Scale factors are old size over new size, so shrinking 200 to 100 gives xScale 2.0 and a
     * 50-pixel-wide layer becomes 25. With no layers the whole image is resized by ImageResizer
     * instead.
     */
    @Override
    public final void resize(int width, int height, int mode) {
        ImageForFlash[] layers = image.getLayers();
        double xScale = (double) image.getWidth() / (double) width;
        double yScale = (double) image.getHeight() / (double) height;
        // Centered at half the image size, rounded. One instance is reused for every layer, with
        // setBounds resetting it each time.
        pendingAttrs boundsOffset = new pendingAttrs(
                TypeUtils.toInt(MathHelper.round((double) image.getWidth() / 2.0)),
                TypeUtils.toInt(MathHelper.round((double) image.getHeight() / 2.0)));

        if (layers.length == 0) {
            ImageResizer.resize(image, width, height, mode);
            return;
        }

        for (ImageForFlash layer : layers) {
            // Layers with empty bounds and SpecialLayer instances are not resized.
            if (layer.getBounds().isEmpty() || TypeUtils.isInstance(layer, SpecialLayer.class)) {
                continue;
            }

            // Each new layer dimension is at least 1, so a tiny layer under a large scale factor
            // does not collapse to zero.
            int newWidth = MathHelper.max(TypeUtils.toInt(MathHelper.round((double) layer.getWidth() / xScale)), 1);
            int newHeight = MathHelper.max(TypeUtils.toInt(MathHelper.round((double) layer.getHeight() / yScale)), 1);

            // The releaseLoaders rectangle is scaled to the new layer size to give the layer's new
            // placement.
            boundsOffset.setBounds(layer.releaseLoaders());
            boundsOffset.resize(newWidth, newHeight, 0);

            //Keep the new bounds at least one pixel in size
            Rectangle absoluteRect = boundsOffset.getBounds();
            Rectangle newRect = new Rectangle(absoluteRect.getLeft(),
            		absoluteRect.getTop(),
            		MathHelper.max(1, absoluteRect.getWidth()),
            		MathHelper.max(1, absoluteRect.getHeight())
            );

            //Scale mask, if exists
            scaleGeometry(layer, xScale, yScale);

            //Apply scaling to transform matrix, if exists
            scaleTransform(layer, width, height);

            // The mask and matrix are scaled first; then the layer's pixels are resized and its
            // new rectangle applied.
            layer.resize(newWidth, newHeight, mode);

            layer.checkRectangleSize(newRect.Clone());
        }

        // The header takes the target size only after every layer has been processed.
        image.getPsdHeader().setWidth(width);
        image.getPsdHeader().setHeight(height);

        // A new RasterImageLoader built on the resized image replaces its pixel loader.
        RasterImageLoader imgPaletteLoader = new RasterImageLoader(image);
        image.setPixelLoader(imgPaletteLoader);
	}

    /**
     * Only LayerResources layers have a matrix. It is centered at half the image size, rounded,
     * and a copy is resized to the target image size and stored back.
     */
    private void scaleTransform(ImageForFlash image1, int destWidth, int destHeight) {
        LayerResources layerResources = TypeUtils.castOrNull(image1, LayerResources.class);
        if (layerResources == null) {
            return;
        }

        TransformMatrix transform = new TransformMatrix(
            TypeUtils.toInt(MathHelper.round((double) image.getWidth() / 2.0)),
            TypeUtils.toInt(MathHelper.round((double) image.getHeight() / 2.0))
        );
        transform.setMatrix((double[]) layerResources.getTransformMatrix().clone());
        transform.resize(destWidth, destHeight, 0);

        layerResources.setTransformMatrix(transform.getMatrix());
    }
    
    /**
     * The new mask size is the old size divided by the scale, rounded and at least 1. The left and
     * top edges are divided the same way, so a 40-wide mask at left 10 with xScale 2 becomes 20
     * wide at left 5.
     */
    private static void scaleGeometry(ImageForFlash image1, double xScale, double yScale) {
        LayerMask mask = image1.getLayerMask();
        if (mask != null) {
            int width = TypeUtils.toInt(MathHelper.maxOf(1.0, MathHelper.round((double) mask.getWidth() / xScale)));
            int height = TypeUtils.toInt(MathHelper.maxOf(1.0, MathHelper.round((double) mask.getHeight() / yScale)));
            ImageScaler resampler = new ImageScaler(width, height);
            Rectangle srcRect = new Rectangle(0, 0, mask.getWidth(), mask.getHeight());
            Rectangle newRect = new Rectangle(TypeUtils.toInt(MathHelper.round((double) mask.getLeft() / xScale)),
            		TypeUtils.toInt(MathHelper.round((double) mask.getTop() / yScale)),
                    width, height);
            // The full old mask is resampled before the rectangle and data are replaced.
            resampler.resample(srcRect.Clone(), mask.getData());
            mask.setRect(newRect.Clone());
            mask.setData(resampler.getResult());
            // Runs after setData, because compressImage packs the mask's current data.
            compressImage(image1, width, height, mask);
        }
    }
}
