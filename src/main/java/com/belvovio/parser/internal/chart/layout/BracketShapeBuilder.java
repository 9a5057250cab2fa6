package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.cells.engine.core.platform.system.drawing.geometry.GraphicsPath2;

/**
 * Shape renderer for OfficeArt opening/closing bracket shapes.
 */
class BracketShapeBuilder extends ShapeRenderer5
{
    /**
     * Initializes a new instance of the BracketShapeBuilder class.
     */
    BracketShapeBuilder( Canvas gfx, float x, float y, ShapeStyle3 graphics )
        throws Exception
    {
        super( gfx, x, y, graphics );
    }
    /**
     * Creates the outline path of the bracket shape.
     */
    @Override
    GraphicsPath2 createEmptyPath( RectangleF2 rc )
    {
        float
            x = rc.getX(),
            y = rc.getY(),
            w = rc.getWidth(),
            h = rc.getHeight();

        GraphicsPath2 ph = new GraphicsPath2();

        // Create visual path
        switch( shape.type )
        {
            case 1:
            case 2:
                // Cases 1 and 2: the top edge runs to the middle, the arc traces the right half of
                // the ellipse, then the bottom and left edges close it.
                ph.addLine( x, y, x + w * 0.5f, y );
                ph.addArc( x, y, w, h, 270, 180 );
                ph.addLine( x + w / 2f, y + h, x, y + h );
                ph.addLine( x, y + h, x, y );
                break;

            case 3:
            case 4:
                // Cases 3 and 4: the left half of the ellipse, then straight top, right and bottom
                // edges. Any other type gives an empty figure.
                ph.addArc( x, y, w, h, 90, 180 );
                ph.addLine( x + w / 2f, y, x + w, y );
                ph.addLine( x + w, y, x + w, y + h );
                ph.addLine( x + w, y + h, x + w / 2f, y + h );
                break;
        }
        ph.closeFigure();
        return ph;
    }
    /**
     * Draws the text body, shrinking the rect.
     */
    @Override
    void drawTextBody( RectangleF2 rc )
        throws Exception
    {
        RectangleF2 dirty = computeInset( rc );
        super.drawTextBody( dirty );
    }
    /**
     * Shrinks the rectangle by the offsets of its converted text bounds.
     */
    private RectangleF2 computeInset( RectangleF2 rc )
    {
        RectangleF2 angular = ShapeConverter.getTextBounds( rc );
        float
            deltaX = angular.getX() - rc.getX(),
            deltaY = angular.getY() - rc.getY();

        // x stays and width shrinks on one side only; height shrinks on both: rc (0, 0, 100, 50)
        // with text bounds at (10, 5) gives (0, 5, 90, 40).
        float
            x = rc.getX(),
            y = rc.getY() + deltaY,
            width = rc.getWidth() - deltaX,
            height = rc.getHeight() - 2 * deltaY;

        return new RectangleF2( x, y, width, height );
    }
}
