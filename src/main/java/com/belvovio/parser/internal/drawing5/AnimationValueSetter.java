/*
 * Drives one animated value: each progress step is stored as the target's scale, the source
 * computes a value from that target, and the handler receives the result.
 */
package com.belvovio.parser.internal.drawing5;

final class AnimationValueSetter implements AudioPlayer {
    private final ShapeBounds target;
    private final ValueProvider source;
    private final PropertyEffectPlaying.SetValueHandler setter;

    public AnimationValueSetter(ShapeBounds target, ValueProvider source, PropertyEffectPlaying.SetValueHandler setter) {
        this.target = target;
        this.source = source;
        this.setter = setter;
    }

    @Override
    public final void setProgress(float progress) {
        // The scale must be written before evaluate runs, because the source reads it back from
        // the same target.
        this.target.scale = progress;
        float value = this.source.evaluate(this.target);
        this.setter.invoke(value);
    }

    @Override
    public final void complete() {
        // Completing forces progress to 1, so the end value is always applied.
        this.setProgress(1);
    }
}
