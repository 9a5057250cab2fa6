/*
 * Abstract base whose cloneT delegates to copy, so each subclass implements only copy.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

public abstract class Shape2 implements IGenericCloneable {
    public abstract Shape2 copy();

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
