package com.belvovio.parser.templates;

/**
 * Options of a template.
 */
public final class TemplateOptions {
    private final double rectangleTolerance;

    /**
     * @param rectangleTolerance The share of a text area's height by which it may lie outside a
     *                           field's rectangle and still count as inside.
     */
    public TemplateOptions(double rectangleTolerance) {
        // Worked example: with 0.5, a text area 20 high may lie 10 outside the rectangle and still
        // count as inside.
        this.rectangleTolerance = rectangleTolerance;
    }

    public double getRectangleTolerance() {
        return rectangleTolerance;
    }
}
