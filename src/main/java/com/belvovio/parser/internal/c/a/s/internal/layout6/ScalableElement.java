/*
 * A group that scales itself instead of its children. width and trailingEdge use the plain extent
 * and tail rather than GroupElement's child-based values. When scale data was given, applyScale
 * scales scaledWidth about scale.offset, along with scaledSize and scale.delta. It then adds the
 * delta's change to initializedTypes.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout6;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class ScalableElement extends GroupElement {
    private int scaledWidth = 0;
    private int scaledSize = 0;
    private Scale scale = null;
    private int alignment = 0;

    public ScalableElement() {
    }

    public ScalableElement(int align, int firstWidth, int term) {
        scale = new Scale(align, firstWidth, term);
    }

    public final int getScaledWidth() {
        return scaledWidth;
    }

    public final void setScaledWidth(int value) {
        scaledWidth = value;
    }

    public final int getScaledSize() {
        return scaledSize;
    }

    public final void setScaledSize(int value) {
        scaledSize = value;
    }

    public final void setOffset(int value) {
        scale.offset = value;
    }

    @Override
    public boolean applyScale(double mFactor, int measuredWidth, int availableWidth) {
        if (scale != null) {
            double sizeFactor = 1;
            // With a negative factor, a size factor from the start/end and available/measured
            // ratios is applied, and inverted when scaledWidth is non-negative. Start 1, end 2,
            // available 300 and measured 100 give 1.5 for a negative scaledWidth and about 0.667
            // otherwise.
            if (mFactor < 0) {
                if (scaledWidth < 0)
                    sizeFactor = ((double) scale.start / (double) scale.end) * ((double) availableWidth / (double) measuredWidth);
                else
                    sizeFactor = ((double) scale.end / (double) scale.start) * ((double) measuredWidth / (double) availableWidth);
            }
            // Only the part above scale.offset is scaled: scaledWidth 30, offset 10 and factor 2
            // (size factor 1) give 20 times 2 plus 10, which is 50.
            scaledWidth = ObjectCasts.toInt32(Double.valueOf((double) (scaledWidth - scale.offset) * (mFactor) * (sizeFactor)), 14) + scale.offset;
            scaledSize = ObjectCasts.toInt32(Double.valueOf((double) scaledSize * (mFactor)), 14);
            int delta = scale.delta;
            scale.delta = ObjectCasts.toInt32(Double.valueOf((double) scale.delta * (sizeFactor) * (mFactor)), 14);
            // Only the change in delta is added, so applying the scale again adds just the newest
            // difference.
            initializedTypes += scale.delta - delta;
        }
        return false;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }

    @Override
    public int width() {
        return getExtent();
    }

    @Override
    public int trailingEdge() {
        return getTail();
    }

    protected static class Scale extends Extent {
        public int offset = 0;

        public Scale(int start, int limit, int step) {
            super(start, limit, step);
        }
    }
}
