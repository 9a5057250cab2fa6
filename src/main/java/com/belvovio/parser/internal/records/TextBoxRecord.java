/*
 * Variable-size record, type id 84, that wraps a text string, a font and a position into a
 * TextRecord and sizes itself as a 36-byte header plus that block. Point inputs end in the
 * IntPoint constructor. Extent and Rectangle2 inputs end in the five-argument Rectangle2
 * constructor. Each builds textBlock before computing size.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class TextBoxRecord extends Record {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord header = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord();
    /**
     * version, scaleX and scaleY keep these defaults, since no constructor here changes them.
     */
    public long version = 2;
    public float scaleX = 0.0f;
    public float scaleY = 0.0f;
    public com.belvovio.parser.internal.lib.render.core.internal.emf.TextRecord textBlock = new com.belvovio.parser.internal.lib.render.core.internal.emf.TextRecord();

    public TextBoxRecord() {
        super(84L, 0);
    }

    /**
     * Size is only known once textBlock exists, so the text block is built before size is set.
     */
    public TextBoxRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, IntPoint point) {
        this();
        // HEADER_SIZE is also passed to TextRecord, so the record and its text block use the same
        // 36.
        textBlock = new com.belvovio.parser.internal.lib.render.core.internal.emf.TextRecord(text, font, point.copy(), HEADER_SIZE);
        size = HEADER_SIZE + textBlock.size();
    }

    /**
     * A float point is converted by IntPoint.fromFloor before delegating to the IntPoint
     * constructor.
     */
    public TextBoxRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, PointF2 point) {
        this(text, font, IntPoint.fromFloor(point.copy()).copy());
    }

    /**
     * Without an explicit alignment flag, rectangle and extent inputs default it to true.
     */
    public TextBoxRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, Rectangle2 rect, long horizontal) {
        this(text, font, rect.copy(), horizontal, true);
    }

    public TextBoxRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, Extent extent, long horizontal) {
        this(text, font, extent.copy(), horizontal, true);
    }

    /**
     * An Extent is turned into a Rectangle2 through Rectangle2.fromExtent, so a single constructor
     * builds the rectangle-based text block.
     */
    public TextBoxRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, Extent extent, long horizontal, boolean alignment) {
        this(text, font, Rectangle2.fromExtent(extent.copy()).copy(), horizontal, alignment);
    }

    public TextBoxRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, Rectangle2 rect, long horizontal, boolean alignment) {
        this();
        textBlock = new com.belvovio.parser.internal.lib.render.core.internal.emf.TextRecord(text, font, rect.copy(), horizontal, HEADER_SIZE, alignment);
        // For a text block whose size() is 64, size becomes 36 + 64 = 100.
        size = HEADER_SIZE + textBlock.size();
    }

    private static final int HEADER_SIZE = 36;
}
