/*
 * Renderer base with no bitmap whose size getters return the constructor arguments: docW and docH
 * as pixel size, width as font scale and height as stroke width. applyDefaultOpacity stores two
 * copies of a given transform, and getDefaultTransform returns null until it has been called.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;

/**
 * Renderer without a target bitmap that reports fixed sizes and keeps a copy
 * of the given transform scaled by width/576 and height/576.
 */
abstract class PathBuilder extends PageRenderer {
    private float width;
    private float height;
    private int guideCount;
    private int handleCount;

    protected Matrix2 primaryPath;
    protected Matrix2 secondaryPath;

    protected PathBuilder(int docW, int docH, float width, float height) {
        super((Bitmap2) null);
        this.width = width;
        this.height = height;
        guideCount = docW;
        handleCount = docH;
    }

    @Override
    public float getFontScale() {
        return width;
    }

    @Override
    public float getStrokeWidth() {
        return height;
    }

    @Override
    public int getPixelWidth() {
        return guideCount;
    }

    @Override
    public int getPixelHeight() {
        return handleCount;
    }

    @Override
    protected Matrix2 getDefaultTransform() {
        return primaryPath;
    }

    @Override
    protected void applyDefaultOpacity(Matrix2 transform) {
        primaryPath = transform.copy();
        secondaryPath = transform.copy();
        // Only the second copy is scaled, e.g. width 288 and height 576 give factors 0.5 and 1;
        // the first stays as passed in.
        secondaryPath.scale(getFontScale() / 576, getStrokeWidth() / 576, 1);
        resetDirection();
    }
}
