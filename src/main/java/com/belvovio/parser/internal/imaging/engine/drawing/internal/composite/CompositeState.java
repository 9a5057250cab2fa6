/*
 * Keeps a blend mode and an alpha code for a Canvas and sets the matching AWT Composite on its
 * Graphics2D at construction and after every setter, so the graphics state always follows the
 * latest pair. Blend mode 1 selects AlphaComposite.Src and any other value SrcOver; alpha codes 2
 * and 3 wrap that composite in a GammaComposite.
 */
package com.belvovio.parser.internal.imaging.engine.drawing.internal.composite;

import com.belvovio.parser.internal.text.sst.Canvas;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class CompositeState {

    private final Canvas graphics;
    private int blendMode;
    private int alpha;

    public CompositeState(Canvas graphics, int blendMode, int alpha) {
        this.graphics = graphics;
        this.blendMode = blendMode;
        this.alpha = alpha;

        applyComposite(this.blendMode, this.alpha);
    }

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int value) {
        this.blendMode = value;
        applyComposite(this.blendMode, this.alpha);
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int value) {
        this.alpha = value;
        applyComposite(this.blendMode, this.alpha);
    }

    /**
     * Builds a new composite on each call and replaces whatever composite the graphics held
     * before.
     */
    private void applyComposite(int blendMode, int alpha) {
        Composite composite;
        if (usesGammaCorrection(alpha)) {
            composite = new GammaComposite(createComposite(blendMode));
        } else {
            composite = createComposite(blendMode);
        }
        
        graphics.getGraphics2().setComposite(composite);
    }

    private Composite createComposite(int blendMode) {
        return blendMode == 1 ? AlphaComposite.Src : /*default*/ AlphaComposite.SrcOver;
    }

    private boolean usesGammaCorrection(int alpha) {
        return alpha == 3 || alpha == 2;
    }

}
