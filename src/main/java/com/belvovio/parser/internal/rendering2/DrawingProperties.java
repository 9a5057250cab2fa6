/*
 * Holds drawing formatting on top of the paragraph property base: fill, opacity, stroke, shadow,
 * gradient, pattern, text effect, border and a names array. The fill, stroke, shadow and gradient
 * getters create an empty value on first read, so they never return null. The pattern, text
 * effect, border and names getters return whatever is stored, including null. deepCopy builds on a
 * shallow clone and then gives the copy its own instance of each non-null reference field, using
 * that field type's own copy method.
 */
package com.belvovio.parser.internal.rendering2;

final class DrawingProperties extends ParagraphPropertiesBase implements Cloneable {
    private FormatSettings fill;
    /**
     * Defaults to full opacity; as a primitive it reaches a clone through the shallow copy alone.
     */
    private double opacity = 1.0;
    private FormatSettings stroke;
    private FormatSettings shadow;
    private StringArrayProperty gradient;
    private PatternOptions pattern;
    private FontSettings textEffect;
    private TextOptions2 border;
    private String[] names;

    final DrawingProperties deepCopy() {
        // Right after this call every reference field of the clone still points at this object's
        // values, until the lines below replace it.
        DrawingProperties clone = (DrawingProperties) memberwiseClone();
        clone.fill = cloneOrNull(fill);
        clone.stroke = cloneOrNull(stroke);
        clone.shadow = cloneOrNull(shadow);
        if (gradient != null) clone.gradient = (StringArrayProperty) gradient.copy();
        if (pattern != null) clone.pattern = pattern.clonePattern();
        if (textEffect != null) clone.textEffect = textEffect.cloneEffect();
        if (border != null) clone.border = border.cloneBorder();
        // A new array with the same String references, so replacing an entry in the clone's names
        // leaves this object's array unchanged.
        if (names != null) {
            clone.names = new String[names.length];
            for (int namesIdx = 0; namesIdx < names.length; namesIdx++) {
                clone.names[namesIdx] = names[namesIdx];
            }
        }
        clone.setExtensions(getExtensions());
        return clone;
    }

    private static FormatSettings cloneOrNull(FormatSettings fmt) {
        return fmt != null ? (FormatSettings) fmt.copy() : null;
    }

    final FormatSettings getFill() {
        // Because this getter creates on read, a plain get leaves an empty FormatSettings behind,
        // which a later deepCopy then copies; stroke, shadow and gradient behave the same way.
        if (fill == null) fill = new FormatSettings();
        return fill;
    }
    final void setFill(FormatSettings fill) { this.fill = fill; }

    final double getOpacity() { return opacity; }
    final void setOpacity(double opacity) { this.opacity = opacity; }

    final FormatSettings getStroke() {
        if (stroke == null) stroke = new FormatSettings();
        return stroke;
    }
    final void setStroke(FormatSettings stroke) { this.stroke = stroke; }

    final FormatSettings getShadow() {
        if (shadow == null) shadow = new FormatSettings();
        return shadow;
    }
    final void setShadow(FormatSettings shadow) { this.shadow = shadow; }

    final StringArrayProperty getGradient() {
        if (gradient == null) gradient = new StringArrayProperty();
        return gradient;
    }
    final void setGradient(StringArrayProperty gradient) { this.gradient = gradient; }

    final PatternOptions getPattern() { return pattern; }
    final void setPattern(PatternOptions pattern) { this.pattern = pattern; }

    final FontSettings getTextEffect() { return textEffect; }
    final void setTextEffect(FontSettings textEffect) { this.textEffect = textEffect; }

    final TextOptions2 getBorder() { return border; }
    final void setBorder(TextOptions2 border) { this.border = border; }

    final String[] getNames() { return names; }
    final void setNames(String[] names) { this.names = names; }

    private Object memberwiseClone() {
        try {
            // Object.clone does not throw for a class that implements Cloneable; the checked
            // exception is only rethrown as an unchecked one.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
