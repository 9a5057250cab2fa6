/*
 * Holds one measured piece of a ContainerLayout: its index and length, its width, ascent and
 * descent, and two pairs of start and end positions. One pair applies when a hyphen is rendered
 * and the other when it is not. Callers pick a pair by passing that choice to getStart or getEnd.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout3;

import com.belvovio.parser.internal.c.a.s.internal.tables.ContainerLayout;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class LayoutPart {

    public ContainerLayout text;
    public int index;
    public int length;

    /**
     * Whether this piece is marked hyphenated; getStart and getEnd ignore it and use the caller's
     * flag instead.
     */
    private boolean hyphenated;

    private int width;
    private int ascent;
    private int descent;
    private int plainEnd;

    //End index if a hyphen is rendered
    private int hyphenEnd;

    //Start index if no hyphen is rendered
    private int plainStart;

    /**
     * Start index used when a hyphen is rendered, paired with hyphenEnd.
     */
    private int hyphenStart;

    public LayoutPart(ContainerLayout text,
            int index,
            int length,
            boolean hyphenated,
            int width, int ascent, int descent,
            int plainEnd, int hyphenEnd,
            int plainStart, int hyphenStart) {
        this.text = text;
        this.index = index;
        this.length = length;
        this.hyphenated = hyphenated;
        this.width = width;
        this.ascent = ascent;
        this.descent = descent;
        this.plainEnd = plainEnd;
        this.hyphenEnd = hyphenEnd;
        this.plainStart = plainStart;
        this.hyphenStart = hyphenStart;
    }

    public final boolean isFirst() {
        return index == 0;
    }

    public final boolean isHyphenated() {
        return hyphenated;
    }

    public final int getEnd(boolean hyphen) {
        if (hyphen) {
            return hyphenEnd;
        }
        return plainEnd;
    }

    public final int getStart(boolean hyphen) {
        if (hyphen) {
            return hyphenStart;
        }
        return plainStart;
    }

    public final int getWidth() {
        return width;
    }

    /**
     * Returns the ascent alone; the descent below it is read through getDescent.
     */
    public final int getHeight() {
        return ascent;
    }

    public final int getDescent() {
        return descent;
    }

    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2("IPart: ");
        builder.appendNumber(index).append("-").appendNumber(length);
        // F marks index 0 and L a hyphenated piece, with a dash otherwise; index 0, length 5, not
        // hyphenated gives "IPart: 0-5 [F-] " followed by the text.
        builder.append(" [").append(isFirst() ? "F" : "-").append(isHyphenated() ? "L" : "-");
        builder.append("] ").append(text);
        return builder.toString();
    }
}
