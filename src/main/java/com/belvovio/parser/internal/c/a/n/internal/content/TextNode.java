/*
 * Text shape that records a font, a width-and-height box, an enabled flag and an arbitrary tag on
 * top of a Shape2 location. createPath turns the inherited getColor() point and the box into a
 * Rectangle3. accept does nothing, so visitors skip text nodes.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.export.html.render.internal.drawing.Font2;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;

public class TextNode extends Shape2 {

    /**
     * Every node starts with the same shared Font2, which is created once for the class at 12
     * points.
     */
    private Font2 font = DEFAULT_FONT;
    private Size2 transform = Size2.EMPTY.copy();
    private boolean enabled = false;
    private Object tag;
    private static final Font2 DEFAULT_FONT = FontFactory.getInstance().createFont("Times New Roman",
            12F, 0);

    /**
     * Gets or sets font of the text line.
     */
    public Font2 getFont() {
        return this.font;
    }

    public void setFont(Font2 font) {
        this.font = font;
    }

    @Override
    public Rectangle3 createPath() {
        return new Rectangle3(getColor().getX(), getColor().getY(),
                transform.getWidth(), transform.getHeight());
    }

    /**
     * Gets the transform rectangular box width and height.
     */
    public Size2 getTransform() {
        return this.transform;
    }

    public void setTransform(Size2 value) {
        value.copyTo(this.transform);
    }

    /**
     * Determines whether text is enabled or not.
     */

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * User associated value
     */
    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    public TextNode(PointF2 location, Size2 transform, boolean enabled) {
        // The location is copied for the superclass with an empty second argument, and the box is
        // written into the node's own Size2 through copyTo.
        super(location.copy(), "");
        transform.copyTo(this.transform);
        this.enabled = enabled;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
    }
}
