/*
 * A property value made of two components: a true value, which supplies the CSS value, alignment
 * and offsets, and a false value, which is a keyword. setComponent stores the components under ids
 * 2048 and 1024, and getComponent reads them back. Once markCached has set the cached flag,
 * setComponent throws. equals compares both components by identity, and hashCode is computed once
 * and then kept. The nested Resolver creates empty instances and returns BinaryRecordBase values
 * unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css.ComponentHolder;
import com.belvovio.parser.internal.c.a.s.internal.css.CssLength;
import com.belvovio.parser.internal.c.a.s.internal.css.CssValue;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Length value that dependant on condition.
 */
public class CondLengthValue extends PropertyValue implements ComponentHolder {
    private PropertyValue trueValue;
    private KeywordValue falseValue;
    /**
     * Set only by markCached; once it is true, setComponent rejects every change.
     */
    private boolean cached = false;
    /**
     * -1 means the hash has not been computed yet; a computed hash that happens to equal -1 is
     * computed again on each call.
     */
    private int hash = -1;

    @Override
    public void setComponent(int component, PropertyValue value, boolean isDefault) {
        if (this.cached) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("CondLengthProperty.setComponent() called on a cached value!");
        } else {
            // Component ids other than 2048 and 1024 are ignored. The 1024 slot is cast to
            // KeywordValue, so a value of any other type throws ClassCastException.
            if (component == 2048) {
                this.trueValue = value;
            } else if (component == 1024) {
                this.falseValue = (KeywordValue)value;
            }

        }
    }

    @Override
    public PropertyValue getComponent(int component) {
        if (component == 2048) {
            return this.trueValue;
        } else {
            return component == 1024 ? this.falseValue : null;
        }
    }

    public boolean isNoneValue() {
        // True when the kind of the false keyword is 32; toString quotes the keyword text in that
        // case. The false component must be set before this is called.
        return this.falseValue.getKind() == 32;
    }

    public int getIntValue() {
        return this.trueValue.asValue().getAlignment();
    }

    public int getValueFor(CssLength length) {
        return this.trueValue.asValue().getOffset(length);
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{"CondLength[", this.trueValue.getSource().toString(), ", ", this.isNoneValue() ? StringHelper.quote(this.falseValue.toString()) : this.falseValue.toString(), "]"});
    }

    @Override
    public CondLengthValue markCached() {
        // Only a true value that reports isAuto sets the cached flag; in every case the same
        // instance is returned.
        if (this.trueValue.asValue().isAuto()) {
            this.cached = true;
            return this;
        } else {
            return this;
        }
    }

    @Override
    public CssValue asValue() {
        return this.trueValue.asValue();
    }

    @Override
    public Object getSource() {
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            CondLengthValue other = ObjectCasts.castTo(obj, CondLengthValue.class);
            // Components are compared with ==, so two instances whose components are equal but
            // distinct objects are not equal.
            return other != null ? this.trueValue == other.trueValue && this.falseValue == other.falseValue : false;
        }
    }

    @Override
    public int hashCode() {
        if (this.hash == -1) {
            // Combines both components with the usual 17/37 scheme; a null component adds 0.
            int result = 17;
            result = 37 * result + (this.trueValue == null ? 0 : this.trueValue.hashCode());
            result = 37 * result + (this.falseValue == null ? 0 : this.falseValue.hashCode());
            this.hash = result;
        }

        return this.hash;
    }

    public static class Resolver extends ResolverBase {
        public Resolver(int propertyId) {
            super(propertyId);
        }

        @Override
        public PropertyValue create() {
            return new CondLengthValue();
        }

        @Override
        public PropertyValue transformValue(PropertyValue value, ElementNode node, LayoutKey layoutKey) {
            // BinaryRecordBase values are kept as they are; all other values go through the base
            // resolver's conversion.
            if (ObjectCasts.isInstanceOf(value, BinaryRecordBase.class)) {
                return value;
            } else {
                return super.transformValue(value, node, layoutKey);
            }
        }
    }
}
