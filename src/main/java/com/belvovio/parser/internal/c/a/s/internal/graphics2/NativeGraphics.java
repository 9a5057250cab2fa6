/*
 * Implements Graphics2 by forwarding each call to one GraphicsContext and converting arguments on
 * the way. RectangleF2 values become rectangles through toRectangle, brushes supply their Paint2
 * through getPaintSource, a pen supplies its matrix, and an image is cast to BitmapWrapper to
 * reach its bitmap. The caller passes in the context, and it is disposed along with this object.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

public class NativeGraphics extends Graphics2 
{

    private GraphicsContext nativeGraphics;
    
    public NativeGraphics(GraphicsContext nativeGraphics) 
    {
        this.nativeGraphics = nativeGraphics;
    }

    @Override
    public void dispose() 
    {
        this.nativeGraphics.dispose();
    }

    @Override
    public void drawImage(Image2 image, AdjustValueEntry adjust, float x, float y, float width, float height, int units, Clipping clipping) 
    {
        // Only image is null-checked; a null adjust throws NullPointerException at getAdjust, and
        // an image that is not a BitmapWrapper throws ClassCastException at the cast.
        if (image == null) 
        {
            throw new ArgumentNullException("image");
        }
 
        // A null clipping is passed to the context as a null path, so drawing without a clip is
        // allowed.
        this.nativeGraphics.drawImageClippedF(
                ((BitmapWrapper) image).getBitmap(),
                adjust.getAdjust(), 
                x, 
                y, 
                width, 
                height, 
                units, 
                clipping == null ? null : clipping.getPath());
    }

    @Override
    public void drawPath(GraphicsState2 pen, GraphicsPath2 path) 
    {
        if (pen == null) 
        {
            throw new ArgumentNullException("pen");
        }
        
        // Draws with the pen's matrix; pen is checked, and path is forwarded as given.
        this.nativeGraphics.drawPath(pen.getMatrix(), path);
    }

    @Override
    public void fillPath(GraphicsObject brush, GraphicsPath2 path) 
    {
        if (brush == null) 
        {
            throw new ArgumentNullException("brush");
        }

        this.nativeGraphics.fillPath(brush.getPaintSource(), path);
    }

    @Override
    public void fillRect(GraphicsObject brush, RectangleF2 rect) 
    {
        if (brush == null) 
        {
            throw new ArgumentNullException("brush");
        }
        
        // rect is converted before the call, so a null rect throws NullPointerException here.
        this.nativeGraphics.fillRectangle(brush.getPaintSource(), rect.toRectangle());
    }

    @Override
    public Brush2 getRegion() 
    {
        return this.nativeGraphics.getPoint();
    }

    @Override
    public void setRegion(Brush2 value) 
    {
        this.nativeGraphics.setPoint(value);
    }

    @Override
    public void drawRect(RectangleF2 rect, int cmode) 
    {
        // Forwards the rectangle and cmode to setRectIndexed, just as fillRegion forwards its
        // region and cmode to setPointIndexed.
        this.nativeGraphics.setRectIndexed(rect.toRectangle(), cmode);
    }

    @Override
    public void fillRegion(Brush2 value, int cmode) 
    {
        this.nativeGraphics.setPointIndexed(value, cmode);
    }

    @Override
    public int getOpacity() 
    {
        // Opacity maps to the context's top value, and setQuality below maps to its pen width.
        return this.nativeGraphics.getTop();
    }

    @Override
    public void setOpacity(int value) 
    {
        this.nativeGraphics.setTop(value);
    }
    
    @Override
    public void setQuality(int value) 
    {
        this.nativeGraphics.setPenWidth(value);
    }

    @Override
    public Matrix2 getTransform() 
    {
        return this.nativeGraphics.getTransform();
    }

    @Override
    public void setTransform(Matrix2 value) 
    {
        this.nativeGraphics.setTransformObject(value);
    }  
}
