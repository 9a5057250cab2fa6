/*
 * A text item with a position, an integer font size and a string, all fixed except the position.
 * When visited it calls visitText, and TransformCalculator counts only its position.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.vendor.shared.core.internal.system.TypeMarker;

@TypeMarker
public class TextElement extends ChildItem {
    private final int fontSize;
    private PointF3 position = PointF3.ZERO.copy();
    private final String text;

    public TextElement(PointF3 position, int fontSize, String text) {
        // Copies into the field's own point so that this element does not share the caller's
        // point.
        position.copyTo(this.position);
        this.fontSize = fontSize;
        this.text = text;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible()) {
            visitor.visitText(this);
        }
    }

    public PointF3 getPosition() {
        return this.position;
    }

    public void copyPositionTo(PointF3 position) {
        position.copyTo(this.position);
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public String getText() {
        return this.text;
    }
}
