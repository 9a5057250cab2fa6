/*
 * Works out the source and destination rectangles for drawing a WMF document and returns them as a
 * WmfRectPair, caching the record-scan result after the first call. When the document has a
 * placeable header with a non-empty bounding box, that box is the source and its size converted to
 * 96 DPI pixels is the destination. Otherwise computeBounds replays the records through their
 * handlers on a scratch bitmap with a fresh WmfRenderState. It maps each record's bounds through
 * the current window-to-viewport matrix and unions them, then picks the result from the window
 * extent, the viewport extent, the embedded EMF sizes and that union.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.handlers.HandlerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.records5.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public class MetafileBoundsCalculator {
    private WmfDocument document;
    /**
     * Null until getBounds stores a computed result; the placeable-header path returns its pair
     * without filling it.
     */
    private WmfRectPair cachedBounds = null;
    /**
     * Sizes the scratch bitmap in computeBounds, and through it the starting viewport and window
     * rectangles.
     */
    private Size2 defaultSize;

    public MetafileBoundsCalculator(WmfDocument document, RenderSettings renderOptions) {
        this.defaultSize = new Size2();
        this.document = document;
        renderOptions.getDefaultSize().copyTo(this.defaultSize);
    }

    public final WmfRectPair getBounds() {
        if (this.cachedBounds == null) {
            if (this.document.getPlaceableHeader() != null) {
                Rectangle2 frame = this.document.getPlaceableHeader().getBoundingBox().getRectangle().copy();
                // A zero width or height in the header box is handled like a missing header and
                // falls back to scanning the records.
                if (frame.getWidth() == 0 || frame.getHeight() == 0) {
                    this.cachedBounds = computeBounds();
                } else {
                    // Example: a box 2880 units wide in a document with 1440 units per inch
                    // becomes round(2 * 96) = 192 pixels.
                    int width = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(toPixels(frame.getWidth()))), 14);
                    int height = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(toPixels(frame.getHeight()))), 14);
                    // This pair is built fresh on each call and is not stored in cachedBounds.
                    return new WmfRectPair(frame.copy(), new Rectangle2(0, 0, width, height));
                }
            } else {
                this.cachedBounds = computeBounds();
            }
        }
        return this.cachedBounds;
    }

    // Logical units to pixels at 96 DPI.
    private float toPixels(int i) {
        return (i / this.document.getUnitsPerInch()) * 96.0f;
    }

    private WmfRectPair computeBounds() {
        // The state's extended-header flag is true only when the document header type is 2.
        WmfRenderState wmfRenderState = new WmfRenderState(this.document.getHeaderType() == 2);
        RectangleHolder rectangleHolder = new RectangleHolder();
        // The bitmap exists only to supply a GraphicsContext to handlers and to path bounds; both
        // are disposed in the finally blocks even if a handler throws.
        Bitmap2 bitmap = new Bitmap2(this.defaultSize.getWidth(), this.defaultSize.getHeight());
        try {
            GraphicsContext graphics = GraphicsContext.fromImage(bitmap);
            try {
                // The object table is sized from the header so that object records handled during
                // the scan have slots to fill.
                wmfRenderState.setObjectTable(new Object[this.document.getHeader().getNumberOfObjects()]);
                // Map mode 8 with viewport and window set to the same bitmap rectangle starts the
                // mapping at scale 1 with no offset, until records change the extents.
                wmfRenderState.setMapMode(8);
                wmfRenderState.copyViewportExtentTo(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                wmfRenderState.copyWindowExtentTo(wmfRenderState.getViewportExtent().copy());
                Iterator iterator = this.document.getRecords().iterator();
                try {
                    ErrorLogger errorLogger;
                    // The loop ends when records run out, or right after handling a record whose
                    // getSize is 0, so records after such a record are never read.
                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        errorLogger = (ErrorLogger) iterator.next();
                        // The handler is looked up by the record's getSize value; a record with no
                        // registered handler contributes nothing.
                        RecordHandler handler = HandlerRegistry.getHandler(errorLogger.getSize());
                        RectangleHolder recordBounds = handler == null ? RectangleHolder.empty() : handler.computeBounds(errorLogger, graphics, wmfRenderState);
                        if (recordBounds.isInitialized()) {
                            Rectangle2 recordRect = recordBounds.getRect().copy();
                            // Each record's box is clipped to the state's frame bounds first, then
                            // mapped through the current mapping matrix before joining the running
                            // union.
                            recordRect.intersect(wmfRenderState.getFrameBounds().copy());
                            if (rectangleHolder.isInitialized()) {
                                rectangleHolder.setRect(Rectangle2.union(transformBounds(recordRect.copy(), graphics, wmfRenderState).copy(), rectangleHolder.getRect().copy()).copy());
                            } else {
                                rectangleHolder = new RectangleHolder(transformBounds(recordRect.copy(), graphics, wmfRenderState).copy());
                            }
                        }
                    } while (errorLogger.getSize() != 0);
                } finally {
                    // The iterator is disposed only if it implements IDisposable, and this runs
                    // even when a handler throws.
                    if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                EmfMetafile[] emfs = this.document.getEmfMetafiles();
                boolean hasEmfs = false;
                int maxWidth = 0;
                int maxHeight = 0;
                // The largest width and the largest height are taken independently, so they may
                // come from different embedded EMFs.
                if (emfs.length > 0) {
                    hasEmfs = true;
                    for (EmfMetafile emfMetafile : emfs) {
                        maxWidth = MathHelper.max(maxWidth, emfMetafile.getWidth());
                        maxHeight = MathHelper.max(maxHeight, emfMetafile.getHeight());
                    }
                }
                Rectangle2 windowExtent = wmfRenderState.getWindowExtent().copy();
                // A negative extent is normalized to the same area: x 100 with width -50 becomes x
                // 50 with width 50.
                if (windowExtent.getWidth() < 0) {
                    windowExtent.setX(windowExtent.getX() + windowExtent.getWidth());
                    windowExtent.setWidth(-windowExtent.getWidth());
                }
                if (windowExtent.getHeight() < 0) {
                    windowExtent.setY(windowExtent.getY() + windowExtent.getHeight());
                    windowExtent.setHeight(-windowExtent.getHeight());
                }
                // Precedence: no record bounds gives the window extent with a 2 by 2 destination;
                // otherwise embedded EMFs give their maximum size; otherwise an empty union gives
                // window and viewport; only then is the union itself used as the last rectangle.
                if (!rectangleHolder.isInitialized()) {
                    return new WmfRectPair(Rectangle2.round(RectangleF2.fromRectangle(windowExtent).copy()).copy(), new Rectangle2(0, 0, 2, 2));
                }
                if (hasEmfs) {
                    return new WmfRectPair(Rectangle2.round(RectangleF2.fromRectangle(windowExtent).copy()).copy(), new Rectangle2(0, 0, maxWidth, maxHeight));
                }
                if (rectangleHolder.getRect().isEmpty()) {
                    return new WmfRectPair(windowExtent.copy(), wmfRenderState.getViewportExtent().copy());
                }
                return new WmfRectPair(windowExtent.copy(), windowExtent.copy(), wmfRenderState.getViewportExtent().copy(), rectangleHolder.getRect().copy());
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    /**
     * Wraps the rectangle in a Brush2, applies the mapping matrix computed from the state at this
     * moment, and rounds the resulting bounds, so a flipped axis still yields an axis-aligned
     * integer box.
     */
    private Rectangle2 transformBounds(Rectangle2 rectangle2, GraphicsContext graphicsContext, WmfRenderState wmfRenderState) {
        Brush2 path = new Brush2(rectangle2.copy());
        path.transform(wmfRenderState.computeMappingMatrix());
        return Rectangle2.round(path.getBounds(graphicsContext).copy());
    }
}
