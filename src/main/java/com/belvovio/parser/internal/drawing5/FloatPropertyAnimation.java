/*
 * Animates one float property by linear interpolation between a start value and an end value, both
 * read from the target through getters. Each result is pushed through the setter.
 */
package com.belvovio.parser.internal.drawing5;

final class FloatPropertyAnimation implements AudioPlayer {
    private final ShapeBounds target;
    private final PropertyEffectPlaying.SetValueHandler setter;
    private final FloatValueGetter startGetter;
    private final FloatValueGetter endGetter;
    private float startValue = 0;
    private float endValue = 0;
    private boolean first = true;

    public FloatPropertyAnimation(ShapeBounds target, PropertyEffectPlaying.SetValueHandler setter, FloatValueGetter startGetter, FloatValueGetter endGetter) {
        this.target = target;
        this.setter = setter;
        this.startGetter = startGetter;
        this.endGetter = endGetter;
    }

    @Override
    public final void applyInterpolated(float progress) {
        // Both values are read only on the first step, so later steps interpolate between the same
        // endpoints. For example, start 10, end 30 and progress 0.25 give 15.
        if (first) {
            first = false;
            startValue = startGetter.getValue(target);
            endValue = endGetter.getValue(target);
        }

        float newValue = (startValue + (endValue - startValue) * progress);
        setter.invoke(newValue);
    }

    @Override
    public final void applyEndValue() {
        // If no step has run, the endpoints are read here. first stays set, so a later step reads
        // them again.
        if (first) {
            startValue = startGetter.getValue(target);
            endValue = endGetter.getValue(target);
        }
        setter.invoke(endValue);
    }
}
