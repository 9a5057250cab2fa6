package com.belvovio.parser.templates;

/**
 * The edges of a linked field at which a {@link TemplateLinkedPosition} searches.
 */
public final class TemplateLinkedPositionEdges {
    private final boolean left;
    private final boolean top;
    private final boolean right;
    private final boolean bottom;

    public TemplateLinkedPositionEdges(boolean left, boolean top, boolean right, boolean bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isRight() {
        return right;
    }

    public boolean isBottom() {
        return bottom;
    }

    /**
     * Reads the text written by {@link #toString()}: left, top, right and bottom separated by ';'.
     */
    public static TemplateLinkedPositionEdges parse(String value) {
        // Each part is trimmed, and anything other than "true" in any case reads as false. Fewer
        // than four parts throw ArrayIndexOutOfBoundsException; parts after the fourth are
        // ignored.
        String[] parts = value.split(";");
        return new TemplateLinkedPositionEdges(Boolean.parseBoolean(parts[0].trim()), Boolean.parseBoolean(parts[1].trim()),
                Boolean.parseBoolean(parts[2].trim()), Boolean.parseBoolean(parts[3].trim()));
    }

    @Override
    public String toString() {
        // Example output: "true;false;false;true", the form that parse reads.
        return left + ";" + top + ";" + right + ";" + bottom;
    }
}
