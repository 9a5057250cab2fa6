package com.belvovio.parser.internal.c.a.s.internal.graphics4;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Base implementation of clip-mask renderers.
 *
 */
abstract class ClipMaskRenderer extends ShapeRenderer {

    protected ClipMaskRenderer(GraphicsImage graphics, Paint2 paint) {
        super(graphics, paint);
    }

    @Override
    public void render(Shape outline) {
        // Both canvases have the same size as the clip bounds, so the two bitmaps line up pixel
        // for pixel in composite().
        Bitmap2 mask = renderMask(outline);
        Bitmap2 clip = renderClip(outline);
        composite(mask, clip);
    }

    protected abstract void composite(Bitmap2 mask, Bitmap2 clip);

    /**
     * Creates a new temporary canvas in the size of clipping rectangle.
     *
     * @return a new temporary canvas
     */
    protected final Bitmap2 createCanvas() {
        // Canvas size follows only the clip's width and height. Its position is handled by the
        // state applied to each canvas.
        Rectangle clipRect = graphics.getClip6().getBounds();
        return new Bitmap2(clipRect.width, clipRect.height, 2498570
        // Format32bppArgb.Value
        );
    }

    /**
     * Renders the shape to a bitmap. The shape is the mask and should have no
     * color or alpha, ie. it should be black or white.
     *
     * @param outline the shape to render
     * @return a bitmap with the outline mask
     */
    protected Bitmap2 renderMask(Shape outline) {
        Bitmap2 maskCanvas = createCanvas();
        GraphicsContext canvas = GraphicsContext.fromBitmap(maskCanvas);
        // This copies the target's graphics state, such as transform and clip, so the mask lands
        // where the shape would be drawn.
        new GraphicsState2(graphics, null, false).apply(canvas);

        // We do not want to copy dashes or other Pen features
        Pen2 pen = new Pen2(Color2.fromArgb(-16777216
        // Color.Black.ToArgb()
        ));

        GraphicsPath2 path = GraphicsPath2.fromObject((Object) outline);
        canvas.drawPath(pen, path);

        return maskCanvas;
    }

    /**
     * Fills the bounding rectangle of the outline with the current paint.
     *
     * @param outline the outline - used to get the bounding rect
     * @return a bitmap with the rect filled with current paint
     */
    private Bitmap2 renderClip(Shape outline) {
        Bitmap2 clipCanvas = createCanvas();
        GraphicsContext canvas = GraphicsContext.fromBitmap(clipCanvas);
        new GraphicsState2(graphics, null, false).apply(canvas);
        // This fills the whole bounding box. The mask then trims it to the shape, so the box only
        // has to cover the outline.
        canvas.fillRectangle(paint, toFloatRect(outline));
        return clipCanvas;
    }

    /**
     * Converts the bounding box of the outline to a float rect, grown by one unit on each side.
     *
     * @param outline the outline
     * @return a {@code RectangleF2} containing the outline box
     */
    protected RectangleF2 toFloatRect(Shape outline) {
        Rectangle2D bounds = outline.getBounds2D();
        RectangleF2 rect = new RectangleF2((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight());
        // Growing the box by one unit on each side keeps antialiased edge pixels of the outline
        // inside the fill.
        rect.inflate(1.0f, 1.0f);
        return rect;
    }
}
