package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

/**
 * Represents the base class for visitors.
 */
public class ElementVisitor {
    /**
     * Entering a {@link Group2} instance.
     */
    public void enter(Group2 group) {
    }

    /**
     * Leaving a {@link Group2} instance.
     */
    public void leave(Group2 group) {
    }

    /**
     * Visits a canvas.
     *
     * @param canvas The canvas.
     */
    public void visit(Canvas canvas) {
    }

    /**
     * Leaves a canvas.
     *
     * @param canvas The canvas.
     */
    public void leave(Canvas canvas) {
    }

    /**
     * Visits a text shape.
     *
     * @param textShape The text shape.
     */
    public void visit(TextShape textShape) {
    }

    /**
     * Visits a {@link GraphicsPath2} instance.
     *
     * @param path The {@link GraphicsPath2} instance.
     */
    public void visit(GraphicsPath2 path) {
    }

    /**
     * Leaves a {@link GraphicsPath2} instance.
     *
     * @param path The {@link GraphicsPath2} instance.
     */
    public void leave(GraphicsPath2 path) {
    }

    /**
     * Visits the path figure.
     *
     * @param figure The figure.
     */
    public void visit(PathFigure figure) {
    }

    /**
     * Leaves the path figure.
     *
     * @param figure The figure.
     */
    public void leave(PathFigure figure) {
    }

    /**
     * Visits the poly line segment.
     *
     * @param segment The segment.
     */
    public void visit(PolyLineSegment segment) {
    }

    /**
     * Visits the Bezier segment.
     *
     * @param segment The segment.
     */
    public void visit(BezierSegment2 segment) {
    }

    /**
     * Visits a filter element.
     *
     * @param element The filter element.
     */
    public void visit(FilterElement element) {
    }

    /**
     * Visits a named shape.
     *
     * @param shape The named shape.
     */
    public void visit(NamedShape shape) {
    }

    /**
     * Visits the text element.
     *
     * @param element The element.
     */
    public void visit(TextElement element) {
    }

    /**
     * Visits an ellipse.
     *
     * @param ellipse The ellipse.
     */
    public void visit(Ellipse2 ellipse) {
    }

    /**
     * Visits the circle element.
     *
     * @param element The element.
     */
    public void visit(CircleElement element) {
    }

    /**
     * Visits the legend shape.
     *
     * @param shape The shape.
     */
    public void visit(LegendShape shape) {
    }

    /**
     * Visits a line.
     *
     * @param line The line.
     */
    public void visit(Line2 line) {
    }

    /**
     * Visits a text block.
     *
     * @param textBlock The text block.
     */
    public void visit(TextBlock textBlock) {
    }

    /**
     * Visits a {@link BaseAttributesContainer} instance.
     *
     * @param container The {@link BaseAttributesContainer} instance.
     */
    public boolean visit(BaseAttributesContainer container) {
        // Returning true by default lets traversal continue into the container; an override
        // returns false to skip it.
        return true;
    }

    /**
     * Leaves a {@link BaseAttributesContainer} instance.
     *
     * @param container The {@link BaseAttributesContainer} instance.
     */
    public void leave(BaseAttributesContainer container) {
    }
}
