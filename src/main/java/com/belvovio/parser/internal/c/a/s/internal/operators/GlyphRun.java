/*
 * Holds one decoded piece of text with its position, box size, font, rounded font size, colour,
 * spacing and style flags, as built for each glyph by TextShowOperator2 and handed to a glyph
 * sink.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontProgram;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class GlyphRun {

    private float x;
    private float y;
    private float width;
    private float height;
    private FontProgram font;
    private float fontSize;
    private String text;
    /**
     * The constructor always replaces this with the colour passed in, so this starting value is
     * never read.
     */
    private Color2 color = new Color2();
    private boolean bold;
    private boolean italic;
    private float spacing;

    public final float getX() {
        return x;
    }

    private void setX(float value) {
        x = value;
    }

    public final float getY() {
        return y;
    }

    private void setY(float value) {
        y = value;
    }

    public final float getWidth() {
        return width;
    }

    private void setWidth(float value) {
        width = value;
    }

    public final float getHeight() {
        return height;
    }

    private void setHeight(float value) {
        height = value;
    }

    public final FontProgram getFont() {
        return font;
    }

    private void setFont(FontProgram value) {
        font = value;
    }

    public final float getFontSize() {
        return fontSize;
    }

    private void setFontSize(float value) {
        fontSize = value;
    }

    public final String getText() {
        return text;
    }

    private void setText(String value) {
        text = value;
    }

    public final Color2 getColor() {
        return color.copy();
    }

    private void setColor(Color2 value) {
        color = value.copy();
    }

    public final boolean isBold() {
        return bold;
    }

    /**
     * Bold, italic and spacing have public setters and may change after construction; every other
     * value is set only by the constructor through private setters.
     */
    public final void setBold(boolean value) {
        bold = value;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final float getSpacing() {
        return spacing;
    }

    public final void setSpacing(float value) {
        spacing = value;
    }

    /**
     * The third argument is the height and the fourth the width, the reverse of the field order;
     * font size is rounded, so 11.6 is stored as 12.
     */
    public GlyphRun(float x, float y, float height, float width, String text, FontProgram font, float fontSize, Color2 color, float spacing) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
        setText(text);
        setFont(font);
        setFontSize((float) (MathHelper.round(fontSize)));
        setColor(color.copy());
        // TextShowOperator2 passes its computed text size here as the spacing.
        setSpacing(spacing);
    }

}
