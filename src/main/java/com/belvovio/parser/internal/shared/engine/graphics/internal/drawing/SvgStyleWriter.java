/*
 * Writes an inline style attribute through an SvgWriter. open emits style=" after a separator, and
 * each property method appends a name:value; pair straight into the writer's buffer. close emits
 * the closing quote and returns the writer, so element writing can continue. Nothing is held here,
 * so skipping close leaves the attribute quote open.
 */
package com.belvovio.parser.internal.shared.engine.graphics.internal.drawing;

import com.belvovio.parser.internal.shared.engine.graphics.internal.geometry.Brush2;

public class SvgStyleWriter {

    private SvgWriter writer;

    public SvgStyleWriter(SvgWriter writer) {
        this.writer = writer;
    }

    // Utility: raw text and formatting
    public SvgStyleWriter addRaw(String content) {
        writer.appendRaw(content);
        return this;
    }

    public SvgStyleWriter addFormat(String format, Object... args) {
        writer.appendFormat(format, args);
        return this;
    }

    // --- Style block handling ---
    public SvgStyleWriter open() {
        writer.separator(true);
        addRaw("style=\"");
        return this;
    }

    public SvgWriter close() {
        addRaw("\"");
        return this.writer;
    }

    // --- Basic style attributes ---
    public SvgStyleWriter fill(Brush2 color) {
        // writeColor receives only the red, green and blue components, so any alpha in the brush
        // does not appear.
        writer.appendRaw("fill:").writeColor(color).appendRaw(";");
        return this;
    }

    public SvgStyleWriter stroke(Brush2 color) {
        writer.appendRaw("stroke:").writeColor(color).appendRaw(";");
        return this;
    }

    public SvgStyleWriter noStroke(String color) {
        writer.appendRaw("stroke:").appendRaw("none").appendRaw(";");
        return this;
    }

    // --- Font properties ---
    public SvgStyleWriter fontSize(float size) {
        // The size goes through the writer's number formatting, which uses its fixed en-US
        // culture.
        writer.appendRaw("font-size:").appendNumber(size).appendRaw(";");
        return this;
    }

    public SvgStyleWriter fontFamily(String family) {
        // Characters that could end the declaration or the attribute are written as CSS escapes.
        writer.appendRaw("font-family:").appendRaw(escapeCssValue(family)).appendRaw(";");
        return this;
    }

    private static String escapeCssValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each matched character becomes a backslash, its hex code and a space. The space ends
            // the escape, so "A;B" becomes "A\3b B", and the B, itself a hex digit, is not read as
            // part of the code.
            if (c == '\\' || c == ';' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                sb.append('\\').append(Integer.toHexString(c)).append(' ');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public SvgStyleWriter fontStyle(String style) {
        writer.appendRaw("font-style:").appendRaw(style).appendRaw(";");
        return this;
    }

    public SvgStyleWriter fontWeight(String weightName) {
        writer.appendRaw("font-weight:").appendRaw(weightName).appendRaw(";");
        return this;
    }
}
