/*
 * Rendering operation that projects vertex centers with one cached viewport matrix and colors each
 * fragment by sampling the renderer at the fragment's interpolated orientation.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

public final class BitmapRasterizer extends RenderOperation {
    /**
     * Product third * first * second of the viewport matrices, rebuilt by onStart, so computeState
     * gives valid positions only after onStart has run.
     */
    private ColorPalette2 transform;

    public BitmapRasterizer(RenderContext2 renderer, ElementBase viewport, ZebraPatternTable pattern, int index) {
        super(renderer, viewport, pattern, index);
        transform = new ColorPalette2();
    }

    @Override
    public RenderState computeState(BoundsState vertex) {
        // Only transform and orientation are filled; position and pivot keep the defaults of a new
        // RenderState.
        RenderState renderState = new RenderState();
        transform.transformToVector4(vertex.center.copy()).copyTo(renderState.transform);
        vertex.rotation.copyTo(renderState.orientation);
        viewport.getThird().transformPoint(vertex.center.copy()).copy();
        return renderState;
    }

    @Override
    public Rgba computeResult(RenderState state) {
        // getPixel writes its color through the one-element array, and that color is then copied
        // into the returned value.
        Rgba rgba = new Rgba();
        Rgba[] ptr = {rgba};
        renderer.getPixel(state.orientation.getX(), state.orientation.getY(), ptr);
        ptr[0].copyTo(rgba);
        return rgba;
    }

    @Override
    protected void onStart() {
        ColorPalette2 matrix4x4 = ColorPalette2.multiply(ColorPalette2.multiply(viewport.getThird(), viewport.getFirst()), viewport.getSecond());
        matrix4x4.copyTo(transform);
    }
}
