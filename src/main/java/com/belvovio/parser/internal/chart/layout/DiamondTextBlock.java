/*
 * Draws a shape as a diamond and places its text in a rectangle at the diamond's centre.
 * createEmptyPath turns the shape's bounds into a closed four-sided outline. renderText builds the
 * text box from the same bounds, may grow it to fit the measured text, and then passes it to the
 * base class's drawTextBody.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.paths.GraphicsPath2;

class DiamondTextBlock extends ShapeRenderer5
{

    DiamondTextBlock(Canvas graphics, float sourceRenderScale, float targetRenderScale, ShapeStyle3 shape) throws Exception
    {
        super(graphics, sourceRenderScale, targetRenderScale, shape);
    }


    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 bounds)
    {
        // Each vertex sits at the midpoint of one side of the bounds, in the order top, right,
        // bottom, left; bounds at x=10, y=20 with width 100 and height 60 give (60,20), (110,50),
        // (60,80) and (10,50).
        GraphicsPath2 path = new GraphicsPath2();
        PointF2[] tri = new PointF2[] {
                new PointF2(bounds.getWidth() / 2 + bounds.getX(), bounds.getY()),
                new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2 + bounds.getY()),
                new PointF2(bounds.getWidth() / 2 + bounds.getX(), bounds.getHeight() + bounds.getY()),
                new PointF2(bounds.getX(), bounds.getHeight() / 2 + bounds.getY()) };
        path.addLine(tri[0], tri[1]);
        path.addLine(tri[1], tri[2]);
        path.addLine(tri[2], tri[3]);
        path.addLine(tri[3], tri[0]);
        path.closeFigure();
        return path;
    }

    @Override
    void renderText() throws Exception
    {
        // The text box is the central half of the bounds in each direction, so it fits inside the
        // diamond; bounds at (0,0) sized 100 by 60 give a box at (25,15) sized 50 by 30.
        RectangleF2 textBounds = new RectangleF2(
                shape.getBounds().getX() + shape.getBounds().getWidth() * 0.25F,
                shape.getBounds().getY() + shape.getBounds().getHeight() * 0.25F,
                shape.getBounds().getWidth() * 0.5F,
                shape.getBounds().getHeight() * 0.5F);

        // When text may overflow, measure it inside the margins and let the box grow vertically to fit it
        if (shape.textAlignment.getTextVerticalOverflow() == 2) {
            textBounds.setX(textBounds.getX() + (float) shape.getTextMargins().getLeft());
            textBounds.setWidth(textBounds.getWidth() - (float) (shape.getTextMargins().getLeft() + shape.getTextMargins().getRight()));
            textBounds.setY(textBounds.getY() + (float) shape.getTextMargins().getTop());
            textBounds.setHeight(textBounds.getHeight() - (float) (shape.getTextMargins().getTop() + shape.getTextMargins().getBottom()));

            SizeF2 textSize = BorderGeometry.renderText(graphics, shape, textBounds, shape.getTextRuns(),
                    shape.getTextFont(), shape.getTextHorizontalAlignment(), shape.getTextVerticalAlignment(),
                    shape.getTextRotation(), shape.getTextWrapped(), shape.getTextAutoFit());
            // Only a taller result moves the box: it takes the text height and shifts up by half
            // the excess so it stays centred, e.g. box height 30 and text height 50 move Y up by
            // 10; the width never changes.
            if (textSize.getHeight() > textBounds.getHeight()) {
                textBounds.setY(textBounds.getY() - (textSize.getHeight() - textBounds.getHeight()) / 2f);
                textBounds.setHeight(textSize.getHeight());
            }

            // The margins are added back so drawTextBody receives the outer box, the same form it
            // gets when this branch is skipped.
            textBounds.setX(textBounds.getX() - (float) shape.getTextMargins().getLeft());
            textBounds.setWidth(textBounds.getWidth() + (float) (shape.getTextMargins().getLeft() + shape.getTextMargins().getRight()));
            textBounds.setY(textBounds.getY() - (float) shape.getTextMargins().getTop());
            textBounds.setHeight(textBounds.getHeight() + (float) (shape.getTextMargins().getTop() + shape.getTextMargins().getBottom()));
        }

        super.drawTextBody(textBounds);
    }
}
