/*
 * Holds a single ChartCategoryNode built from a series and laid out with 0.0 and 360.0 at
 * construction. Layout fits that node into the square taken from the event area, and arrange
 * centers it.
 */
package com.belvovio.parser.internal.drawing5;

class CircularLayoutAdapter extends ShapeTreeNode {
    public CircularLayoutAdapter(ChartSeries series) {
        categoryNode = new ChartCategoryNode(series);
        addChild(categoryNode);
        categoryNode.layout(0.0, 360.0);
    }

    private ChartCategoryNode categoryNode;

    @Override
    protected void onLayout(TextEventArgs e) {
        // The layout event args must be a SizedRect, or this cast throws.
        SizedRect square = ((SizedRect) e).toSquare();
        categoryNode.applyLayout(square);
    }

    // Centers the category node inside the available area
    @Override
    protected void onArrange(TextEventArgs dim) {
        float ox = dim.getWidth() - categoryNode.getWidth28();
        float oy = dim.getHeight() - categoryNode.getHeight20();
        // Each side gets half the slack, so a width of 100 with a node width of 60 gives an offset
        // of 20.
        categoryNode.setOffsetX(ox / 2.0f);
        categoryNode.setOffsetY(oy / 2.0f);
        categoryNode.markDirty();
    }
}
