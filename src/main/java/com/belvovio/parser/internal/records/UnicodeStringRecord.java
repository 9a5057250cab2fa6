/*
 * Variable-size record, type id 108, holding text encoded by Encoding2.getUnicode() together with
 * its measured layout size in rank and depth, its flags and an anchor rectangle. Point inputs
 * reach the IntPoint constructor, and Extent or Rectangle2 inputs reach the five-argument
 * Rectangle2 constructor. Both set flags, then call setText to fill byteCount, textBytes and
 * padding, then measure the text through font.context and TextLayoutHelper. They compute size
 * last, because it depends on both flags and the encoded text.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class UnicodeStringRecord extends Record {
    public int rank = 0;
    public int depth = 0;
    public long byteCount = 0;
    /**
     * This CLIPPED default is overwritten by computeFlags in every non-default constructor.
     */
    public long flags = com.belvovio.parser.internal.vendor.imaging.core.internal.constants.ChunkFlags.CLIPPED;
    public long mode = 2;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord anchor = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord();
    public byte[] textBytes = new byte[0];
    /**
     * Number of bytes needed after textBytes to reach a multiple of 4; setText sets it.
     */
    public int padding = 0;

    public UnicodeStringRecord() {
        super(108L, 0);
    }

    public UnicodeStringRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, PointF2 point) {
        this(text, font, IntPoint.fromFloor(point.copy()).copy());
    }

    public UnicodeStringRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, IntPoint point) {
        this();
        // computeFlags(false, true) returns 0, so a point-anchored string carries no flags, and
        // anchor keeps its default RectRecord.
        flags = computeFlags(false, true);
        setText(text);
        long horizontal = 0;
        // The layout area starts at the point and uses Integer.MAX_VALUE for width and height, so
        // the measurement is not limited by a box.
        Rectangle2 targetRectangle = new Rectangle2(point.getX(), point.getY(), Integer.MAX_VALUE, Integer.MAX_VALUE);
        Extent destination = Extent.fromRectangle(targetRectangle).copy();
        // Alignment code 0 is decoded for measureText and then passed again to computeBounds; the
        // X and Y of the result become rank and depth.
        IntPoint textBoxSize = com.belvovio.parser.internal.c.a.b.internal.geometry.TextLayoutHelper.computeBounds(font.context.measureText(text, font.getBounds(), destination, com.belvovio.parser.internal.c.a.b.internal.geometry.TextLayoutHelper.decodeAlignment(horizontal)), horizontal).copy();
        rank = textBoxSize.getX();
        depth = textBoxSize.getY();
        size = computeSize();
    }

    public UnicodeStringRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, Extent extent, long horizontal) {
        this(text, font, extent.copy(), horizontal, true);
    }

    public UnicodeStringRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, Rectangle2 rectangle, long horizontal) {
        this(text, font, rectangle.copy(), horizontal, true);
    }

    public UnicodeStringRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, Extent extent, long vertical, boolean horizontal) {
        this(text, font, Rectangle2.fromExtent(extent.copy()).copy(), vertical, horizontal);
    }

    public UnicodeStringRecord(String text, com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font, Rectangle2 rectangle, long alignment, boolean horizontal) {
        this();
        anchor = new com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord(rectangle.copy());
        // CLIPPED is set only when horizontal is false; when it is true the flags are 0.
        flags = computeFlags(true, horizontal);
        setText(text);
        // Only the rectangle's left and top are used for measurement, with width and height
        // replaced by Integer.MAX_VALUE, while anchor keeps the full rectangle.
        Extent destination = Extent.fromRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(), Integer.MAX_VALUE, Integer.MAX_VALUE)).copy();
        IntPoint textBoxSize = com.belvovio.parser.internal.c.a.b.internal.geometry.TextLayoutHelper.computeBounds(font.context.measureText(text, font.getBounds(), destination, com.belvovio.parser.internal.c.a.b.internal.geometry.TextLayoutHelper.decodeAlignment(alignment)), alignment).copy();
        rank = textBoxSize.getX();
        depth = textBoxSize.getY();
        size = computeSize();
    }

    public int computeSize() {
        // With flags lacking NO_RECT, 6 text bytes and padding 2, the result is 52 + 6 + 2 = 60;
        // with NO_RECT set it would be 36 + 6 + 2 = 44.
        int size = 52;
        // the 16-byte bounds are left out when NO_RECT is set
        if (0 != (flags & com.belvovio.parser.internal.vendor.imaging.core.internal.constants.ChunkFlags.NO_RECT)) {
            size -= 16;
        }
        return size + textBytes.length + padding;
    }

    /**
     * Must run before computeSize, since size depends on textBytes and padding. For example, 6
     * encoded bytes give 6 % 4 = 2 and padding 2, while 8 bytes give padding 0. A null text throws
     * NullPointerException at text.length().
     */
    private void setText(String text) {
        // byteCount comes from the character count of text, not from textBytes.length.
        byteCount = com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.castTo(text.length(), 9);
        textBytes = com.belvovio.parser.internal.vendor.imaging.core.internal.ms.System.Text.Encoding2.getUnicode().getBytes(text);
        // pad the text bytes to a 4-byte boundary
        padding = (0 == textBytes.length % 4) ? 0 : (4 - textBytes.length % 4);
    }

    /**
     * Returns CLIPPED only when computeBounds is true and horizontal is false; every other
     * combination returns 0.
     */
    private long computeFlags(boolean computeBounds, boolean horizontal) {
        long value = 0;
        value |= (!horizontal && computeBounds) ? com.belvovio.parser.internal.vendor.imaging.core.internal.constants.ChunkFlags.CLIPPED : 0;
        return value;
    }
}
