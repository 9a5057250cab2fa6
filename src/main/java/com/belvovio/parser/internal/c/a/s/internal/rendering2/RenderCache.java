package com.belvovio.parser.internal.c.a.s.internal.rendering2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.picture.PictureData;

/**
 * Render cache generates a BlockElement instance from a given picture visual.
 */
public class RenderCache {
    /**
     * Built blocks keyed by the hash of the picture data.
     */
    private final Dictionary<Integer, BlockElement> renderStates = new Dictionary<Integer, BlockElement>();

    /**
     * Creates the block for a canvas.
     *
     * @param c     the graphics state
     * @param ig    the render settings
     * @param state holder for the cached block
     * @return the block element
     */
    public final BlockElement createForCanvas(GraphicsState2 c, RenderSettings ig, BlockElement[] state) {
        // The canvas is given a fixed logical size of 21600 in both directions.
        final int scale = 21600;
        PictureData pict = new PictureData(c.getData());
        return buildState(c, ig, new SizeF2(scale, scale), pict.getBoundsInfo().toRect(), new RectangleF2(PointF2.EMPTY.copy(), pict.getFrameSize().getDimensions()), state);
    }

    /**
     * Builds the state.
     *
     * @param c              the graphics state
     * @param ig             the render settings
     * @param canvasBounds   the canvas bounds
     * @param pictureBounds  the picture bounds
     * @param drawCanvasSize the draw canvas size
     * @param buildState     holder for the cached block
     * @return the block element
     */
    public final BlockElement buildState(
            GraphicsState2 c, RenderSettings ig,
            SizeF2 canvasBounds, RectangleF2 pictureBounds, RectangleF2 drawCanvasSize,
            BlockElement[] buildState) {
        // Build and store local state.
        int hash = RectTransform.computeHash(c.getData(), null);
        // On a cache hit tryGetValue fills buildState[0], so the caller's holder gets the cached
        // block either way.
        if (!this.renderStates.tryGetValue(hash, buildState)) {
            buildState[0] = PageBuilder.build(new PictureData(c.getData()), canvasBounds.getDimensions(), pictureBounds.toRect(), ig, drawCanvasSize.toRect());
            renderStates.set_Item(hash, buildState[0]);
        }

        // A new wrapper is made on every call so each use has its own transform and bounds over
        // the shared block.
        BlockElement b = new BlockElement();
        b.setSource(buildState[0]);

        RectangleF2 bounds = new RectangleF2(0.0F, 0.0F, canvasBounds.getWidth(), canvasBounds.getHeight());

        // With no transform, bounds stays the full canvas from the origin.
        if (!RectTransform.isNullOrZero(c.getResources())) {
            // Transform the bounding box
            c.getResources().transformRect(bounds.toRect()).assign(bounds);
            b.setBounds(TextPath.fromRect(bounds.toRect()));
        }
        // Adjust final matrix to fit into transform and clipping.
        b.setTransform(new Matrix2());
        // The matrix maps bounds onto the clip size at the state's position: the bounds origin is
        // first moved to zero, then scaled, then translated, with the calls in reverse order of
        // effect.
        b.getMatrix().translate(c.getMatrix().getX(), c.getMatrix().getY(), 0);
        // A zero bounds width or height gives an infinite or NaN scale.
        b.getMatrix().scale(c.getClipPath().getWidth() / bounds.getWidth(),
                c.getClipPath().getHeight() / bounds.getHeight(), 0);
        b.getMatrix().translate(-bounds.getX(), -bounds.getY(), 0);
        b.setBorder(c.getPattern());
        return b;
    }
}
