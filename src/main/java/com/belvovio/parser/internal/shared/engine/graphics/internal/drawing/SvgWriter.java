/*
 * Builds SVG markup as text in a TextBuilder2, with chained methods for raw text, formatted
 * values, attributes, element tags and path commands. beginGroup and beginText push their element
 * name on tagStack, and endElement pops the latest one, so ends must come in the reverse order of
 * starts. A start tag stays open for attributes or a style block until closeStartTag writes the
 * ">".
 */
package com.belvovio.parser.internal.shared.engine.graphics.internal.drawing;

import com.belvovio.parser.internal.shared.engine.graphics.internal.collections.StringStack;
import com.belvovio.parser.internal.shared.engine.graphics.internal.culture.Culture;
import com.belvovio.parser.internal.shared.engine.graphics.internal.escape.StringEscaper;
import com.belvovio.parser.internal.shared.engine.graphics.internal.geometry.Brush2;
import com.belvovio.parser.internal.shared.engine.graphics.internal.geometry.Matrix2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.imaging.raster3.HexFormatter;
import com.belvovio.parser.internal.shared.engine.graphics.internal.text.TextBuilder2;
import com.belvovio.parser.internal.shared.engine.graphics.internal.util.CharUtils;
import com.belvovio.parser.internal.shared.engine.graphics.internal.util.FloatFormatter;

public class SvgWriter {

    private final TextBuilder2 buffer;
    private final StringStack<String> tagStack;
    /**
     * Every formatted value in this writer uses this one culture instead of one chosen per call.
     */
    private final Culture culture = new Culture("en-US");

    // Constructors
    public SvgWriter(TextBuilder2 existingBuffer) {
        // The given buffer is written to directly, so text appended here shows up in the caller's
        // builder as well.
        this.buffer = existingBuffer;
        this.tagStack = new StringStack<>();
    }

    public SvgWriter(String initialContent) {
        this(new TextBuilder2(initialContent));
    }

    public SvgWriter() {
        this(new TextBuilder2());
    }

    // Core append helpers
    public SvgWriter appendRaw(String text) {
        buffer.append(text);
        return this;
    }

    public SvgWriter appendFormat(String format, Object... args) {
        buffer.appendFormat(culture, format, args);
        return this;
    }

    public SvgWriter appendNumber(float value) {
        buffer.append(FloatFormatter.format(value, culture));
        return this;
    }

    public SvgWriter appendEscaped(String text) {
        appendRaw(escape(text));
        return this;
    }

    public SvgWriter newLine() {
        return appendRaw("\n");
    }

    /**
     * Appends one tab per level, so zero or a negative level adds nothing.
     */
    public SvgWriter indent(int level) {
        for (int i = 0; i < level; i++) {
            appendRaw("\t");
        }
        return this;
    }

    public SvgWriter space() {
        return appendRaw(" ");
    }

    /**
     * Adds a space before the next text. If 'required' is true, the space
     * is only emitted if the preceding character is not already whitespace.
     *
     * @param required if true, a space is skipped after existing whitespace
     * @return this writer
     */
    public SvgWriter separator(boolean required) {
        if (required) {
            if (!isLastCharSeparator()) {
                space();
            }
        } else {
            space();
        }
        return this;
    }

    private boolean isLastCharSeparator() {
        // An empty buffer counts as not ending in whitespace, so separator(true) on a new writer
        // still writes a space.
        if (buffer.length() == 0) {
            return false;
        }
        char last = buffer.charAt(buffer.length() - 1);
        return CharUtils.isWhiteSpace(last);
    }

    public String getContent() {
        return buffer.toString();
    }

    public SvgWriter writeFloatAttribute(String name, float value) {
        separator(true);
        appendFormat("{0}=\"{1}\"", name, value);
        return this;
    }

    /**
     * Unlike the other writers, this one returns nothing and so cannot be chained.
     */
    public void writeAttribute(String name, String value) {
        separator(true);
        appendFormat("{0}=\"{1}\"", name, value);
    }

    public SvgWriter writeTransform(Matrix2 matrix) {
        separator(true);
        // The six values follow the SVG matrix(a b c d e f) order: M11, M12, M21, M22, then the
        // Dx, Dy translation.
        appendFormat("transform=\"matrix({0} {1} {2} {3} {4} {5})\"",
                matrix.getM11(), matrix.getM12(),
                matrix.getM21(), matrix.getM22(),
                matrix.getDx(), matrix.getDy());
        return this;
    }

    public SvgWriter writeColor(Brush2 brush) {
        // Only the red, green and blue components are written after the "#", each through
        // HexFormatter.
        appendFormat("#{0}{1}{2}", HexFormatter.toHex(brush.getRed()), HexFormatter.toHex(brush.getGreen()), HexFormatter.toHex(brush.getBlue()));
        return this;
    }

    public SvgWriter closeStartTag() {
        return appendRaw(">");
    }

    public SvgWriter endElement() {
        writeEndElement();
        return this;
    }

    private void startElement(String name) {
        tagStack.push(name);
        appendFormat("<{0}", name);
    }

    private void writeEndElement() {
        // Pop removes the name from the stack, so each end tag matches its own start tag.
        String name = tagStack.pop();
        appendFormat("</{0}>", name);
    }

    public SvgWriter beginGroup() {
        startElement("g");
        return this;
    }

    public SvgWriter beginText() {
        startElement("text");
        return this;
    }

    /**
     * The returned style writer appends to this writer's buffer, and its close() returns this
     * writer.
     */
    public SvgStyleWriter beginStyle() {
        return new SvgStyleWriter(this).open();
    }

    public SvgWriter moveTo(PointF2 p) {
        return appendFormat("M{0} {1}", p.getX(), p.getY());
    }

    public SvgWriter lineTo(PointF2 p) {
        return appendFormat("L{0} {1}", p.getX(), p.getY());
    }

    public SvgWriter curveTo(PointF2 position, PointF2 p1, PointF2 p2, PointF2 p3, boolean control) {
        // When control is false, a move to position starts a new subpath before the curve. For
        // example, position (0,0) with points 1,2 3,4 5,6 gives "M0 0" then "C 1 2 3 4 5 6", with
        // the numbers as the culture formats them.
        if (!control) {
            moveTo(position);
        }
        return appendFormat("C {0} {1} {2} {3} {4} {5}", p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
    }

    @Override
    public String toString() {
        return getContent();
    }

    /**
     * appendEscaped passes its text through this before appending it.
     */
    public static String escape(String val) {
        return StringEscaper.escape(val);
    }
}
