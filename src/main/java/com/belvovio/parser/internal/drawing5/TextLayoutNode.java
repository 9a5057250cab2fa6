/*
 * Holds one text node's position and size in a layout tree, plus two text strings, child nodes and
 * parsed lines. Setting width or height also derives a whole-unit count by integer division.
 * Long.MIN_VALUE in all four geometry fields marks a node that has no geometry. parseLines walks
 * regex matches over a match's text, gathering text runs into lines, splitting on break matches
 * and tracking the longest line.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.slides.Collections.Generic.List;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;

class TextLayoutNode extends LayoutNode {
    /**
     * Long.MIN_VALUE means unset; isEmpty is true only while all four geometry fields still hold
     * it.
     */
    private long width = Long.MIN_VALUE;
    private long height = Long.MIN_VALUE;
    private long left = Long.MIN_VALUE;
    private long top = Long.MIN_VALUE;
    private java.lang.String firstText;
    private java.lang.String secondText;
    private final List<LayoutNode> children = new List<LayoutNode>();
    private final List<java.lang.String> lines = new List<java.lang.String>();
    private long widthUnits;
    private long heightUnits;
    private long maxLineLength;

    public TextLayoutNode(int nodeType) {
        super(nodeType);
    }

    /**
     * Copies only the four geometry values. Going through the setters recomputes widthUnits and
     * heightUnits, while texts, children and lines stay as they were.
     */
    public final void copyFrom(TextLayoutNode source) {
        this.setWidth(source.getWidth());
        this.setHeight(source.getHeight());
        this.setLeft(source.getLeft());
        this.setTop(source.getTop());
    }

    public final boolean hasText() {
        // True when either string is non-null and non-empty.
        return !StringHelper.isNullOrEmpty(firstText) || !StringHelper.isNullOrEmpty(secondText);
    }

    public final boolean isEmpty() {
        return width == Long.MIN_VALUE && height == Long.MIN_VALUE && left == Long.MIN_VALUE && top == Long.MIN_VALUE;
    }

    public final long getWidth() {
        return width;
    }

    public final void setWidth(long value) {
        width = value;
        // Integer division truncates toward zero: 203200 gives 2 units, 150000 gives 1, and an
        // unset Long.MIN_VALUE width gives a large negative count.
        setWidthUnits(width / 101600);
    }

    public final long getHeight() {
        return height;
    }

    public final void setHeight(long value) {
        height = value;
        // Example: 406400 gives 2 units, and anything below 203200 gives 0.
        setHeightUnits(height / 203200);
    }

    public final long getLeft() {
        return left;
    }

    public final void setLeft(long value) {
        left = value;
    }

    public final long getTop() {
        return top;
    }

    public final void setTop(long value) {
        top = value;
    }

    public final long getWidthUnits() {
        return widthUnits;
    }

    public final void setWidthUnits(long value) {
        widthUnits = value;
    }

    public final long getHeightUnits() {
        return heightUnits;
    }

    public final void setHeightUnits(long value) {
        heightUnits = value;
    }

    public final long getMaxLineLength() {
        return maxLineLength;
    }

    public final void setMaxLineLength(long value) {
        maxLineLength = value;
    }

    public final java.lang.String getFirstText() {
        return firstText;
    }

    public final void setFirstText(java.lang.String value) {
        firstText = value;
    }

    public final java.lang.String getSecondText() {
        return secondText;
    }

    public final void setSecondText(java.lang.String value) {
        secondText = value;
    }

    public final List<LayoutNode> getChildren() {
        return children;
    }

    public final List<java.lang.String> getLines() {
        return lines;
    }

    /**
     * Lines are appended to the existing list and maxLineLength only grows, so repeated calls
     * accumulate results from every match parsed.
     */
    public final void parseLines(RegexMatch match) {
        java.lang.String text = match.getValue();

        TextBuilder2 builder15 = new TextBuilder2();
        // The final line is always added after the loop, so text with no break yields one line,
        // and a trailing break yields an empty last line.
        for (RegexMatch builderMatch = SlideRegexPatterns.textRunRegex.match(
                text); builderMatch.isSuccess(); builderMatch = builderMatch.nextMatch()) {
            // Group 1 marks a text run whose text is in group 2, and group 3 marks a line break.
            // Example: run "a", break, run "bc" yields the lines "a" and "bc" with maxLineLength
            // 2.
            if (builderMatch.getGroups().get_Item(1).isSuccess()) {
                // Append the text piece to the current line
                builder15.append(builderMatch.getGroups().get_Item(2).getValue());
            }
            if (builderMatch.getGroups().get_Item(3).isSuccess()) {
                // Save the current line and start a new one
                lines.addItem(builder15.toString());
                // Update the maximum line length
                if (getMaxLineLength() < builder15.getLength()) {
                    setMaxLineLength(builder15.getLength());
                }
                builder15 = new TextBuilder2();
            }
        }

        // Save the last line
        lines.addItem(builder15.toString());
        // Update the maximum line length
        if (getMaxLineLength() < builder15.getLength()) {
            setMaxLineLength(builder15.getLength());
        }
    }
}
