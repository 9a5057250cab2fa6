/*
 * Applies rotate-flip, resize, scale and free rotation to a PSD image by transforming each of its
 * layers in turn, then updating the page header and related resources to match. When the image has
 * no layers, the work falls back to whole-page pixel operations. Resize and scale share
 * transformPages, which runs under the page's syncRoot lock, precomputes each layer's target
 * bounds, resizes the layer, and finally installs a fresh blended data source. Rotate-flip also
 * transforms path resources and swaps header width and height for the odd-numbered types.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.quadrilateral.Quadrilateral;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blend.PixelBlending;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameTransformer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Resampler;
import com.belvovio.parser.internal.imaging.internal.rotation.GroupLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rotation.PathResourceTransformer;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.RotateFlipProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transform.RotateFlipMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transform.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.vectors.Vector2D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masks.VectorMaskLayer;
import com.belvovio.parser.internal.c.a.p.internal.image.Color;
import com.belvovio.parser.internal.c.a.p.internal.image.Point;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.browsing.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.lifetime.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/**
 *         PSD page processor
 */
public class ImageTransformer implements FrameTransformer {
    /**
     * Every operation reads and mutates this page in place.
     */
    private final PsdImage page;

    public ImageTransformer(PsdImage psdPage) {
        page = psdPage;
    }

    @Override
    public final void rotateFlip(int rotateFlipType) {
        // these types leave the image as it is
        if (rotateFlipType == 0 || rotateFlipType == 14) {
            return;
        }

        // Iterates over a copy of the page's layer list.
        ObjectList<PsdLayer> originalLayers = new ObjectList<PsdLayer>(page.getLayers());
        if (originalLayers.size() == 0) {
            page.rotateFlipPixels(rotateFlipType);
            return;
        }

        Iterator<PsdLayer> iterator = originalLayers.iterator();
        try {
            while (iterator.hasNext()) {
                PsdLayer layer = iterator.next();
                // Computed from the page's current size. The header is not changed until after the
                // loop, so every layer gets the same target size.
                Point resultImageRect = RotateFlipMath.getRotatedSize(page.getWidth(), page.getHeight(), rotateFlipType).Clone();
                RotateFlipProcessor.rotateFlipImage(layer, rotateFlipType, Point.getEmpty().Clone(), resultImageRect.Clone());
                RotateFlipProcessor.rotateFlipOffsets(layer, rotateFlipType, Vector2D.getZero().copy(), new Vector2D(resultImageRect.Clone()));
            }
        } finally {
            // Releases the iterator only when it supports disposal; ordinary iterators skip this.
            if (TypeUtils.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Runs before the header swap, so the path transformer is built with the pre-rotation
        // width and height.
        transformShapes(rotateFlipType);
        // Odd type values, as decided by isFlipped, exchange the header's width and height; even
        // values keep them.
        if (isFlipped(rotateFlipType)) {

            final int bitmapHRes = page.getHeader().getWidth();
            page.getHeader().setWidth(page.getHeader().getHeight());
            page.getHeader().setHeight(bitmapHRes);
        }

    }

    @Override
    public final void resize(int newWidth, int newHeight, int resizeType) {
        // Passes old size divided by new size as the factors. For example, 200 to 100 pixels wide
        // gives xScale 2.0, the same factor scale() would receive for that result.
        transformPages(newWidth, newHeight, (double) page.getWidth() / (double) newWidth, (double) page.getHeight() / (double) newHeight, resizeType);
    }

    @Override
    public final void scale(double xScale, double yScale, int scaleType) {
        // The new size is old size divided by the factor, rounded up. For example, width 101 with
        // xScale 2.0 gives ceil(50.5) = 51.
        transformPages(TypeUtils.toInt32(MathUtils.ceiling(page.getWidth() / xScale)), TypeUtils.toInt32(MathUtils.ceiling(page.getHeight() / yScale)), xScale, yScale, scaleType);
    }

    @Override
    public final void rotate(float angle, boolean resizeImage, Color backgroundColor) {
        for (PsdLayer layer : page.getLayers()) {
            // The center is taken from the bounds before cropping and rotation, so it stays the
            // pivot for rotateAround even after the layer changes.
            Rectangle origin = layer.getBoundsRect().Clone();
            Vector2D transOffset = new Vector2D();
            Vector2D transCenter = new Vector2D(origin.getLeft() + origin.getWidth() / 2.0, origin.getTop() + origin.getHeight() / 2.0);
            RotateFlipProcessor.cropToRect(layer, page.getBounds().Clone());
            layer.rotate(angle, resizeImage, backgroundColor.Clone());
            RotateFlipProcessor.applyFillColor(layer, backgroundColor.Clone());

            if (resizeImage) {
                // With resizing, the rotated layer's bounds can grow. The offset becomes the shift
                // of its center. For example, an old center x of 20.0 and a new left 5 with width
                // 30 give a center x of 20.0 and an offset of 0.
                Vector2D.subtract(new Vector2D(layer.getLeft() + layer.getWidth() / 2.0, layer.getTop() + layer.getHeight() / 2.0), transCenter).copyTo(transOffset);
            }

            // The layer is rotated about its original center, shifted by the offset, which stays
            // zero when resizeImage is false.
            RotateFlipProcessor.rotateAround(layer, angle, transCenter.copy(), transOffset.copy());
        }
    }

    @Override
    public final void layout(Rectangle rect) {
    }

    /**
     * Only vector mask layers are moved. Their start and end points are translated by the origin
     * and update() is called so the mask reflects the new points. Other layer types are left
     * unchanged.
     */
    public static void setOrigin(PsdLayer layer, Point origin) {
        VectorMaskLayer vecMask = TypeUtils.tryCast(layer, VectorMaskLayer.class);
        if (vecMask != null) {
            vecMask.setStartPoint(Quadrilateral.translate(vecMask.getStartPoint(), Point.to_PointF(origin)).toPoint());
            vecMask.setEndPoint(Quadrilateral.translate(vecMask.getEndPoint(), Point.to_PointF(origin)).toPoint());
            vecMask.update();
        }
    }

    /**
     * Uses the shared matrix centered on half the page size. Width and height are clamped to at
     * least 1, so a very small layer never ends up with zero-sized bounds.
     */
    private static Rectangle transformBounds(TransformMatrix matrix, Rectangle rect, double scaleX, double scaleY) {
        matrix.setSource(rect.Clone());
        matrix.scale(scaleX, scaleY, 0);
        Rectangle dstRect = matrix.getTransformedRectangle();
        return new Rectangle(dstRect.getLeft(), dstRect.getTop(), MathUtils.max(1, dstRect.getWidth()), MathUtils.max(1, dstRect.getHeight()));
    }

    /**
     * Even values from 0 to 14 give false and odd values from 1 to 15 give true. Any other value
     * throws ImageArgumentException.
     */
    private static boolean isFlipped(int rotateFlipType) {
        boolean isFlipped;
        switch (rotateFlipType) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 14:
                isFlipped = false;
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
                isFlipped = true;
                break;
            default:
                throw new ImageArgumentException("Unsupported rotate flip operation.");
        }
        return isFlipped;
    }

    /**
     * Only image resources that are BrowsingContext instances are transformed; the rest are
     * skipped.
     */
    private void transformShapes(int rotateFlipType) {
        for (ImageResource iResource : page.getImageResources()) {
            if (TypeUtils.isInstanceOf(iResource, BrowsingContext.class)) {
                new PathResourceTransformer((BrowsingContext) iResource, page.getWidth(), page.getHeight()).rotateFlip(rotateFlipType);
            }
        }
    }

    private void transformPages(int newWidth, int newHeight, double xScale, double yScale, int resizeType) {
        // Holds the page's syncRoot lock for the whole transformation, including the header and
        // data-source update.
        synchronized (page.syncRoot) {
            PsdLayer[] layers = page.getLayers();
            // The matrix center is half the page size, rounded up. For example, width 101 gives
            // 51.
            TransformMatrix matrix = new TransformMatrix(TypeUtils.toInt32(MathUtils.ceiling(page.getWidth() / 2.0)), TypeUtils.toInt32(MathUtils.ceiling(page.getHeight() / 2.0)));

            // Without layers, the page itself is resampled, and the header and data-source steps
            // below are skipped.
            if (layers.length == 0) {
                // image without layers
                Resampler.resizeWithFilter(page, newWidth, newHeight, resizeType);
                return;
            }

            for (PsdLayer layer : layers) {
                // Only layers with non-empty bounds that are not group layers get their bounds
                // enforced.
                boolean regularLayer = layer.getBounds().isEmpty() == false && !TypeUtils.isInstanceOf(layer, GroupLayer.class);
                RotateFlipProcessor processor = TypeUtils.<RotateFlipProcessor>tryCast(layer.getProcessor(), RotateFlipProcessor.class);
                // Computed from the bounds before layer.resize runs, so the target comes from the
                // original geometry.
                Rectangle transformedBounds = transformBounds(matrix, layer.getBoundsRect().Clone().Clone(), xScale, yScale).Clone();
                if (regularLayer) {
                    if (processor != null) {
                        // The processor receives the target bounds before the resize runs.
                        processor.setBounds(transformedBounds.Clone());
                    }
                }

                layer.resize(xScale, yScale, resizeType);

                if (regularLayer) {
                    // After resizing, the layer's own bounds are replaced with the precomputed
                    // ones only when the two differ.
                    if (Rectangle.op_Inequality(layer.getBoundsRect(), transformedBounds)) {
                        layer.setBoundsRect(transformedBounds.Clone());
                    }
                }
            }

            page.getHeader().setWidth(newWidth);
            page.getHeader().setHeight(newHeight);

            // A new raw data source is built after all layers and the header have changed, so the
            // page's data source matches the resized layers.
            PixelBlending.RawDataSource dataSource = new PixelBlending.RawDataSource(page);
            page.setDataSource(dataSource);
        }
    }
}
