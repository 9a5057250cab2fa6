/*
 * Base for metafile playback. It holds the metafile and the settings, picks the concrete renderer
 * from the metafile type, and turns each drawing request into a Matrix2 that it passes to the
 * subclass's renderRecords. render uses the identity matrix, renderScaled draws into a new bitmap
 * and disposes its context, and renderWithBounds draws into a caller's context at the given
 * bounds. Subclasses fill the protected bounds, DPI, frame-size and scale fields, and they may
 * override applyTransform to receive the target bitmap before playback.
 */
package com.belvovio.parser.internal.c.a.s.internal.render2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfMetafile;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public abstract class MetafileRenderer {
    private MetafileImage metafile;
    /**
     * The output rectangle, DPI and derived sizes are filled in by subclasses; DPI starts at 96 on
     * both axes.
     */
    protected Rectangle2 bounds = new Rectangle2();
    protected int horizontalDpi = 96;
    protected int verticalDpi = 96;
    protected Size2 frameSize = new Size2();
    protected SizeF2 scaleFactor = new SizeF2();
    private final RenderSettings settings;

    /**
     * Both arguments are required, and a null one fails with ArgumentNullException naming it
     * before any field is set.
     */
    protected MetafileRenderer(MetafileImage metafile, RenderSettings settings) {
        if (metafile == null) {
            throw new ArgumentNullException("metafile");
        }

        if (settings == null) {
            throw new ArgumentNullException("settings");
        }

        this.metafile = metafile;
        this.settings = settings;
    }

    /**
     * Builds a new rectangle from the metafile's left, top, width and height on every call.
     */
    protected final Rectangle2 getMetafileBounds() {
        return new Rectangle2(this.metafile.getLeft(), this.metafile.getTop(), this.metafile.getWidth(), this.metafile.getHeight());
    }

    /**
     * Uses the calling thread's shared RenderSettings instance.
     */
    public static MetafileRenderer create(MetafileImage metafile) {
        return create(metafile, RenderSettings.getInstance());
    }

    public static MetafileRenderer create(MetafileImage metafile, RenderSettings settings) {
        // Types 3, 4 and 5 go to WmfRenderer with the metafile cast to EmfMetafile, and types 1
        // and 2 go to EmfRenderer with it cast to WmfMetafile; a metafile whose class doesn't fit
        // its cast fails with ClassCastException, and any other type fails with ArgumentException.
        switch (metafile.getType()) {
            case 3:
            case 4:
            case 5: {
                return new WmfRenderer((EmfMetafile) metafile, settings);
            }
            case 1:
            case 2: {
                return new EmfRenderer((WmfMetafile) metafile, settings);
            }
            default: {
                throw new ArgumentException("Invalid metafile type");
            }
        }
    }

    public final MetafileImage getMetafile() {
        return this.metafile;
    }

    protected RenderSettings getSettings() {
        return this.settings;
    }

    /**
     * Plays the records with the identity matrix as the page matrix.
     */
    public final void render(GraphicsContext gc) {
        renderRecords(gc, new Matrix2());
    }

    public abstract void renderRecords(Object ctx, Matrix2 matrix);

    /**
     * Hook that receives the target bitmap before playback; it does nothing here.
     */
    public void applyTransform(Bitmap2 bitmap) {
    }

    /**
     * Renders at the metafile's own width and height, so the scale factors in renderScaled come
     * out as 1.
     */
    public Bitmap2 getDefaultRenderSize() {
        return this.renderScaled(this.getMetafile().getWidth(), this.getMetafile().getHeight());
    }

    /**
     * The bitmap size is the requested size rounded, and the scale is requested size over metafile
     * size, so 400 x 300 for a 200 x 150 metafile gives 2 x 2; a translation by minus left and
     * minus top follows.
     */
    public Bitmap2 renderScaled(float width, float height) {
        Bitmap2 image = new Bitmap2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(width)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(height)), 14));
        this.applyTransform(image);

        Matrix2 matrix = new Matrix2();
        matrix.scale(width / this.getMetafile().getWidth(), height / this.getMetafile().getHeight());
        matrix.translate10(-this.getMetafile().getLeft(), -this.getMetafile().getTop());


        GraphicsContext gc = GraphicsContext.fromImage(image);
        try {
            // Clears only for a non-empty background color, then sets pen width 3 and applies the
            // optional settings before any record plays.
            if (!this.getSettings().getContext().isEmpty()) {
                gc.clear(this.getSettings().getContext().copy());
            }
            gc.setPenWidth(3);

            this.applyState(gc);

            this.renderRecords(gc, matrix);
        } finally {
            // The context is disposed even when playback throws.
            if (gc != null) {
                gc.dispose();
            }
        }

        return image;
    }

    /**
     * Uses the same scaling as renderScaled but toward the given bounds, translating by the bounds
     * origin first; gc is not disposed here.
     */
    public void renderWithBounds(GraphicsContext gc, Bitmap2 image, RectangleF2 bounds) {
        this.applyTransform(image);

        Matrix2 matrix = new Matrix2();
        matrix.translate10(bounds.getX(), bounds.getY());
        matrix.scale(bounds.getWidth() / this.getMetafile().getWidth(), bounds.getHeight() / this.getMetafile().getHeight());
        matrix.translate10(-this.getMetafile().getLeft(), -this.getMetafile().getTop());

        this.renderRecords(gc, matrix);
    }

    /**
     * Returns identity when clip equals frame, or when frame has zero width or height and so gives
     * no area to map from; otherwise builds the matrix from the frame rectangle and three points
     * taken from clip.
     */
    protected final Matrix2 createClipTransform(RectangleF2 frame, RectangleF2 clip) {
        if (clip.equals(frame.copy())) {
            return new Matrix2();
        } else if (frame.getWidth() == 0f || frame.getHeight() == 0f) {
            return new Matrix2();
        }

        // The point order is top-left, then (clip width, top), then (left, clip height).
        PointF2[] pt = new PointF2[]
                {
                        new PointF2(clip.getLeft(), clip.getTop()),
                        new PointF2(clip.getWidth(), clip.getTop()),
                        new PointF2(clip.getLeft(), clip.getHeight())
                };

        return new Matrix2(frame.copy(), pt);
    }

    /**
     * Each optional setting that Nullable2 reports as not equal to null is unboxed as Integer and
     * written to the context property it is paired with here; unset settings leave the context as
     * it is.
     */
    private void applyState(GraphicsContext gc) {
        if (Nullable2.areNotEqual(this.getSettings().getFrameStack(), null)) {
            gc.setWidth((Integer) this.getSettings().getFrameStack().getValue());
        }
        if (Nullable2.areNotEqual(this.getSettings().getFontStack(), null)) {
            gc.setHeight((Integer) this.getSettings().getFontStack().getValue());
        }
        if (Nullable2.areNotEqual(this.getSettings().getBrushStack(), null)) {
            gc.setOpacity((Integer) this.getSettings().getBrushStack().getValue());
        }
        if (Nullable2.areNotEqual(this.getSettings().getPenStack(), null)) {
            gc.setTop((Integer) this.getSettings().getPenStack().getValue());
        }
        if (Nullable2.areNotEqual(this.getSettings().getMatrixStack(), null)) {
            gc.setPenWidth((Integer) this.getSettings().getMatrixStack().getValue());
        }
        if (Nullable2.areNotEqual(this.getSettings().getClipStack(), null)) {
            gc.setMode((Integer) this.getSettings().getClipStack().getValue());
        }
        if (Nullable2.areNotEqual(this.getSettings().getStateStack(), null)) {
            gc.setFlags((Integer) this.getSettings().getStateStack().getValue());
        }
    }
}
