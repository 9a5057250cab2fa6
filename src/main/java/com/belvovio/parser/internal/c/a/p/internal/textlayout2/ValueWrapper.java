/*
 * A Brush3 of kind 0 holding one Color2; both the constructor and the setter go through the null
 * check, so getValue never returns null.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

public class ValueWrapper extends Brush3 {
    private Color2 value;

    public ValueWrapper(Color2 value) {
        super(0);
        setValue(value);
    }

    public Color2 getValue() {
        return value;
    }

    public void setValue(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        this.value = value;
    }
}
