/*
 * Gives FloatOperation four ways to merge two floats: keep the first, keep the second, take the
 * mean, or subtract; clamping goes to the base.
 */
package com.belvovio.parser.internal.rendering2;

final class FloatCombiner extends FloatOperation {
    public FloatCombiner(boolean isClamping) {
        super(isClamping);
    }

    @Override
    protected final float first(float a, float b) {
        return a;
    }

    @Override
    protected final float average(float a, float b) {
        return (a + b) / 2.0f;
    }

    @Override
    protected final float second(float a, float b) {
        return b;
    }

    @Override
    protected final float difference(float a, float b) {
        // Order matters: for a=2 and b=5 this gives 3, not -3.
        return b - a;
    }
}
