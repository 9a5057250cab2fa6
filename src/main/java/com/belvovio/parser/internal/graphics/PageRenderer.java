package com.belvovio.parser.internal.graphics;

import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.engine.render.core.internal.geometry.CanvasSnapshot;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;

/**
 * Captures a canvas and replays it onto other canvases.
 */
public class PageRenderer {
    /**
     * Replaced on each setup call; only the last captured canvas is replayed.
     */
    private CanvasSnapshot renderer;

    /**
     * Creates instance for the given canvas.
     *
     * @param canvas
     *         Canvas to capture.
     */
    public PageRenderer(Canvas canvas) {
        // Capture happens immediately, so render works right after construction.
        setup(canvas);
    }

    /**
     * Captures the given canvas with the identity transform.
     *
     * @param canvas
     *         Canvas to capture.
     */
    public void setup(Canvas canvas) {
        // The identity transform captures content without scaling or moving it.
        renderer = new CanvasSnapshot(canvas, TransformMatrix.IDENTITY, false);
    }

    /**
     * Renders the captured content onto the specified destination canvas.
     *
     * @param canvas
     *         The destination canvas for rendering.
     */
    public void render(Canvas canvas) {
        // Can be called many times to replay the same capture onto different canvases.
        renderer.restoreTo(canvas);
    }
}
