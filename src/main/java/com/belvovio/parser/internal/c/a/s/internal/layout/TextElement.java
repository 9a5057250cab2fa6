/*
 * A text shape with a primary and a fallback string, a font, a colour and a wrapping flag, whose
 * bounds are the origin plus a stored margin and never measure the text. The constructor shifts
 * the location 1.75 to the left and widens the given size by 3.5, so the margin exceeds the text
 * width by 1.75 on each side of the shifted start. ScaleVisitor.visitText later replaces the
 * origin with a scaled point.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.styles.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.styles.ChartSeries;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextElement extends NamedShape {
    private boolean wrapped;
    private int level = 0;
    private String text = StringHelper.EMPTY;
    private String fallbackText = StringHelper.EMPTY;
    private SizeF2 margin = SizeF2.EMPTY.copy();
    private ArgbColor fontStyle = ArgbColor.DEFAULT;
    private ChartSeries font = DEFAULT_FONT;
    /**
     * Shared by every instance that keeps the default font, as in ListElement2.
     */
    private static final ChartSeries DEFAULT_FONT = FontSettings.getInstance().createScaledFont("Times New Roman", 12.0f, 0);
    private boolean underlined = false;
    private float lineSpacing = 0.0f;

    public TextElement(PointF2 location, String name, SizeF2 size, boolean wrapped) {
        // For example, location (10, 5) with size 20×8 stores a margin of 23.5×8 and passes (8.25,
        // 5) to the base constructor.
        super(new PointF2(location.getX() - 1.75f, location.getY()), name);
        this.margin = new SizeF2(size.getWidth() + 3.5f, size.getHeight());
        this.wrapped = wrapped;
    }

    public TextElement() {
    }

    public final boolean isWrapped() {
        return this.wrapped;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String str) {
        this.text = str;
    }

    public final String getDisplayText() {
        // A wrapped element shows fallbackText instead of text.
        return this.wrapped ? this.fallbackText : this.text;
    }

    public final ChartSeries getFont() {
        return this.font;
    }

    public final void setFont(ChartSeries chartSeries) {
        this.font = chartSeries;
    }

    public final SizeF2 getMargin() {
        return this.margin;
    }

    public final void copyMarginTo(SizeF2 size) {
        size.copyFrom(this.margin);
    }

    public final ArgbColor getFontStyle() {
        return this.fontStyle;
    }

    public final boolean isUnderlined() {
        return this.underlined;
    }

    public final float getLineSpacing() {
        return this.lineSpacing;
    }

    @Override
    public RectangleF2 getBounds() {
        // Uses the margin as it is; with the no-argument constructor, the margin stays the initial
        // copy of SizeF2.EMPTY.
        return new RectangleF2(getOrigin().copy(), getMargin().copy());
    }
}
