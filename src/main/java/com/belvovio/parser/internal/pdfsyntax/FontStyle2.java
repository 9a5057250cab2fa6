/*
 * A mutable set of text style settings that can be copied and compared by value. The no-argument
 * constructor turns on visible, shadowed and shaded and leaves every other field at zero or false.
 * The copy constructor takes over every field. Equality runs through the static equalStyles, which
 * both equals and differ call. hashCode mixes the weight, the whole part of the size and the four
 * flag bits that getFlagBits packs. The color is only ever stored or handed out through
 * Color.Clone().
 */
package com.belvovio.parser.internal.pdfsyntax;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.ported.shared.core.internal.util.ObjectsHelper;

public class FontStyle2 {
    private int weight;
    private double size;
    private boolean visible;
    private double spacing;
    private double lineSpacing;
    private int kerning;
    private boolean shadowed;
    private int leading;
    private int baseline;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private int charSpacing;
    /**
     * Starts as a default Color so that getColor works before setColor is called; setColor(null)
     * throws NullPointerException on value.Clone().
     */
    private Color color = new Color();
    private boolean shaded;
    private boolean highlighted;
    private boolean wrapped;
    private boolean selected;
    private boolean inherited;

    public FontStyle2() {
        visible = true;
        shadowed = true;
        shaded = true;
    }

    /**
     * value must not be null; the color is taken through setColor, so it passes through Clone()
     * like any other write.
     */
    public FontStyle2(FontStyle2 value) {
        visible = value.visible;
        selected = value.selected;
        shadowed = value.shadowed;
        bold = value.bold;
        italic = value.italic;
        inherited = value.inherited;
        shaded = value.shaded;
        strikeout = value.strikeout;
        highlighted = value.highlighted;
        underline = value.underline;
        lineSpacing = value.lineSpacing;
        setColor(value.getColor());
        charSpacing = value.charSpacing;
        weight = value.weight;
        baseline = value.baseline;
        size = value.size;
        leading = value.leading;
        spacing = value.spacing;
        kerning = value.kerning;
        wrapped = value.wrapped;
    }

    /**
     * The reference check comes first, so two nulls or the same object give true, and exactly one
     * null gives false. charSpacing, baseline and inherited are not compared, so styles that
     * differ only there count as equal. Doubles are compared with ==, so a size of 0.0 equals
     * -0.0, but two distinct styles holding NaN never match.
     */
    public static boolean equalStyles(FontStyle2 f1, FontStyle2 f2) {
        if (ObjectsHelper.referenceEquals(f1, f2)) {
            return true;
        }

        if (f1 == null || f2 == null) {
            return false;
        }

        return f1.shadowed == f2.shadowed && f1.visible == f2.visible && f1.bold == f2.bold && f1.italic == f2.italic && f1.shaded == f2.shaded && f1.strikeout == f2.strikeout && f1.underline == f2.underline && f1.lineSpacing == f2.lineSpacing && Color.op_Equality(f1.getColor(), f2.getColor()) && f1.weight == f2.weight && f1.size == f2.size && f1.leading == f2.leading && f1.kerning == f2.kerning && f1.spacing == f2.spacing && f1.highlighted == f2.highlighted && f1.wrapped == f2.wrapped && f1.selected == f2.selected;
    }

    /**
     * Plain negation of equalStyles, with the same null rules.
     */
    public static boolean differ(FontStyle2 f1, FontStyle2 f2) {
        return !equalStyles(f1, f2);
    }

    @Override
    public boolean equals(Object value) {
        if (value == this) {
            return true;
        }

        if (!(value instanceof FontStyle2)) {
            return false;
        }

        return equalStyles(this, (FontStyle2) value);
    }

    @Override
    public int hashCode() {
        // Uses only fields that equalStyles compares, so equal styles hash alike. Example: weight
        // 400, size 12.5 (cut to 12), and bold plus italic (flags 3, shifted to 196608) give 400 ^
        // 12 ^ 196608 = 197020.
        return weight ^ (int) size ^ ((int) (getFlagBits()) << 16);
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int value) {
        weight = value;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double value) {
        size = value;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public double getSpacing() {
        return spacing;
    }

    public void setSpacing(double value) {
        spacing = value;
    }

    public double getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(double value) {
        lineSpacing = value;
    }

    public int getKerning() {
        return kerning;
    }

    public void setKerning(int value) {
        kerning = value;
    }

    public boolean getShadowed() {
        return shadowed;
    }

    public void setShadowed(boolean value) {
        shadowed = value;
    }

    public int getLeading() {
        return leading;
    }

    public void setLeading(int value) {
        leading = value;
    }

    public int getBaseline() {
        return baseline;
    }

    public void setBaseline(int value) {
        baseline = value;
    }

    public boolean getBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    public boolean getItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public boolean getUnderline() {
        return underline;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    public boolean getStrikeout() {
        return strikeout;
    }

    public void setStrikeout(boolean value) {
        strikeout = value;
    }

    public int getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(int value) {
        charSpacing = value;
    }

    public Color getColor() {
        return color.Clone();
    }

    public void setColor(Color value) {
        color = value.Clone();
    }

    public boolean getShaded() {
        return shaded;
    }

    public void setShaded(boolean value) {
        shaded = value;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
    }

    public boolean getWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean value) {
        wrapped = value;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    /**
     * Packs the four decorations into the low four bits: bold 1, italic 2, underline 4, strikeout
     * 8. Bold with underline gives 5, and hashCode shifts this value 16 bits up.
     */
    public int getFlagBits() {
        int ret = 0;

        if (bold) {
            ret |= 0x1;
        }

        if (italic) {
            ret |= 0x2;
        }

        if (underline) {
            ret |= 0x4;
        }

        if (strikeout) {
            ret |= 0x8;
        }

        return ret;
    }

    public boolean getInherited() {
        return inherited;
    }

    public void setInherited(boolean value) {
        inherited = value;
    }
}
