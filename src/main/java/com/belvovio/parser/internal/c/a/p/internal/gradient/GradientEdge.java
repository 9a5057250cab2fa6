package com.belvovio.parser.internal.c.a.p.internal.gradient;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterColor;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyValue;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

/** 
 Gradient edge.
 
*/
class GradientEdge
{
    private int mode;
    /** 
     Gets the path, that defines edge of the gradient area.
    
    */
    private PathBuilder innerPath;
    
    public PathBuilder getPath()
    {
        return innerPath;
    }

    /** 
     X coordinate of the canvas side the edge area extends to.
    
    */
    protected float startX;
    /** 
     Y coordinate of the canvas side the edge area extends to.
    
    */
    protected float startY;
    /** 
     X coordinate of the point the edge line passes through.
    
    */
    protected float endX;
    /** 
     Y coordinate of the point the edge line passes through.
    
    */
    protected float endY;
    /** 
     Line's equation coefficient.
    
    */
    protected float b;
    /** 
     Line's equation coefficient.
    
    */
    protected float a;
    /** 
     Gets the color of the area, that is outside the gradient area.
    
    */
    protected Color2 color;
    /** 
     Tolerance below which a line coefficient is treated as zero.
    
    */
    protected static final float EPSILON = 0.01f;
    /** 
     Points of intersection edge line.
    
    */
    PointF2[] points;

    protected float evaluateLine(float x, float y, float A, float B)
    {
        return -(y * B + x * A);
    }

    /** 
     Initializes a new instance of the  class.
     
     @param edgeX Point x coordinate.
     @param edgeY Point y coordinate.
     @param lineX Vector x coordinate.
     @param lineY Vector y coordinate.
     @param slopeA Line equation coefficient.
     @param slopeB Line equation coefficient.
     @param edgeColor Edge color.
     @param mode Rendering mode.
    
    */
    public GradientEdge(float edgeX, float edgeY, float lineX, float lineY, float slopeA, float slopeB, Color2 edgeColor, int mode)
    {
        // Points always holds two entries, set by draw; before draw they are empty.
        color = new Color2();
        points = (PointF2[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeHelper.typeOf(PointF2.class), 2));
        this.mode = mode;
        startX = edgeX;
        startY = edgeY;
        endX = lineX;
        endY = lineY;
        // The name swap is intended: b holds the x component of the axis and a holds the y
        // component. The edge line b*x + a*y + C = 0 therefore runs perpendicular to the axis
        // through the end point.
        b = slopeA;
        a = slopeB;

        // Components under EPSILON are zeroed so that draw picks the vertical or horizontal
        // branch.
        if (MathHelper.abs(b) < EPSILON)
            b = 0;
        if (MathHelper.abs(a) < EPSILON)
            a = 0;

        edgeColor.copyTo(color);

        innerPath = ColorFactory.createPathBuilder(mode);
    }

    /** 
     Draws edge line into border of canvas.
     
     @param dev The device.
     @param width The canvas width.
     @param height The canvas height.
     @param extend This flag determines whether the shading gets extended beyond its starting and ending points.
    
    */
    public void draw(buildParagraphIcon dev, float width, float height, boolean extend)
    {
        // A zero y component gives a horizontal axis, so the edge is vertical and the fill spans
        // from endX to startX over the full height.
        if (Float.floatToRawIntBits(a) == 0)
        {
            //vertical line
            points[0] = new PointF2(endX, 0);
            points[1] = new PointF2(endX, height);

            innerPath.moveTo(endX, 0);
            innerPath.lineTo(endX, height);
            innerPath.lineTo(startX, height);
            innerPath.lineTo(startX, 0);
        }
        else if (Float.floatToRawIntBits(b) == 0)
        {
            //horizontal line
            points[0] = new PointF2(0, endY);
            points[1] = new PointF2(width, endY);

            innerPath.moveTo(0, endY);
            innerPath.lineTo(width, endY);
            innerPath.lineTo(width, startY);
            innerPath.lineTo(0, startY);
        }
        else
        {
            // The general case intersects the edge with x = 0 and x = width. For example, b = 1, a
            // = 2 through (4, 3) gives C = -10, so y is 5 at x = 0 and 0 at width 10.
            float eval = evaluateLine(endX, endY, b, a);
            //eval is C in the line equation b*x + a*y + C = 0

            float y_1 = -eval / a;
            float y_2 = -(eval + width * b) / a;

            points[0] = new PointF2(0, (float)MathHelper.round(y_1));
            points[1] = new PointF2(width, (float)MathHelper.round(y_2));
            // The overlap is one pixel or 1/2000 of the edge's vertical span, whichever is larger.
            // It is added or subtracted so the fill reaches past the edge line, away from the
            // startY side.
            float diff = MathHelper.abs(points[0].getY() - points[1].getY()) / 2000;

            diff = diff < 1 ? 1 : diff;
            //define area to fill;

            if (Float.floatToRawIntBits(startY) == 0)
            {
                innerPath.moveTo(0, y_1 + diff);
                innerPath.lineTo(width, y_2 + diff);
                innerPath.lineTo(width, startY);
                innerPath.lineTo(0, startY);
            }
            else
            {
                innerPath.moveTo(0, y_1 - diff);
                innerPath.lineTo(width, y_2 - diff);
                innerPath.lineTo(width, startY);
                innerPath.lineTo(0, startY);
            }
        }

        //fill area if extend true;
        if (extend)
        {
            if (mode == 0)
            {
                // Mode 0 fills with a vector path and color, and any other mode uses the raster
                // path type; the path builder was made for the same mode.
                dev.fillPath((GraphicsPath2)innerPath.getPath(), new LazyValue(color.toColor()));
            }
            else
            {
                dev.fillPath((AnnotationNode)innerPath.getPath(), new ValueWrapper(RasterColor.fromColor(color.toColor())));
            }
        }

    }
}
