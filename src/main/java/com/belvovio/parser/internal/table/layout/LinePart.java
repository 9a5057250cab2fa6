/*
 * Records one measured piece of a cell body's line: its start and end positions, whether it is the
 * last piece, width, height, ascent, and two variants each of leading and trailing space. Getters
 * pick the space variant with a flag. getDescent returns the stored height and getLineOffset the
 * stored ascent.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.core.engine.layout.internal.cells.CellBody;
import com.belvovio.parser.internal.core.engine.layout.internal.text.TextBuilder2;

class LinePart {
    public CellBody owner;
    public int start;
    public int end;
    private int width;
    private int height;
    private int ascent;
    private int startSpaceNormal;
    private int startSpaceLead;
    private int endSpaceNormal;
    private int endSpaceLead;
    private boolean last;

    public LinePart(CellBody owner, int start, int end, boolean last, int width, int height,
                    int ascent, int startSpaceNormal, int startSpaceLead, int endSpaceNormal, int endSpaceLead) {
        this.owner = owner;
        this.start = start;
        this.end = end;
        this.last = last;
        this.width = width;
        this.height = height;
        this.ascent = ascent;
        this.startSpaceNormal = startSpaceNormal;
        this.startSpaceLead = startSpaceLead;
        this.endSpaceNormal = endSpaceNormal;
        this.endSpaceLead = endSpaceLead;
    }

    /**
     * A piece counts as the first one exactly when its start position is 0.
     */
    public boolean isStart() {
        return start == 0;
    }

    public boolean isLast() {
        return last;
    }

    /**
     * A true flag selects the lead variant, and false the normal one.
     */
    public int getLeadSpace(boolean force) {
        if (force) {
            return startSpaceLead;
        }
        return startSpaceNormal;
    }

    /**
     * Follows the same rule for the trailing space.
     */
    public int getTrailSpace(boolean force) {
        if (force) {
            return endSpaceLead;
        }
        return endSpaceNormal;
    }

    public int getWidth() {
        return width;
    }

    public int getDescent() {
        return height;
    }

    public int getLineOffset() {
        return ascent;
    }

    @Override
    public String toString() {
        // Produces text such as "Part: 0-5 [FL] " followed by the owner, where F marks a start of
        // 0 and L the last piece.
        TextBuilder2 builder = new TextBuilder2("Part: ");
        builder.appendInt(start).append("-").appendInt(end);

        builder.append(" [").append(isStart() ? "F" : "-").append(isLast() ? "L" : "-");
        builder.append("] ").appendObject(owner);
        return builder.toString();
    }
}
