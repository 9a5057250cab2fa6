/*
 * Holds the settings of an outer shadow (blur, direction, distance, skew, scale, alignment,
 * rotation flag and shadow color) and reports changes to registered handlers. Each setter stores
 * its value and calls touch(), which raises the local version and notifies handlers. Changes
 * inside the shadow color reach the same notification through effectChangedDelegate. The reported
 * version adds the color's version to the local one, so a color change alone also moves it. The
 * parent presentation component is found on request and cached once found; effective data is
 * created once and refreshed on each read.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

public class OuterShadow implements IOuterShadow, ColorReplaceListener, ParentContainer, Versioned, Cloneable {
    /**
     * Defaults are alignment code 7, rotation with the shape on, and both scales at 100.0; the
     * other numbers start at 0.
     */
    private byte rectangleAlign = 7;
    private double blurRadius;
    private float direction;
    private double distance;
    private double skewHorizontal;
    private double skewVertical;
    private boolean rotateWithShape = true;
    private double scaleHorizontal = 100.0;
    private double scaleVertical = 100.0;
    private EffectChangeHandler changeListener;
    /**
     * Its initializer sets changeListener to a handler that calls onChanged on each non-null
     * handler in the list, so one call to changeListener reaches every subscriber.
     */
    final DelegateList<EffectChangeHandler> changeNotifier
            = new DelegateList<EffectChangeHandler>() {
        {
            changeListener = new EffectChangeHandler() {
                @Override
                public void onChanged() {
                    for (EffectChangeHandler z : items)
                        if (z != null)
                            z.onChanged();
                }
            };
        }
    };
    private OuterShadowEffectiveData effectiveData;
    private IPresentationComponent parentComponent;

    final OuterShadow copy() {
        // Effective data is cleared so the clone builds its own on the next read, and the clone
        // gets a new ColorFormat filled from this shadow's color.
        OuterShadow clone = (OuterShadow) memberwiseClone();
        clone.effectiveData = null;
        clone.shadowColor = new ColorFormat(null);
        clone.shadowColor.copyFrom((IColorFormat) shadowColor);

        // The listener id includes the clone's identity hash, so each clone's id is distinct. The
        // listener forwards color changes to the clone's handlers.
        clone.shadowColor.changeNotifier.addListener(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(clone)
                        + "Aspose.Slides.Effects.OuterShadow.OnEffectChanged()";
            }

            @Override
            public void onChanged() {
                clone.fireChanged();
            }
        });
        return clone;
    }

    private ParentContainer parentImmediate;
    private long version;

    /**
     * Also makes this shadow the color's parent, and counts as a change.
     */
    final void setParentImmediate(ParentContainer parentImmediate) {
        this.parentImmediate = parentImmediate;
        shadowColor.setParentImmediate(this);
        touch();
    }

    public final long getVersion() {
        // Adds both versions as unsigned 32-bit values and keeps the low 32 bits. For example,
        // 0xFFFFFFFF plus 2 wraps to 1.
        return ((((version & 0xFFFFFFFFL) + (shadowColor.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL)));
    }

    public final IPresentationComponent getParent_IPresentationComponent() {
        // findAncestor writes its result into the one-element array. A found component is cached;
        // if none is found, the field stays null and the next call searches again.
        if (parentComponent == null) {
            IPresentationComponent[] parent_IPresentationComponent
                    = new IPresentationComponent[] { parentComponent };

            ParentResolver.findAncestor(IPresentationComponent.class, parentImmediate,
                    parent_IPresentationComponent);
            parentComponent = parent_IPresentationComponent[0];
        }
        return parentComponent;
    }

    private void touch() {
        // The long counter can pass 32 bits, but getVersion uses only its low 32 bits.
        version++;
        fireChanged();
    }

    OuterShadow(ParentContainer parent_Immediate) {
        // effectChangedDelegate is a field initializer, so it is already set when this body
        // registers it on the new color.
        parentImmediate = parent_Immediate;
        shadowColor = new ColorFormat(this, 7);
        shadowColor.changeNotifier.addListener(effectChangedDelegate);
    }

    public final double getBlurRadius() {
        return blurRadius;
    }

    public final void setBlurRadius(double value) {
        blurRadius = value;
        touch();
    }

    public final float getDirection() {
        return direction;
    }

    public final void setDirection(float value) {
        direction = value;
        touch();
    }

    public final double getDistance() {
        return distance;
    }

    public final void setDistance(double value) {
        distance = value;
        touch();
    }

    private ColorFormat shadowColor;

    public final IColorFormat getShadowColor() {
        return shadowColor;
    }

    public final byte getRectangleAlign() {
        return rectangleAlign;
    }

    public final void setRectangleAlign(byte value) {
        rectangleAlign = value;
        touch();
    }

    public final double getSkewHorizontal() {
        return skewHorizontal;
    }

    public final void setSkewHorizontal(double value) {
        skewHorizontal = value;
        touch();
    }

    public final double getSkewVertical() {
        return skewVertical;
    }

    public final void setSkewVertical(double value) {
        skewVertical = value;
        touch();
    }

    public final boolean getRotateShadowWithShape() {
        return rotateWithShape;
    }

    public final void setRotateShadowWithShape(boolean value) {
        rotateWithShape = value;
        touch();
    }

    public final double getScaleHorizontal() {
        return scaleHorizontal;
    }

    public final void setScaleHorizontal(double value) {
        scaleHorizontal = value;
        touch();
    }

    public final double getScaleVertical() {
        return scaleVertical;
    }

    public final void setScaleVertical(double value) {
        scaleVertical = value;
        touch();
    }

    /**
     * A fixed delegate id shared by every instance, unlike the per-clone id built in copy().
     */
    final ChangeListener effectChangedDelegate
            = new ChangeListener() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Effects.OuterShadow.OnEffectChanged()";
        }

        @Override
        public void onChanged() {
            fireChanged();
        }
    };

    public final IOuterShadowEffectiveData getEffective() {
        return getEffectiveData();
    }

    final OuterShadowEffectiveData getEffectiveData() {
        // The object is created on first use, and updateFromCache is called on every read, not
        // only on creation.
        if (effectiveData == null) {
            effectiveData = new OuterShadowEffectiveData(this);
        }

        effectiveData.updateFromCache(OuterShadowEffectiveData.class);
        return effectiveData;
    }

    public final ParentContainer getParent_Immediate() {
        return parentImmediate;
    }

    private void fireChanged() {
        // Copies the handler to a local first and skips the call when no handler is registered.
        EffectChangeHandler onChanged = changeListener;
        if (onChanged != null && !changeNotifier.isEmpty()) {
            onChanged.onChanged();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null or any other type before the same-reference check. Fields are
        // compared one by one, with rectangleAlign widened to float and the color compared by
        // sameObject.
        OuterShadow other = ObjectCasts.castTo(obj, OuterShadow.class);
        if (other == null)
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;
        return MiscUtils.sameFloat((float) rectangleAlign, (float) other.rectangleAlign) &&
                MiscUtils.sameDouble(blurRadius, other.blurRadius)             &&
                MiscUtils.sameFloat(direction, other.direction)                &&
                MiscUtils.sameDouble(distance, other.distance)                 &&
                MiscUtils.sameDouble(skewHorizontal, other.skewHorizontal)     &&
                MiscUtils.sameDouble(skewVertical, other.skewVertical)         &&
                MiscUtils.sameObject(Boolean.valueOf(rotateWithShape), Boolean.valueOf(other.rotateWithShape)) &&
                MiscUtils.sameDouble(scaleHorizontal, other.scaleHorizontal)   &&
                MiscUtils.sameDouble(scaleVertical, other.scaleVertical)       &&
                MiscUtils.sameObject(shadowColor, other.shadowColor);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Creates a shallow copy of this instance
     */
    protected Object memberwiseClone() {
        // Uses Object.clone for a field-by-field copy. Because the class implements Cloneable,
        // CloneNotSupportedException should not occur; if it does, it is rethrown unchecked.
        try {
            OuterShadow clone = (OuterShadow) super.clone();

            if (shadowColor != null)
                clone.shadowColor.copyFrom((IColorFormat) shadowColor);

            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
