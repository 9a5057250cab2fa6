/*
 * Plain holder for nine theme style references, each read and replaced through its own getter and
 * setter pair. Nothing is validated, copied or derived: a setter stores the reference it receives,
 * null included, and the getter returns that same reference. Every field starts as null, so a
 * getter returns null until its setter has run.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Adds no behavior to ThemeStyleBase, and the fields are independent, so setting one never changes
 * another.
 */
class ThemeStyleSet extends ThemeStyleBase {
    /**
     * The declared field type, not the property name, decides what each pair accepts; for example,
     * the fill style pair holds a FontCollection2.
     */
    private com.belvovio.parser.internal.c.a.s.internal.markup.FontCollection2 fillStyle;
    private com.belvovio.parser.internal.c.a.s.internal.markup.CountedFills lineStyle;
    private com.belvovio.parser.internal.c.a.s.internal.markup.BorderCollection effectStyle;
    /**
     * gradientStyle and sceneStyle have distinct types, CellStyleList and CellStyleList2, so a
     * value meant for one cannot be assigned to the other.
     */
    private com.belvovio.parser.internal.c.a.s.internal.markup.CellStyleList gradientStyle;
    private com.belvovio.parser.internal.c.a.s.internal.markup.CellStyleList2 sceneStyle;
    private com.belvovio.parser.internal.c.a.s.internal.markup.DifferentialFormats shapeStyle;
    private com.belvovio.parser.internal.c.a.s.internal.markup.WorkbookStyles accentStyle;
    private com.belvovio.parser.internal.c.a.s.internal.markup.ColorPalette2 fontStyle;
    private com.belvovio.parser.internal.c.a.s.internal.markup.ExtListElement colorStyle;

    public com.belvovio.parser.internal.c.a.s.internal.markup.FontCollection2 getFillStyle() {
        return fillStyle;
    }

    /**
     * The reference is stored as given, so later changes to the passed object are visible through
     * getFillStyle.
     */
    public void setFillStyle(com.belvovio.parser.internal.c.a.s.internal.markup.FontCollection2 value) {
        fillStyle = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.CountedFills getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(com.belvovio.parser.internal.c.a.s.internal.markup.CountedFills value) {
        lineStyle = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.BorderCollection getEffectStyle() {
        return effectStyle;
    }

    public void setEffectStyle(com.belvovio.parser.internal.c.a.s.internal.markup.BorderCollection value) {
        effectStyle = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.CellStyleList getGradientStyle() {
        return gradientStyle;
    }

    public void setGradientStyle(com.belvovio.parser.internal.c.a.s.internal.markup.CellStyleList value) {
        gradientStyle = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.CellStyleList2 getSceneStyle() {
        return sceneStyle;
    }

    public void setSceneStyle(com.belvovio.parser.internal.c.a.s.internal.markup.CellStyleList2 value) {
        sceneStyle = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.DifferentialFormats getShapeStyle() {
        return shapeStyle;
    }

    public void setShapeStyle(com.belvovio.parser.internal.c.a.s.internal.markup.DifferentialFormats value) {
        shapeStyle = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.WorkbookStyles getAccentStyle() {
        return accentStyle;
    }

    public void setAccentStyle(com.belvovio.parser.internal.c.a.s.internal.markup.WorkbookStyles value) {
        accentStyle = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.ColorPalette2 getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(com.belvovio.parser.internal.c.a.s.internal.markup.ColorPalette2 value) {
        fontStyle = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.ExtListElement getColorStyle() {
        return colorStyle;
    }

    /**
     * Like every other setter here, passing null clears the stored value.
     */
    public void setColorStyle(com.belvovio.parser.internal.c.a.s.internal.markup.ExtListElement value) {
        colorStyle = value;
    }
}
