/*
 * Holds effect state for one shape: a list of effects, a current effect, an index, an enabled flag
 * and the owning shape. All of it is exposed through plain getters and setters that perform no
 * checks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class ShapeEffects extends BaseEffect {
    private List<IEffect> effects = new List<IEffect>();
    private IEffect effect = null;
    /**
     * Starts at Integer.MIN_VALUE until setIndex changes it; the effects list starts empty and no
     * setter replaces it.
     */
    private int index = Integer.MIN_VALUE;
    private boolean enabled;
    private IShape shape;

    public final List<IEffect> getEffects() {
        return this.effects;
    }

    public final IEffect getEffect() {
        return this.effect;
    }

    public final void setEffect(IEffect value) {
        this.effect = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final IShape getShape() {
        return this.shape;
    }

    public final void setShape(IShape value) {
        this.shape = value;
    }
}
