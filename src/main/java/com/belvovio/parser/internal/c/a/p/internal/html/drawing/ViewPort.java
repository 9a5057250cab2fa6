/*
 * Holds the width and height of the content area; both are set only in the constructor because the
 * setters are private.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.drawing;

public class ViewPort {
    private Length width;
    private Length height;

    public ViewPort(Length width, Length height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Subtracts each non-auto margin from the page size, and an auto margin removes nothing. An
     * 800px wide page with a 50px left margin and an auto right margin gives a width of 750px.
     * Both results are rebuilt from their pixel values.
     */
    public static ViewPort fromPage(Page page) {
        Length width = page.getSize().getWidth();
        Length height = page.getSize().getHeight();

        if (!page.getMargin().getLeft().isAuto())
            width = Length.op_Subtraction(width, page.getMargin().getLeft().getLength());
        if (!page.getMargin().getRight().isAuto())
            width = Length.op_Subtraction(width, page.getMargin().getRight().getLength());

        if (!page.getMargin().getTop().isAuto())
            height = Length.op_Subtraction(height, page.getMargin().getTop().getLength());
        if (!page.getMargin().getBottom().isAuto())
            height = Length.op_Subtraction(height, page.getMargin().getBottom().getLength());

        return new ViewPort(Unit.fromPixels(width.getValue(UnitType.PX)), Unit.fromPixels(height.getValue(UnitType.PX)));
    }

    public Length getWidth() {
        return width;
    }

    private void setWidth(Length value) {
        width = value;
    }

    public Length getHeight() {
        return height;
    }

    private void setHeight(Length value) {
        height = value;
    }
}
