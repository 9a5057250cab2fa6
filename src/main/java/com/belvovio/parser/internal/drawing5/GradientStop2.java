/*
 * Holds a gradient stop as a position kept within 0..1 plus a colour, and tracks edits with a
 * counter combined with the colour's own version. Setters and assign methods bump the counter, so
 * a caller can spot changes by comparing getVersion results. The parent container is fixed at
 * construction, and the presentation component is looked up lazily among its ancestors.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class GradientStop2 implements IGradientStop, Versioned {

    private float position;
    private final ColorFormat color;
    private final ParentContainer parent;
    private IPresentationComponent presentationComponent;

    GradientStop2(ParentContainer parent, ColorFormat color) {
        this.parent = parent;
        this.color = color;
        setPosition(0f);
    }

    GradientStop2(ParentContainer parent, float position, ColorFormat color) {
        this.parent = parent;
        this.color = color;
        setPosition(position);
    }

    @Override
    public final float getPosition() {
        return this.position;
    }

    @Override
    public final void setPosition(float value) {
        // Out-of-range values are clamped, e.g. -0.2 becomes 0 and 1.5 becomes 1, before the
        // version is bumped.
        if (value < 0.0f) {
            value = 0.0f;
        }

        if (value > 1.0f) {
            value = 1.0f;
        }

        this.position = value;
        incrementVersion();
    }

    @Override
    public final IColorFormat getColor() {
        return this.color;
    }

    final void assign(IGradientStop from) {
        copyFrom(from);
        incrementVersion();
    }

    /**
     * copyFrom writes the position field directly, without clamping and without a version bump,
     * while assign adds the bump afterwards.
     */
    final void copyFrom(IGradientStop source) {
        this.position = source.getPosition();
        this.color.assign(source.getColor());
    }

    final void assignEffective(IGradientStopEffectiveData data) {
        // The effective colour is converted and set through setInternalColor rather than assigned
        // as a colour format.
        this.position = data.getPosition();
        this.color.setInternalColor(((GradientStopEffectiveData) data).getInternalColor().toColor());
        incrementVersion();
    }

    private long version;

    @Override
    public final long getVersion() {
        // Both counters are summed as unsigned 32-bit values and cut back to 32 bits, e.g.
        // 0xFFFFFFFF plus 1 gives 0, so a colour edit alone still changes the result.
        return 0xFFFFFFFFL & ((version & 0xFFFFFFFFL) + (color.getVersion() & 0xFFFFFFFFL));
    }

    private void incrementVersion() {
        version = version + 1;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // The ancestor search runs on every call while the cache is null, including when an
        // earlier search found nothing.
        if (presentationComponent == null) {
            IPresentationComponent[] ref = new IPresentationComponent[1];
            ref[0] = presentationComponent;
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, ref);
            presentationComponent = ref[0];
        }
        return presentationComponent;
    }

    @Override
    public boolean equals(Object obj) {
        IGradientStop other = ObjectCasts.castTo(obj, IGradientStop.class);
        if (other == null) {
            return super.equals(obj);
        }
        // Positions are compared with exact float equality before the colours are compared.
        if (position != other.getPosition()) {
            return false;
        }
        return color.equals(other.getColor());
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals however position and colour change.
        return 23456;
    }
}
