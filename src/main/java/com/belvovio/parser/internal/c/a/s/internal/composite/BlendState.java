/*
 * Keeps the composite of a GraphicsContext's drawing target in step with two integer modes. The
 * constructor and both setters call applyComposite, so each change takes effect on the graphics at
 * once. The composite mode picks the alpha rule, and the gamma mode decides whether that rule is
 * wrapped in a GammaComposite.
 */
package com.belvovio.parser.internal.c.a.s.internal.composite;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class BlendState {
    private final GraphicsContext graphics;
    private int compositeMode;
    private int gammaMode;

    public BlendState(GraphicsContext graphics, int compositeMode, int gammaMode) {
        this.graphics = graphics;
        this.compositeMode = compositeMode;
        this.gammaMode = gammaMode;
        applyComposite(compositeMode, gammaMode);
    }

    public int getCompositeMode() {
        return compositeMode;
    }

    public void setCompositeMode(int compositeMode) {
        this.compositeMode = compositeMode;
        applyComposite(this.compositeMode, this.gammaMode);
    }

    public int getGammaMode() {
        return gammaMode;
    }

    public void setGammaMode(int gammaMode) {
        this.gammaMode = gammaMode;
        applyComposite(this.compositeMode, this.gammaMode);
    }

    /**
     * Example: compositeMode 1 with gammaMode 2 installs GammaComposite(AlphaComposite.Src), while
     * compositeMode 0 with gammaMode 0 installs plain SrcOver.
     */
    private void applyComposite(int compositeMode, int gammaMode) {
        Composite composite;

        if (usesGamma(gammaMode)) {
            composite = new GammaComposite(toAlphaComposite(compositeMode));
        } else {
            composite = toAlphaComposite(compositeMode);
        }

        graphics.getGraphics6().setComposite(composite);
    }

    /**
     * Only mode 1 selects Src; every other value, including 0 and negatives, falls back to
     * SrcOver.
     */
    private Composite toAlphaComposite(int mode) {
        if (mode == 1) {
            return AlphaComposite.Src;
        } else {
            return AlphaComposite.SrcOver;
        }
    }

    private boolean usesGamma(int mode) {
        return mode == 3 || mode == 2;
    }
}
