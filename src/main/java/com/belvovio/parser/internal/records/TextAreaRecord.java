/*
 * Fixed 24-byte record, type id 43, whose only content is a rectangle anchor.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class TextAreaRecord extends Record {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord anchor = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord();

    public TextAreaRecord() {
        super(43L, 24);
    }

    /**
     * Both anchor constructors pass a copy() of the argument into a new RectRecord, replacing the
     * default anchor. The size stays at the 24 set by the no-argument constructor, whatever the
     * rectangle holds.
     */
    public TextAreaRecord(Rectangle2 anchor) {
        this();
        this.anchor = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord(anchor.copy());
    }

    public TextAreaRecord(Extent anchor) {
        this();
        this.anchor = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord(anchor.copy());
    }
}
