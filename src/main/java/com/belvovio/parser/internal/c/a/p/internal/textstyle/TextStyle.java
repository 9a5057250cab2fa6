/*
 * Bundles the formatting attributes of a piece of text: font, stroke, fill brush, color, bit
 * flags, opacity, padding, alignment, spacing metrics, transform values and shadow values. The
 * constructor sets the defaults. Font and stroke are final objects created there, so later changes
 * edit them in place and never replace them. copy starts from a default instance and overwrites
 * it. Brushes are deep-cloned and padding is copied, while effect and outline references are
 * shared.
 */
package com.belvovio.parser.internal.c.a.p.internal.textstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.brushes.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontInfo;
import com.belvovio.parser.internal.c.a.p.internal.effects.TextEffect;
import com.belvovio.parser.internal.c.a.p.internal.strokes.StrokeStyle;

public class TextStyle {
    /**
     * Created in the constructor and never reassigned, so copy writes the source font's values
     * into the new style's own FontInfo.
     */
    private final FontInfo font;
    private final StrokeStyle stroke;
    private int color;
    /**
     * Starts at 1 and can only grow: addFlags ORs bits in, and no method clears them. For example,
     * flags 1 after addFlags(4) becomes 5, and a further addFlags(1) leaves 5.
     */
    private int flags;
    private int opacity;
    /**
     * Has no setter; getPadding returns the live instance, so callers change padding by editing
     * the returned Margins.
     */
    private Margins padding;
    private int alignment;

    private float indent;
    private float spacing;

    private TextEffect effect;
    private TextEffect outline;

    private float leading;
    private float tracking;
    private float kerning;

    private float baseline;
    private float scaleX;
    private float scaleY;

    private float skew;
    private float rotation;

    private float shadowOffsetX;
    private float shadowOffsetY;
    private float shadowBlur;

    /**
     * Null after construction, because the constructor never sets it; copy clones it only when one
     * has been assigned.
     */
    private Brush2 brush;

    public final Brush2 getBrush() {
        return brush;
    }

    public final void setBrush(Brush2 value) {
        brush = value;
    }

    public StrokeStyle getStroke() {
        return stroke;
    }

    public FontInfo getFont() {
        return font;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int value) {
        color = value;
    }

    public int getFlags() {
        return flags;
    }

    public void addFlags(int value) {
        flags |= value;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int value) {
        opacity = value;
    }

    public Margins getPadding() {
        return padding;
    }

    public TextEffect getOutline() {
        return outline;
    }

    public void setOutline(TextEffect value) {
        outline = value;
    }

    public TextEffect getEffect() {
        return effect;
    }

    public void setEffect(TextEffect value) {
        effect = value;
    }

    public float getIndent() {
        return indent;
    }

    public void setIndent(float value) {
        indent = value;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float value) {
        spacing = value;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
    }

    public float getLeading() {
        return leading;
    }

    public void setLeading(float value) {
        leading = value;
    }

    public float getTracking() {
        return tracking;
    }

    public void setTracking(float value) {
        tracking = value;
    }

    public float getKerning() {
        return kerning;
    }

    public void setKerning(float value) {
        kerning = value;
    }

    public float getBaseline() {
        return baseline;
    }

    public void setBaseline(float value) {
        baseline = value;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float value) {
        scaleX = value;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float value) {
        scaleY = value;
    }

    public float getSkew() {
        return skew;
    }

    public void setSkew(float value) {
        skew = value;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float value) {
        rotation = value;
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public void setShadowOffsetX(float value) {
        shadowOffsetX = value;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public void setShadowOffsetY(float value) {
        shadowOffsetY = value;
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(float value) {
        shadowBlur = value;
    }

    /**
     * Builds a fresh default style, then overwrites it with this instance's values.
     */
    public TextStyle copy() {
        TextStyle style = new TextStyle();
        // Deep-cloned, so changing the copy's brush leaves the original's brush alone.
        if (brush != null)
            style.brush = (Brush2)brush.deepClone();
        if (stroke != null) {
            // Only the brush is cloned; width and line style are copied as values into the copy's
            // own stroke object.
            style.stroke.setBrush((Brush2)stroke.getBrush().deepClone());
            style.stroke.setWidth(stroke.getWidth());
            style.stroke.setLineStyle(stroke.getLineStyle());
        }
        // Only name, size, style, decoration and charset are carried over; any other font setting
        // keeps what the new style's constructor gave it.
        style.font.setName(font.getName());
        style.font.setSize(font.getSize());
        style.font.setStyle(font.getStyle());
        style.font.setDecoration(font.getDecoration());
        style.font.setCharset(font.getCharset());
        style.color = color;
        style.opacity = opacity;
        // Goes through Margins.copy(), which carries over all four edges and depth.
        style.padding = padding.copy();
        style.alignment = alignment;
        style.leading = leading;
        style.indent = indent;
        style.spacing = spacing;
        style.kerning = kerning;
        style.tracking = tracking;
        style.rotation = rotation;
        style.shadowOffsetX = shadowOffsetX;
        style.shadowOffsetY = shadowOffsetY;
        style.shadowBlur = shadowBlur;
        style.flags = flags;
        // Effect and outline are plain reference copies, so the original and the copy share the
        // same TextEffect objects.
        style.effect = effect;
        style.outline = outline;
        style.baseline = baseline;
        style.scaleX = scaleX;
        style.scaleY = scaleY;
        style.skew = skew;
        return style;
    }

    /**
     * Default size is 18.661998748779297, converted through MathUtils.fromDouble and
     * TypeUtils.toFloat. Other defaults: flags 1, opacity 100, padding all zero, brush null, and a
     * stroke of width 1 with line style 1.
     */
    public TextStyle() {
        font = new FontInfo();
        font.setName("Arial");
        font.setSize(TypeUtils.toFloat(MathUtils.fromDouble(18.661998748779297)));

        padding = new Margins();
        flags = 1;
        opacity = 100;
        color = 0xff000000;

        // The stroke gets its own SolidBrush with the same color value as the default text color,
        // so stroke and text color start equal but can later change separately.
        SolidBrush b = new SolidBrush();
        b.setColor(0xff000000);
        stroke = new StrokeStyle();
        stroke.setBrush(b);
        stroke.setWidth(1);
        stroke.setLineStyle(1);
    }
}
