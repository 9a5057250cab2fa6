/*
 * Extends ExtLogFont with one VariationAxes field. The copy constructor takes the base values from
 * an existing ExtLogFont and leaves the design vector null until setDesignVector runs. Equality
 * and hashing add the design vector on top of the inherited ExtLogFont comparison and hash.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class MultipleMasterFont extends ExtLogFont {
    /**
     * Passes source to the ExtLogFont constructor and then sets full name, style, script and
     * panose again from source through the setters; source must be non-null since its getters are
     * called.
     */
    public MultipleMasterFont(ExtLogFont source) {
        super(source);

        this.setFullName(source.getFullName());
        this.setStyle(source.getStyle());
        this.setScript(source.getScript());
        this.setPanose(source.getPanose());
    }

    private VariationAxes designVector;

    public final VariationAxes getDesignVector() {
        return this.designVector;
    }

    public final void setDesignVector(VariationAxes value) {
        this.designVector = value;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, DesignVector: {1}", new Object[]{super.toString(), getDesignVector()});
    }

    protected final boolean sameValuesAs(MultipleMasterFont other) {
        return super.equalsFields(other)
                && ObjectUtils.referenceOrEquals(this.designVector, other.designVector);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.sameValuesAs((MultipleMasterFont) obj);
    }

    /**
     * Combines the inherited hash with the design vector as h * 397 ^ vectorHash, a null vector
     * contributing 0, so fonts that differ only in design vector usually hash differently.
     */
    @Override
    public int hashCode() {
        return (super.hashCode()) * 397 ^ ((this.designVector != null) ? this.designVector.hashCode() : 0);
    }
}
