/*
 * Holds one fixed-size record with type id 42 and size 24, whose only content is a rectangle
 * anchor.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class AreaRecord extends Record {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord anchor = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord();

    public AreaRecord() {
        super(42L, 24);
    }

    /**
     * Both anchor constructors pass a copy() of the argument into a new RectRecord. The size stays
     * at the 24 set by the no-argument constructor.
     */
    public AreaRecord(Extent anchor) {
        this();
        this.anchor = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord(anchor.copy());
    }

    public AreaRecord(Rectangle2 anchor) {
        this();
        this.anchor = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord(anchor.copy());
    }
}
