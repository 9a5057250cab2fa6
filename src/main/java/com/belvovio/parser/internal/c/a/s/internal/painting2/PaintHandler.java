/*
 * Wraps record playback with surface setup. playRecord scales the transform for high-resolution
 * records in page unit 1, restores clip and transform state, and sets the resource brush's
 * transform to the inverse of the combined transform. It then hands the record to the inherited
 * delegate. The other overrides draw images, nested metafiles and bounding rectangles straight
 * onto the surface. The transform saved at entry is put back in a finally block, so a failing
 * delegate still leaves the surface transform as it was.
 */
package com.belvovio.parser.internal.c.a.s.internal.painting2;

import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.RecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.c.a.s.internal.playback.PlaybackContext;
import com.belvovio.parser.internal.c.a.s.internal.render2.MetafileRenderer;

public class PaintHandler extends DrawingRecordPlayer {
    /**
     * Initializes a new instance of the {@link PaintHandler} class.

     * @param playerImpl The player implementation.
     */
    public PaintHandler(RecordPlayer playerImpl) {
        super(playerImpl);
    }

    /**
     * Plays the specified record
     * {@inheritDoc}

     */
    @Override
    public void playRecord(RecordBase record, PlaybackContext g) {
        GraphicsContext rage = (GraphicsContext) g.getSurface();
        Matrix2 oldTransform = rage.getTransform13();
        int dpiX = record.getHandle().getResolution().getDpiX();

        // scale relative to 96 dpi
        int scale = dpiX / 96;
        // The scale comes from integer division. 300 dpi gives 3, so the matrix scales by 3. 96 to
        // 191 dpi gives 1, and below 96 gives 0, so neither of those changes the transform.
        if (g.getPageUnit() == 1 &&
            scale > 1) {
            Matrix2 rageTransform = rage.getTransform13();
            rageTransform.multiply(new Matrix2(scale, 0f, 0f, scale, 0f, 0f), 1);
            rage.setTransformObject(rageTransform);
        }

        try {
            // The helper returns the updated dirty flag, which is stored back on the context for
            // the next record.
            g.dirty = DrawingHelper.restoreState(rage, g.getResourceClip(), g.getCombinedTransform(), g.dirty);
            Brush2 resMatrixBrush = g.getResourceMatrix().getBrush();

            Matrix2 m = g.getCombinedTransform();
            m.invert();
            resMatrixBrush.setTransform(m);

            DrawingHelper.invokeStateAction(rage, resMatrixBrush);
            this.delegate.play(record, g);
        } finally {
            // Resets the surface to the transform saved at entry, undoing the dpi scaling even
            // when the delegate throws.
            rage.setTransformObject(oldTransform);
        }
    }

    /**
     * {@inheritDoc}

     */
    @Override
    public void drawObject(RasterImage2 image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit, Effects imageAttrs, PlaybackContext g) {
        DrawingHelper.drawWithSettings(image, destPoints, srcRect.copy(), srcUnit, imageAttrs, (GraphicsContext) g.getSurface());
    }

    /**
     * {@inheritDoc}

     */
    @Override
    public void drawPath(MetafileImage metafile, PointF2[] destPoints, Matrix2 m, RectangleF2 frameRect, PlaybackContext g) {
        // Renders the nested metafile through a new renderer configured with the context's render
        // settings, placing it by matrix m.
        MetafileRenderer renderer = MetafileRenderer.create(metafile);
        renderer.applyTransform(g.getRenderSettings());
        renderer.renderRecords(g.getSurface(), m);
    }

    /**
     * {@inheritDoc}

     */
    @Override
    public void drawBounds(RectangleF2 bounds, Matrix2 m, int fillMode, PlaybackContext g) {
        ((GraphicsContext) g.getSurface()).setRectIndexed(bounds.copy(), fillMode);
    }
}
