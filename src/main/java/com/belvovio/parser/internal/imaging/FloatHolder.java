/*
 * Holds a single mutable float behind a getter and setter, marked with the Serializable2
 * annotation.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.shaded.graphics.lib.internal.core.Serializable2;

@Serializable2
public class FloatHolder {
    private float value;

    public final float getValue() {
        return this.value;
    }

    public final void setValue(float value) {
        this.value = value;
    }
}
