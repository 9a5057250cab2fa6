/*
 * Plays image-drawing records. It resolves optional image attributes and turns the destination
 * rectangle into a three-point parallelogram. It then draws either a bitmap directly or a metafile
 * through a nested renderer. The image comes from the context's current image, not from the
 * record.
 */
package com.belvovio.parser.internal.c.a.s.internal.painting2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.emfplus.drawing.ByteRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.DrawImageRecord;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.BitmapWrapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Image2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.c.a.s.internal.playback.PlaybackContext;
import com.belvovio.parser.internal.c.a.s.internal.render2.MetafileRenderer;

public class PatternFillPainter extends ByteRecordPlayer {
    private final DrawingRecordPlayer handler = new PaintHandler(this);

    /**
     * {@inheritDoc}

     */
    @Override
    public DrawingRecordPlayer getPlayer() {
        return this.handler;
    }

    /**
     * {@inheritDoc}

     */
    @Override
    protected void playByte(DrawImageRecord record, PlaybackContext g) {
        GraphicsContext rage = (GraphicsContext) g.getSurface();
        Image2 image = g.getImage();
        Effects attributes = null;

        // 0xFFFFFFFF means the record has no image attributes
        if ((record.getImageAttributesId() & 0xffffffffL) != 4294967295L) {
            g.selectImageAttributes((int)record.getImageAttributesId());
            attributes = g.getImageAttributes();
        }

        RectangleF2 destRect = record.getDestRect().toRectangleF().copy();
        RectangleF2 srcRect = record.getSourceRect().toRectangleF().copy();

        // The points are top-left, top-right and bottom-left, which fixes the parallelogram. For
        // example, destRect at (10, 20) sized 100 by 50 gives (10, 20), (110, 20) and (10, 70).
        if (ObjectCasts.isInstanceOf(image, BitmapWrapper.class))
            rage.drawLinesTilesClipped(
                    ((BitmapWrapper)image).getBitmap(),
                    new PointF2[] { destRect.getLocation(),
                            new PointF2(destRect.getRight(), destRect.getTop()),
                            new PointF2(destRect.getLeft(), destRect.getBottom()) },
                    srcRect.copy(),
                    record.getSourceUnit(),
                    attributes);
        else {
            // Any image that is not a BitmapWrapper is cast to MetafileImage below, so another
            // image type fails there with a ClassCastException.
            PointF2[] destPoints = {new PointF2(destRect.getLeft(), destRect.getTop()),
                    new PointF2(destRect.getRight(), destRect.getTop()),
                    new PointF2(destRect.getLeft(), destRect.getBottom())};

            // Maps the source rectangle onto the three destination points, so the metafile's
            // source area lands on the destination parallelogram.
            Matrix2 matrix = new Matrix2(srcRect.copy(), destPoints);
            rage.setRectIndexed(destRect.copy(), 1);

            MetafileRenderer renderer = MetafileRenderer.create( (MetafileImage) image);
            renderer.applyTransform(g.getRenderSettings());
            // The renderer takes the context's render settings, then draws the metafile's records
            // onto the same surface through the mapping matrix.
            renderer.renderRecords(rage, matrix);
        }
    }
}
