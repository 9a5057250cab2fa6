/*
 * Plays a WmfMetafile's records onto a GraphicsContext. The constructor fills one WmfRenderState
 * with an object table, a mapping transform, window and viewport extents and a map mode.
 * renderScaled and renderWithBounds each build a page matrix and pass it to renderRecords, which
 * runs every record through the CodeHandler that HandlerRegistry returns for its type, using that
 * shared state. renderScaled draws into a new Bitmap2 and disposes its context, while
 * renderWithBounds draws into the caller's context. The context's transform is put back after
 * playback, even when a handler throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.render2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging.render.RasterOperation;
import com.belvovio.parser.internal.c.a.s.internal.metafile.CodeHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.HandlerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.metafile.MetafileBoundsCalculator;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records.WmfRecordTypes;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfMetafile;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class EmfRenderer extends MetafileRenderer {
    /**
     * Created once in the constructor and reused by every playback; renderRecords resets its
     * settings, base matrix, pen and page matrix at the start of each run.
     */
    private WmfRenderState playContext;

    public EmfRenderer(WmfMetafile metafile, RenderSettings settings) {
        super(metafile, settings);
        this.playContext = new WmfRenderState(this);
        // Sized from the header's object count, with every slot starting as null.
        this.playContext.setObjectTable(new Object[metafile.getHeader().getObjectCount()]);
        // Bounds come from MetafileBoundsCalculator with the current settings and are stored on
        // the metafile before getMetafileBounds is read below.
        metafile.setBounds(new MetafileBoundsCalculator(metafile, this.getSettings()).getBounds());

        // The output area starts at the origin with the settings' default size, which is 1600 x
        // 900 unless the settings were built with another size.
        this.bounds = new Rectangle2(new Point2(), settings.getDefaultSize().copy());
        // Maps the metafile bounds onto the page bounds; when the two are equal, or the metafile
        // bounds have zero width or height, the transform is identity.
        this.playContext.setTransform(this.createClipTransform(RectangleF2.fromRectangle(this.getMetafileBounds()).copy(), this.getPageBounds().copy()));

        this.frameSize = new Size2(this.bounds.getWidth(), this.bounds.getHeight());
        // scaleFactor becomes frame size * 25 / DPI on each axis, so 1600 x 900 at 96 DPI gives
        // about 416.67 x 234.375.
        this.toPageScale(this.frameSize.copy()).copyTo(this.scaleFactor);

        // Dividing the frame size by that factor leaves DPI / 25 per axis, so at 96 DPI the window
        // is about 3.84 x 3.84 whatever the frame size.
        this.playContext.setWindowWidth(this.frameSize.getWidth() / this.scaleFactor.getWidth());
        this.playContext.setWindowHeight(this.frameSize.getHeight() / this.scaleFactor.getHeight());
        this.playContext.setMapMode(8);

        // Every branch ends with the window extent equal to the output size, and only the viewport
        // source differs: the metafile bounds for an extended header, the frame size when header
        // data exists, and otherwise the output size itself.
        if (this.playContext.isExtendedHeader()) {
            this.playContext.setViewportExtent(this.getMetafileBounds().getSize());
        } else if (metafile.getHeaderData().length > 0) {
            this.playContext.setViewportExtent(metafile.getFrame().getBounds().getSize());
            this.playContext.setWindowExtent(this.bounds.getSize());
            // The window extent was already set on the line above, so the shared assignment after
            // the if is skipped.
            return;
        } else {
            this.playContext.setViewportExtent(this.bounds.getSize());
        }

        this.playContext.setWindowExtent(this.bounds.getSize());
    }

    /**
     * Converts the metafile size from its units per inch to the renderer's DPI, with the origin
     * fixed at 0,0; a metafile 2880 units wide at 1440 units per inch gives 2880 * 96 / 1440 = 192
     * at 96 DPI.
     */
    protected final RectangleF2 getPageBounds() {
        return new RectangleF2(0f, 0f, (float) this.getMetafile().getWidth() * this.horizontalDpi / this.getResolution(), (float) this.getMetafile().getHeight() * this.verticalDpi / this.getResolution());
    }

    /**
     * Renders at the frame width and height instead of the metafile width and height that the base
     * class uses.
     */
    @Override
    public Bitmap2 getDefaultRenderSize() {
        return this.renderScaled(((WmfMetafile) this.getMetafile()).getFrameWidth(), ((WmfMetafile) this.getMetafile()).getFrameHeight());
    }

    /**
     * Draws into a new bitmap of the rounded size, using a matrix built from the frame-extent
     * rectangle and the points (0,0), (width,0) and (0,height); unlike the base version, it calls
     * neither applyTransform nor applyState.
     */
    @Override
    public Bitmap2 renderScaled(float width, float height) {
        Bitmap2 bitmap = new Bitmap2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(width)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(height)), 14));
        // The target bitmap is stored in the play state before any record runs.
        this.playContext.setPen(bitmap);

        RectangleF2 clip = new RectangleF2(0, 0, ((WmfMetafile) this.getMetafile()).getFrame().getExtent().getWidth(), ((WmfMetafile) this.getMetafile()).getFrame().getExtent().getHeight());
        PointF2[] frame = new PointF2[]
                {
                        new PointF2(0, 0),
                        new PointF2(width, 0),
                        new PointF2(0, height),
                };

        Matrix2 matrix = new Matrix2(clip.copy(), frame);
        GraphicsContext gc = GraphicsContext.fromImage(bitmap);
        try {
            // The background is cleared only when the settings carry a non-empty color; otherwise
            // the bitmap is left as it was created.
            if (!this.getSettings().getContext().isEmpty()) {
                gc.clear(this.getSettings().getContext().copy());
            }
            gc.setPenWidth(3);
            this.renderRecords(gc, matrix);
        } finally {
            // The context is disposed even when playback throws, in which case no bitmap is
            // returned.
            if (gc != null) {
                gc.dispose();
            }
        }

        return bitmap;
    }

    /**
     * Starts from a copy of the caller's current transform, translates by the target origin plus
     * the frame origin, then scales by target size over frame extent; for example, a 200 x 100
     * target for a 400 x 200 frame scales by 0.5 on both axes.
     */
    @Override
    public void renderWithBounds(GraphicsContext gc, Bitmap2 image, RectangleF2 bounds) {
        this.playContext.setPen(image);
        WmfMetafile metafile = (WmfMetafile) this.getMetafile();
        Matrix2 matrix = gc.getTransform13().copy();
        matrix.translate10(bounds.getX() + metafile.getFrame().getOrigin().getX(), bounds.getY() + metafile.getFrame().getOrigin().getY());
        matrix.scale(bounds.getWidth() / metafile.getFrame().getExtent().getWidth(), bounds.getHeight() / metafile.getFrame().getExtent().getHeight());
        this.renderRecords(gc, matrix);
    }

    /**
     * Keeps a copy of the caller's transform for restoring, records the live transform, point and
     * page matrix in the play state, calls endLayer, and then installs a copy of the page matrix
     * before the first record.
     */
    @Override
    public void renderRecords(Object ctx, Matrix2 matrix) {
        this.playContext.setRenderSettings(this.getSettings());
        GraphicsContext gc = ObjectCasts.castTo(ctx, GraphicsContext.class);
        Matrix2 savedTransform = gc.getTransform13().copy();
        this.playContext.setBaseMatrix(gc.getTransform13());
        this.playContext.setPen(gc.getPoint().copy());
        this.playContext.setPageMatrix(matrix);
        gc.endLayer();
        gc.setTransformValue(matrix.copy());

        try {
            Iterator iterator = this.getMetafile().getData().iterator();
            try {
                while (iterator.hasNext()) {
                    StructureBase r = (StructureBase) iterator.next();
                    CodeHandler renderer = HandlerRegistry.getHandler(r.getType());
                    // A record type with no handler stops playback with an exception naming the
                    // type, and records played before it are not undone.
                    if (renderer == null) {
                        throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Player for ",
                                EnumHelper.format(WmfRecordTypes.class, r.getType()), " was not found."}));
                    }
                    renderer.process(r, gc, this.playContext);

                    // record type 0 or 65535 ends the playback
                    if (r.getType() == 0 || r.getType() == 65535) {
                        break;
                    }
                }
            } finally {
                // The iterator is disposed when it supports IDisposable, whether the loop ended by
                // running out of records, by an end record or by an exception.
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } finally {
            // The raster step runs only when a fill brush is set and the flatten flag is on, and
            // it runs before the saved transform is put back.
            if (this.playContext.getFillBrush() != null && this.playContext.isFlatten()) {
                RasterOperation.execute(this.playContext);
            }
            gc.setTransformValue(savedTransform);
        }
    }

    /**
     * Uses the placeable header's units per inch, read as an unsigned 16-bit value, only for
     * metafile type 2 when that value is non-zero; every other case falls back to 96.
     */
    private int getResolution() {
        if (this.getMetafile().getType() == 2 && (((WmfMetafile) this.getMetafile()).getPlaceableHeader().getUnitsPerInch() & 65535) > 0) {
            return ((WmfMetafile) this.getMetafile()).getPlaceableHeader().getUnitsPerInch() & 65535;
        }
        return 96;
    }

    /**
     * Converts a size to page units as size * 25 / DPI per axis; for example, 96 x 96 at 96 DPI
     * gives 25 x 25.
     */
    private SizeF2 toPageScale(Size2 resolution) {
        return new SizeF2(resolution.getWidth() * 25.0F / this.horizontalDpi, resolution.getHeight() * 25.0F / this.verticalDpi);
    }
}
