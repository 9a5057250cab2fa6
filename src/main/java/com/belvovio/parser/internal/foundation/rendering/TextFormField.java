/*
 * A text input field element. It holds a location and size, the real and masked text, a maximum
 * length, a font, a Color kept as justification, a rotation and a read-only flag. Visitors reach
 * it through visitFormFieldText. The location constructor widens the field on both sides. Display
 * text is routed to either the real or the masked string depending on the masked flag.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.core.embedded.document.internal.graphics.PointF;
import com.belvovio.parser.internal.core.embedded.document.internal.graphics.RectangleF;
import com.belvovio.parser.internal.core.embedded.document.internal.graphics.SizeF;
import com.belvovio.parser.internal.core.embedded.document.internal.ms.System.Serializable;
import com.belvovio.parser.internal.core.embedded.document.internal.textlayout2.Color;
import com.belvovio.parser.internal.core.embedded.document.internal.textlayout2.FontMetrics;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

@Serializable
public class TextFormField extends ContentElement {
    private String text = "";
    private String maskedText = "";
    private SizeF bounds = SizeF.EMPTY.copy();
    private boolean masked;
    private int maxLength = 0;
    private Color justification = Color.DEFAULT;
    /**
     * Static fields are initialized before any instance field, so every field starts with the
     * shared default font created once at class load.
     */
    private FontMetrics font = DEFAULT_FONT;
    private static final int DEFAULT_FLAGS = 0;
    private static final FontMetrics DEFAULT_FONT = FontFactory.getInstance()
            .create("Times New Roman", 12.0F, DEFAULT_FLAGS);
    private boolean readOnly = false;
    private float rotation = 0;

    public TextFormField(PointF location, String name, SizeF size, boolean masked) {
        // Widen the field slightly and shift it left by half of the extra width
        super(new PointF(location.getX() - 1.75f, location.getY()), name);
        // The width grows by 3.5 and the x shifts left by 1.75, adding the same margin on each
        // side. For example, x 100 and width 50 become x 98.25 and width 53.5, so the right edge
        // moves from 150 to 151.75.
        this.bounds = new SizeF(size.getWidth() + 3.5f, size.getHeight());
        this.masked = masked;
    }

    public TextFormField(Point2D.Float location, String name, Dimension2D size, boolean masked) {
        this(PointF.fromPoint2D(location), name, SizeF.fromDimension2D(size), masked);
    }

    /**
     * Leaves text empty, the size from SizeF.EMPTY, and the origin as the superclass sets it.
     */
    public TextFormField() {
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitFormFieldText(this);
    }

    public boolean isMasked() {
        return masked;
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDisplayText() {
        return masked ? maskedText : text;
    }

    /**
     * While masked, writes go only to maskedText, leaving the real text unchanged.
     */
    public void setDisplayText(String value) {
        if (masked) {
            maskedText = value;
        } else {
            text = value;
        }
    }

    public FontMetrics getFont() {
        return font;
    }

    public void setFont(FontMetrics font) {
        this.font = font;
    }

    public SizeF getSize() {
        return bounds;
    }

    /**
     * Passes the given size to copySizeTo on the held size object, the same object getSize
     * returns.
     */
    public void setBounds(SizeF value) {
        value.copySizeTo(bounds);
    }

    public Color getJustification() {
        return justification;
    }

    public void setJustification(Color justification) {
        this.justification = justification;
    }

    @Override
    public RectangleF getBounds() {

        // Builds a new rectangle from the current origin and size on each call.
        return new RectangleF(getOrigin().copy(), getSize().copy());
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
