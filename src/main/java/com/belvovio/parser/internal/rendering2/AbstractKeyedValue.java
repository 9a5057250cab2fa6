/*
 * Gives color stops an identity based only on their key. Two instances are equal when they are of
 * the same class and report the same key, and that key is also the hash code. normalize returns
 * its input unchanged.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

abstract class AbstractKeyedValue implements ColorStop {
    @Override
    public Color2 normalize(Color2 value) {
        return value;
    }

    @Override
    public abstract int getKey();

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!NodeUtils.isSameClass(this, obj)) {
            return false;
        } else {
            AbstractKeyedValue other = (AbstractKeyedValue) obj;
            return other.getKey() == this.getKey();
        }
    }

    @Override
    public int hashCode() {
        return this.getKey();
    }
}
