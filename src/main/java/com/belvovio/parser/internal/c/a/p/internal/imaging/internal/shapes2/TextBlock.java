/*
 * A shape made of text with a size, a font and an optional string. Its bounds are simply its
 * position and stored size; the text is not measured here. Visitors reach it through
 * visitTextBlock.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.vendor.shared.core.internal.system.TypeMarker;

@TypeMarker
public class TextBlock extends Shape2 {
    /**
     * Created once when the class loads and shared by every instance that keeps the default font.
     */
    private static final TextMeasurer2 DEFAULT_FONT = FontFactory.getInstance().create("Times New Roman", 12.0f, 0);
    private TextMeasurer2 font = DEFAULT_FONT;
    private SizeF2 size = new SizeF2();
    /**
     * Null until setText is called.
     */
    private String text;

    public SizeF2 getSize() {
        return this.size;
    }

    public void copySizeTo(SizeF2 size) {
        size.copyTo(this.size);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public TextMeasurer2 getFont() {
        return this.font;
    }

    public void setFont(TextMeasurer2 value) {
        this.font = value;
    }

    /**
     * Both the position and the size are copied, so the caller's objects stay separate from this
     * block.
     */
    public TextBlock(PointF3 position, String name, SizeF2 size) {
        super(position.copy(), name);
        size.copyTo(this.size);
    }

    public TextBlock() {
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible()) {
            visitor.visitTextBlock(this);
        }
    }

    @Override
    public RectangleF2 getBounds() {
        // Example: a position of (10, 20) with a size of 50 by 12 gives that rectangle, whatever
        // the text or font.
        return new RectangleF2(getPosition(), this.size);
    }
}
