/*
 * Holds one complete set of drawing values (pen, fill and stroke paints and patterns, line and
 * dash settings, alpha, blend, clip, soft mask, font and text values, and three matrices) behind
 * plain getters and setters. The transform, text matrix and page matrix differ from the rest:
 * their getters and setters both go through duplicate(). A caller who edits a matrix it got from a
 * getter must therefore pass it back through the setter. copy() builds a second state from every
 * field, and StateStack pushes the current state and continues with such a copy. The constructor
 * sets a fixed group of defaults and leaves the pen and several other references null.
 */
package com.belvovio.parser.internal.rendering.state;

import com.belvovio.parser.internal.components.engine.core.internal.nodes.ImageNode;
import com.belvovio.parser.internal.lib.port.core.internal.drawing.Color2;
import com.belvovio.parser.internal.core.api.shared.internal.color.ColorSpace2;
import com.belvovio.parser.internal.core.api.shared.internal.color.SpacedColor;
import com.belvovio.parser.internal.lib.port.core.internal.graphics3.Pen;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.lib.port.core.internal.shading.ShadingSpec;
import com.belvovio.parser.internal.c.a.s.internal.path.FlattenedCurve;
import com.belvovio.parser.internal.c.a.s.internal.path.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.path.RadialShading;
import com.belvovio.parser.internal.c.a.s.internal.pattern.ShadingPattern;
import com.belvovio.parser.internal.lib.port.core.internal.paint.PatternSpec;
import com.belvovio.parser.internal.lib.port.core.internal.paint.PaintSpec;
import com.belvovio.parser.internal.lib.port.core.internal.paint.SpecDefaults;

/// <summary>
/// Holds the values of one graphics state.
/// copy() duplicates the matrices and the pen and shares all other references.
/// </summary>
public class GraphicsState2
{
    /**
     * The constructor leaves this null; StateStack.initDefaults assigns a new Pen, and copy()
     * needs it to be non-null.
     */
    private Pen _pen;

    public final Pen getPen() {
        return _pen;
    }

    public final void setPen(Pen value) {
        _pen = value;
    }

    private PathBuilder privateFillPaint;

    public final PathBuilder getFillPaint() {
        return privateFillPaint;
    }

    public final void setFillPaint(PathBuilder value) {
        privateFillPaint = value;
    }

    private PaintSpec privateStrokeColor;

    public final PaintSpec getStrokeColor() {
        return privateStrokeColor;
    }

    public final void setStrokeColor(PaintSpec value) {
        privateStrokeColor = value;
    }

    private PaintSpec privateFillColor;

    public final PaintSpec getFillColor() {
        return privateFillColor;
    }

    public final void setFillColor(PaintSpec value) {
        privateFillColor = value;
    }

    private PatternSpec privateStrokePattern;

    public final PatternSpec getStrokePattern() {
        return privateStrokePattern;
    }

    public final void setStrokePattern(PatternSpec value) {
        privateStrokePattern = value;
    }

    private PatternSpec privateFillPattern;

    public final PatternSpec getFillPattern() {
        return privateFillPattern;
    }

    public final void setFillPattern(PatternSpec value) {
        privateFillPattern = value;
    }

    private float lineWidth;

    public final float getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(float value) {
        lineWidth = value;
    }

    /**
     * Stored and returned as the same array reference, and copy() passes that reference on, so
     * editing its elements changes every state that shares it.
     */
    private float[] dashArray;

    public final float[] getDashArray() {
        return dashArray;
    }

    public final void setDashArray(float[] value) {
        dashArray = value;
    }

    /**
     * Never handed out as is: the getter and the setter each call duplicate(). An edit to a
     * returned Matrix2 reaches this state only through setTransform.
     */
    private Matrix2 transform = new Matrix2();

    public final Matrix2 getTransform() {
        // Returns a fresh Matrix2 whose flags are reset, because duplicate() does not carry them.
        return transform.duplicate();
    }

    /**
     * value must not be null, because duplicate() is called on it. Later edits to value do not
     * reach this state, since a new Matrix2 is stored.
     */
    public final void setTransform(Matrix2 value) {
        // The stored duplicate drops the flags of value.
        transform = value.duplicate();
    }

    private float miterLimit;

    public final float getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(float value) {
        miterLimit = value;
    }

    private int lineCap;

    public final int getLineCap() {
        return lineCap;
    }

    public final void setLineCap(int value) {
        lineCap = value;
    }

    private int lineJoin;

    public final int getLineJoin() {
        return lineJoin;
    }

    public final void setLineJoin(int value) {
        lineJoin = value;
    }

    private float dashPhase;

    public final float getDashPhase() {
        return dashPhase;
    }

    public final void setDashPhase(float value) {
        dashPhase = value;
    }

    private ShadingPattern textSettings;

    public final ShadingPattern getTextSettings() {
        return textSettings;
    }

    public final void setTextSettings(ShadingPattern value) {
        textSettings = value;
    }

    private int renderMode;

    public final int getRenderMode() {
        return renderMode;
    }

    public final void setRenderMode(int value) {
        renderMode = value;
    }

    /**
     * Kept apart from clip: the constructor sets this false and leaves clip null, and nothing in
     * this class links the two.
     */
    private boolean clipEnabled;

    public final boolean isClipEnabled() {
        return clipEnabled;
    }

    public final void setClipEnabled(boolean value) {
        clipEnabled = value;
    }

    private ColorSpace2 blendMode;

    public final ColorSpace2 getBlendMode() {
        return blendMode;
    }

    public final void setBlendMode(ColorSpace2 value) {
        blendMode = value;
    }

    private ShadingSpec shading;

    public final ShadingSpec getShading() {
        return shading;
    }

    public final void setShading(ShadingSpec value) {
        shading = value;
    }

    private float alpha;

    public final float getAlpha() {
        return alpha;
    }

    public final void setAlpha(float value) {
        alpha = value;
    }

    private float fillAlpha;

    public final float getFillAlpha() {
        return fillAlpha;
    }

    public final void setFillAlpha(float value) {
        fillAlpha = value;
    }

    /**
     * Pairs the blendMode colour space with fillAlpha, not alpha. With constructor defaults, this
     * is SpacedColor.create(ColorSpace2.gray, 255f).
     */
    public final com.belvovio.parser.internal.lib.port.core.internal.color.ColorValue buildBlendContext() {
        return SpacedColor.create(getBlendMode(), getFillAlpha());
    }

    private boolean antiAlias;

    public final boolean isAntiAlias() {
        return antiAlias;
    }

    public final void setAntiAlias(boolean value) {
        antiAlias = value;
    }

    private boolean overprint;

    public final boolean isOverprint() {
        return overprint;
    }

    public final void setOverprint(boolean value) {
        overprint = value;
    }

    private boolean knockout;

    public final boolean isKnockout() {
        return knockout;
    }

    public final void setKnockout(boolean value) {
        knockout = value;
    }

    private double smoothness;

    public final double getSmoothness() {
        return smoothness;
    }

    public final void setSmoothness(double value) {
        smoothness = value;
    }

    private PdfObject softMask;

    public final PdfObject getSoftMask() {
        return softMask;
    }

    public final void setSoftMask(PdfObject value) {
        softMask = value;
    }

    private double dashOffset;

    public final double getDashOffset() {
        return dashOffset;
    }

    public final void setDashOffset(double value) {
        dashOffset = value;
    }

    private double textRise;

    public final double getTextRise() {
        return textRise;
    }

    public final void setTextRise(double value) {
        textRise = value;
    }

    private String fontName;

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    /**
     * Both accessors go through Color2.duplicate(), so the setter needs a non-null value and the
     * getter calls duplicate() on every read.
     */
    private Color2 textMatrix = new Color2();

    public final Color2 getTextMatrix() {
        return textMatrix.duplicate();
    }

    public final void setTextMatrix(Color2 value) {
        textMatrix = value.duplicate();
    }

    private FlattenedCurve clip;

    public final FlattenedCurve getClip() {
        return clip;
    }

    public final void setClip(FlattenedCurve value) {
        clip = value;
    }

    private RadialShading colorSpace;

    public final RadialShading getColorSpace() {
        return colorSpace;
    }

    public final void setColorSpace(RadialShading value) {
        colorSpace = value;
    }

    private ImageNode font;

    public final ImageNode getFont() {
        return font;
    }

    public final void setFont(ImageNode value) {
        font = value;
    }

    /**
     * Handled the same way as the text matrix: the getter and the setter both call
     * Color2.duplicate().
     */
    private Color2 pageMatrix = new Color2();

    public final Color2 getPageMatrix() {
        return pageMatrix.duplicate();
    }

    public final void setPageMatrix(Color2 value) {
        pageMatrix = value.duplicate();
    }

    /**
     * Fills the new state through the public setters, field by field. Paints, patterns, text
     * settings, clip, font, colour space, shading, soft mask and dash array stay shared
     * references. Replacing one of them in either state leaves the other state unchanged, but
     * mutating a shared object affects both.
     */
    public final GraphicsState2 copy() {
        GraphicsState2 result = new GraphicsState2();
        result.setAlpha(getAlpha());
        result.setAntiAlias(isAntiAlias());
        result.setBlendMode(getBlendMode());
        result.setFillPaint(getFillPaint());
        result.setLineWidth(getLineWidth());
        result.setDashArray(getDashArray());
        result.setTextMatrix(getTextMatrix().duplicate());
        result.setFontName(getFontName());
        result.setFont(getFont());
        result.setClip(getClip());
        result.setColorSpace(getColorSpace());
        result.setDashOffset(getDashOffset());
        result.setLineCap(getLineCap());
        result.setPageMatrix(getPageMatrix().duplicate());
        result.setTextSettings(getTextSettings());
        result.setLineJoin(getLineJoin());
        result.setMiterLimit(getMiterLimit());
        result.setDashPhase(getDashPhase());
        result.setFillAlpha(getFillAlpha());
        result.setFillColor(getFillColor());
        result.setFillPattern(getFillPattern());
        result.setKnockout(isKnockout());
        result.setOverprint(isOverprint());
        result.setSmoothness(getSmoothness());
        result.setRenderMode(getRenderMode());
        result.setTextRise(getTextRise());
        result.setShading(getShading());
        result.setClipEnabled(isClipEnabled());
        result.setStrokeColor(getStrokeColor());
        result.setStrokePattern(getStrokePattern());
        // The copy's transform is a new Matrix2 with flags 0. Its FillFormatter is the same object
        // as this state's, because Matrix2.copyInto assigns fill by reference.
        result.setTransform(getTransform().duplicate());
        result.setSoftMask(getSoftMask());
        // Throws NullPointerException if no pen has been set, since the constructor leaves the pen
        // null.
        result.setPen(getPen().copy());
        return result;
    }

    /**
     * Stroke and fill colours each get their own new PaintSpec, while both patterns point to the
     * single SpecDefaults.DEFAULT object. lineWidth, lineCap, lineJoin and renderMode keep 0. pen,
     * fillPaint, dashArray, font, fontName, clip, colorSpace and shading stay null.
     */
    public GraphicsState2() {
        setStrokeColor(new PaintSpec());
        setFillColor(new PaintSpec());

        setStrokePattern(SpecDefaults.DEFAULT);
        setFillPattern(SpecDefaults.DEFAULT);

        // setTransform duplicates this argument, so the field holds yet another new Matrix2 and
        // the one from the field initializer is replaced.
        setTransform(new Matrix2());
        setMiterLimit(1);
        setDashPhase(10);
        setTextSettings(new ShadingPattern());

        setClipEnabled(false);

        setBlendMode(ColorSpace2.gray);
        // alpha and fillAlpha both start at 255f, and only fillAlpha feeds buildBlendContext.
        setAlpha(255f);
        setFillAlpha(255f);
        setAntiAlias(false);
        setOverprint(false);
        setKnockout(false);
        setSmoothness(0);
        setSoftMask((PdfObject) null);
        // dashOffset (a double) starts at 1 and dashPhase (a float) at 10. They are separate
        // fields, and copy() carries both.
        setDashOffset(1);
        setTextRise(0);
    }
}
