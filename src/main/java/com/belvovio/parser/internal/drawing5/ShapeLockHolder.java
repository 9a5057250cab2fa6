/*
 * Stores a HeaderFooter3 shape lock and an ExtensionBase base lock, each exposed through a plain
 * getter and setter with no checks, alongside whatever ChartSeriesModel provides.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.HeaderFooter3;

class ShapeLockHolder extends ChartSeriesModel {
    private HeaderFooter3 shapeLock;
    private ExtensionBase baseLock;

    public HeaderFooter3 getShapeLock() {
        return shapeLock;
    }

    public void setShapeLock(HeaderFooter3 value) {
        shapeLock = value;
    }

    public ExtensionBase getBaseLock() {
        return baseLock;
    }

    public void setBaseLock(ExtensionBase value) {
        baseLock = value;
    }
}
