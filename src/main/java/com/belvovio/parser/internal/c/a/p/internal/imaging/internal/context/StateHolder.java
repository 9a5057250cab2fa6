/*
 * Adds a replaceable CloneableList to a RasterImage3. The list starts empty, and setState stores
 * whatever reference it is given without a null check.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage3;

public abstract class StateHolder extends RasterImage3 {
    private CloneableList state = new CloneableList();

    public final CloneableList getState() {
        return this.state;
    }

    public final void setState(CloneableList value) {
        this.state = value;
    }
}
