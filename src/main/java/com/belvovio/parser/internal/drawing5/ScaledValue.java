/*
 * Passes values to a target after scaling them by the inverse of a scale factor, and forwards
 * reset and dispose to that target.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

class ScaledValue implements IScalable {
    private double scale;
    private double inverseScale;
    public final AudioPlayer target;
    private float lastValue;

    public ScaledValue(final AudioPlayer target, final double initScale) {
        this.scale = 1.0;
        this.inverseScale = 1.0;
        this.target = target;
        this.lastValue = 0.0f;
        this.setScale(initScale);
    }

    @Override
    public final void dispose() {
        // Only a target that implements IDisposable is disposed; otherwise nothing happens.
        if (ObjectCasts.isInstanceOf(this.target, IDisposable.class)) {
            ObjectCasts.castTo((Object) this.target, IDisposable.class).dispose();
        }
    }

    @Override
    public final double getScale() {
        return this.scale;
    }

    /**
     * The inverse is 1/scale only for positive scales; a zero, negative or NaN scale is used as
     * is. Example: scale 4 sends 10 as 2.5, scale 0 sends 0, and scale -2 sends -20.
     */
    public final void setScale(final double value) {
        this.scale = value;
        this.inverseScale = this.scale;
        if (this.inverseScale > 0.0) {
            this.inverseScale = 1.0 / this.inverseScale;
        }
    }

    @Override
    public final void applyValue(final double x) {
        // The product is narrowed to float and kept in lastValue before it is sent.
        this.lastValue = (float) (x * this.inverseScale);
        this.target.setValue(this.lastValue);
    }

    @Override
    public final void reset() {
        this.target.reset();
    }
}
