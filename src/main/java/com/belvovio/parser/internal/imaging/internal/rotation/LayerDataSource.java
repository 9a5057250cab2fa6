/*
 * Supplies a group layer's pixels by compositing its child layers on demand, either as ARGB pixels
 * or as raw channel data. Both load paths shift the requested rectangle by the group's bounds
 * origin and lock on the owning PsdImage. They then size a progress tracker by the child count and
 * run a CompositeRenderer over the rectangle through ImageProcessor, closing the renderer in a
 * finally block. The settings passed to loadRawData are kept and returned by getRawDataSettings.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blend.PixelBlending.CompositeRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.progress.ProgressTracker;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.progresshandling.ProgressTrackerFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.PsdImage;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.utils.TypeUtils;

public class LayerDataSource implements DataLoader {

    /**
     * Group being rendered; its container must be a PsdImage, since both load methods cast it.
     */
    private final GroupLayer layer;
    private RawDataSettings2 rawDataSettings = new RawDataSettings2();

    public LayerDataSource(GroupLayer groupLayer) {
        this.layer = groupLayer;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // True only when a header exists and its m9() value is 4.
        return this.layer.getHeader() != null && this.layer.getHeader().m9() == 4;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return this.rawDataSettings;
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rectangle2, PixelProcessor2 pixelDelegate) {
        // Moves the request from group space into image space; the caller's rectangle is modified
        // in place.
        rectangle2.setLocation(offsetByBounds(rectangle2.getLocation().Clone()).Clone());
        PsdImage psdImage = (PsdImage) this.layer.getContainer();
        // Rendering runs under the image's lock, so loads on the same image run one at a time.
        synchronized (psdImage.getLockTarget()) {
            // The child list is taken once so rendering and the cleanup in finally see the same
            // layers.
            PsdLayer[] childLayers = this.layer.getChildLayers();
            try {
                ProgressTracker progress = ProgressTrackerFactory.create(childLayers.length, psdImage.getProgressEventHandler());
                CompositeRenderer renderer = new CompositeRenderer(childLayers, rectangle2.Clone(), this.layer.getHeader(), pixelDelegate, progress);
                try {
                    renderer.setTag(this.layer.getTag());
                    ImageProcessor.process(rectangle2.Clone(), renderer);
                } finally {
                    renderer.close();
                }
            } finally {
                // release the images cached by text layers during rendering
                for (PsdLayer psdLayer : childLayers) {
                    TextFrame textFrame = TypeUtils.castAs(psdLayer, TextFrame.class);
                    if (textFrame != null && textFrame.getSectionDivider() != null) {
                        textFrame.getSectionDivider().close();
                        // Runs even when rendering throws; text frames without a section divider
                        // are left as they are.
                        textFrame.setResource((RasterImage4) null);
                    }
                }
            }
        }
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle2, RawDataSettings2 rawDataSettings2, ByteRowSink rawDataDelegate) {
        rectangle2.setLocation(offsetByBounds(rectangle2.getLocation().Clone()).Clone());
        PsdImage psdImage = (PsdImage) this.layer.getContainer();
        // Stored before rendering so getRawDataSettings reflects the latest request.
        this.rawDataSettings = rawDataSettings2;
        synchronized (psdImage.getLockTarget()) {
            // getChildLayers rebuilds the child array from the shared list on each call; here it
            // runs twice, once for the count and once for the renderer.
            ProgressTracker progress = ProgressTrackerFactory.create(this.layer.getChildLayers().length, psdImage.getProgressEventHandler());
            CompositeRenderer renderer = new CompositeRenderer(this.layer.getChildLayers(), rectangle2.Clone(), this.layer.getHeader(), rawDataDelegate, rawDataSettings2, psdImage.getPrimaryAuxData(), psdImage.getTransparencyData(), progress);
            try {
                renderer.setTag(this.layer.getTag());
                ImageProcessor.process(rectangle2.Clone(), renderer);
            } finally {
                renderer.close();
            }
        }
    }

    private Point2 offsetByBounds(Point2 point2) {
        Rectangle2 bounds = this.layer.getBounds().Clone();
        // Negative origins are clamped to zero: bounds at (-5, 10) move point (2, 3) to (2, 13).
        return new Point2(point2.getX() + Math.max(bounds.getX(), 0), point2.getY() + Math.max(bounds.getY(), 0));
    }
}
