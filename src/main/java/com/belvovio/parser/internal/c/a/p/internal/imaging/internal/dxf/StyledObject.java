package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf;

/**
 * Base class for styled objects.
 */
public class StyledObject {

    /**
     * This field can be null until a fill is set.
     */
    private FillStyle fill;

    /**
     * Object filling style.
     */
    public final FillStyle getFill() {
        return fill;
    }

    public final void setFill(FillStyle value) {
        fill = value;
    }
}
