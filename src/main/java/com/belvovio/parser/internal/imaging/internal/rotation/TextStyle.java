/*
 * Holds one set of character and paragraph formatting values behind the GraphicsState2 accessors,
 * with defaults fixed in the constructor. Most fields have public setters. Alignment and level
 * have private setters and change only through applyAlignment and applyLevel. Copying values from
 * another frame and comparing against one are delegated to ParagraphOps, so which fields take part
 * in applyStyle and matchesStyle is decided there rather than here.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ParagraphOps;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextFrame;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;

public class TextStyle implements GraphicsState2 {
    private int indent;
    private int rightIndent;
    private int spaceBefore;
    private double fontSize;
    /**
     * Has no public setter; applyAlignment is its only writer, and it is never set in the
     * constructor, so it starts at 0.
     */
    private int alignment;
    private boolean underline;
    private double lineSpacing;
    private Color2 foregroundColor = new Color2();
    private Color2 backgroundColor = new Color2();
    private boolean strikeout;
    private boolean doubleUnderline;
    private boolean superscript;
    private boolean subscript;
    private boolean smallCaps;
    private int kerning;
    /**
     * Not set by the constructor, so it stays 0.0 until setScale is called.
     */
    private double scale;
    private int tracking;
    private boolean wordWrap;
    private boolean hidden;
    private boolean visible;
    /**
     * Written only through applyLevel; starts at 0.
     */
    private int level;
    private double width;
    private double height;
    private boolean selected;

    /**
     * Constructor defaults are font size 12, underline on, line spacing and both indents 0, space
     * before 1, a black foreground over a transparent background, word wrap on, visible off, and
     * width and height 1. Alignment, kerning, tracking and level keep 0, scale keeps 0.0, and
     * smallCaps and subscript keep false.
     */
    public TextStyle() {
        this.setFontSize(12);
        this.setUnderline(true);
        this.setLineSpacing(0);
        this.setIndent(0);
        this.setRightIndent(0);
        this.setSpaceBefore(1);
        this.setForegroundColor(Color2.getBlack().Clone());
        this.setBackgroundColor(Color2.getTransparent().Clone());
        this.setStrikeout(false);
        this.setDoubleUnderline(false);
        this.setSuperscript(false);
        this.setWordWrap(true);
        this.setHidden(false);
        this.setVisible(false);
        this.setSelected(false);
        this.setWidth(1);
        this.setHeight(1);
    }

    @Override
    public final double getFontSize() {
        return fontSize;
    }

    @Override
    public final void setFontSize(double value) {
        fontSize = value;
    }

    @Override
    public final int getAlignment() {
        return alignment;
    }

    private void setAlignment(int value) {
        alignment = value;
    }

    @Override
    public final boolean isUnderline() {
        return underline;
    }

    @Override
    public final void setUnderline(boolean value) {
        underline = value;
    }

    @Override
    public final double getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public final void setLineSpacing(double value) {
        lineSpacing = value;
    }

    @Override
    public final int getIndent() {
        return indent;
    }

    @Override
    public final void setIndent(int value) {
        indent = value;
    }

    @Override
    public final int getRightIndent() {
        return rightIndent;
    }

    @Override
    public final void setRightIndent(int value) {
        rightIndent = value;
    }

    @Override
    public final int getSpaceBefore() {
        return spaceBefore;
    }

    @Override
    public final void setSpaceBefore(int value) {
        spaceBefore = value;
    }

    @Override
    public final Color2 getForegroundColor() {
        // Colors are passed through Clone() when read and when stored, both here and for the
        // background.
        return foregroundColor.Clone();
    }

    @Override
    public final void setForegroundColor(Color2 value) {
        foregroundColor = value.Clone();
    }

    @Override
    public final Color2 getBackgroundColor() {
        return backgroundColor.Clone();
    }

    @Override
    public final void setBackgroundColor(Color2 value) {
        backgroundColor = value.Clone();
    }

    @Override
    public final boolean isStrikeout() {
        return strikeout;
    }

    @Override
    public final void setStrikeout(boolean value) {
        strikeout = value;
    }

    @Override
    public final boolean isDoubleUnderline() {
        return doubleUnderline;
    }

    @Override
    public final void setDoubleUnderline(boolean value) {
        doubleUnderline = value;
    }

    @Override
    public final boolean isSuperscript() {
        return superscript;
    }

    @Override
    public final void setSuperscript(boolean value) {
        superscript = value;
    }

    @Override
    public final boolean isSubscript() {
        return subscript;
    }

    @Override
    public final void setSubscript(boolean value) {
        subscript = value;
    }

    @Override
    public final boolean isSmallCaps() {
        return smallCaps;
    }

    @Override
    public final void setSmallCaps(boolean value) {
        smallCaps = value;
    }

    @Override
    public final int getKerning() {
        return kerning;
    }

    @Override
    public final void setKerning(int value) {
        kerning = value;
    }

    @Override
    public final double getScale() {
        return scale;
    }

    @Override
    public final void setScale(double value) {
        scale = value;
    }

    @Override
    public final int getTracking() {
        return tracking;
    }

    @Override
    public final void setTracking(int value) {
        tracking = value;
    }

    @Override
    public final boolean isWordWrap() {
        return wordWrap;
    }

    @Override
    public final void setWordWrap(boolean value) {
        wordWrap = value;
    }

    @Override
    public final boolean isHidden() {
        return hidden;
    }

    @Override
    public final void setHidden(boolean value) {
        hidden = value;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public final int getLevel() {
        return level;
    }

    private void setLevel(int value) {
        level = value;
    }

    @Override
    public final double getWidth() {
        return width;
    }

    @Override
    public final void setWidth(double value) {
        width = value;
    }

    @Override
    public final double getHeight() {
        return height;
    }

    @Override
    public final void setHeight(double value) {
        height = value;
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final void setSelected(boolean value) {
        selected = value;
    }

    /**
     * The argument is cast to GraphicsState2 before ParagraphOps.copyGraphicsState is called, so a
     * TextFrame that does not implement that interface raises ClassCastException.
     */
    @Override
    public final void applyStyle(TextFrame style) {
        ParagraphOps.copyGraphicsState(this, (GraphicsState2) style);
    }

    @Override
    public final boolean matchesStyle(TextFrame style) {
        // The result depends entirely on ParagraphOps.framesEqual; this class adds no comparison
        // of its own.
        return ParagraphOps.framesEqual(this, style);
    }

    @Override
    public final void applyAlignment(int align) {
        // Public route to the private alignment setter. The value is stored as given, with no
        // range check.
        setAlignment(align);
    }

    @Override
    public final void applyLevel(int depth) {
        // Public route to the private level setter. As with alignment, the depth is stored
        // unchecked.
        setLevel(depth);
    }
}
