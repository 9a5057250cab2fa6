/*
 * Holds the four page margins. Each starts at 0 in unit 1, which prints as cm, and the setters
 * reject null, so no getter ever returns null.
 */
package com.belvovio.parser.internal.pagelayout;

import com.belvovio.parser.internal.c.a.s.internal.validation.ArgumentChecks;

public class Margins {
    public Margins() {
        this.setLeft(new UnitValue(0, 1));
        this.setTop(new UnitValue(0, 1));
        this.setRight(new UnitValue(0, 1));
        this.setBottom(new UnitValue(0, 1));
    }
    
    private UnitValue left;
    
    public final UnitValue getLeft() {
        return this.left;
    }
    
    public final void setLeft(UnitValue value) {
        // Throws on null through ArgumentChecks; the same check guards every setter below.
        ArgumentChecks.ensureNotNull(value, "value");
        this.left = value;
    }
    
    private UnitValue top;
    
    public final UnitValue getTop() {
        return this.top;
    }
    
    public final void setTop(UnitValue value) {
        ArgumentChecks.ensureNotNull(value, "value");
        this.top = value;
    }
    
    private UnitValue right;
    
    public final UnitValue getRight() {
        return this.right;
    }
    
    public final void setRight(UnitValue value) {
        ArgumentChecks.ensureNotNull(value, "value");
        this.right = value;
    }
    
    private UnitValue bottom;
    
    public final UnitValue getBottom() {
        return this.bottom;
    }
    
    public final void setBottom(UnitValue value) {
        ArgumentChecks.ensureNotNull(value, "value");
        this.bottom = value;
    }
}
