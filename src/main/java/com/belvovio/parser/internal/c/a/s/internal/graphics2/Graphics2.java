/*
 * Acts as an abstract drawing surface: fromImage asks the image for its own Graphics2, and
 * subclasses such as NativeGraphics carry out the draw, fill, region, opacity, quality and
 * transform operations.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

// Summary:
//     Defines a drawing surface.
public abstract class Graphics2 implements IDisposable 
{
    // Summary:
    //     Returns the graphics of the specified image.
    public static Graphics2 fromImage(Image2 image) 
    {
        // A null image is rejected with ArgumentNullException before getGraphics is reached.
        if (image == null) 
        {
            throw new ArgumentNullException();
        }
        return image.getGraphics();
    }
	
    /**
     * In NativeGraphics the clipping argument may be null, while image must be non-null.
     */
    public abstract void drawImage(Image2 image, AdjustValueEntry adjust, float x, float y, float width, float height, int units, Clipping clipping);
    public abstract void drawPath(GraphicsState2 pen, GraphicsPath2 path);
    /**
     * Brushes arrive as GraphicsObject, and NativeGraphics draws with the Paint2 from
     * getPaintSource, so Cell2, ImageHolder and GraphicsState3 can all fill paths and rectangles.
     */
    public abstract void fillPath(GraphicsObject brush, GraphicsPath2 path);
    public abstract void fillRect(GraphicsObject brush, RectangleF2 rect);
    public abstract Brush2 getRegion();
    public abstract void setRegion(Brush2 value);   
    public abstract void drawRect(RectangleF2 rect, int cmode);
    public abstract void fillRegion(Brush2 region, int cmode);
    public abstract int getOpacity();
    public abstract void setOpacity(int value);
    public abstract void setQuality(int value);
    public abstract Matrix2 getTransform();
    public abstract void setTransform(Matrix2 value);
}
