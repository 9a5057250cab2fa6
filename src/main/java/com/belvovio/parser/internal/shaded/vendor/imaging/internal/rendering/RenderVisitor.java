/*
 * Declares the abstract rendering callbacks that paint operations are built with; the blend bases
 * in this package pass the visitor to ImagePaintOperation through their constructors. Each method
 * takes a GraphicsState2 with its other inputs, and the class has no fields, so all state lives in
 * subclasses and the objects passed in.
 */
package com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.graphics3.GraphicsSnapshot;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.ImagePaintOperation;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public abstract class RenderVisitor {
    protected RenderVisitor()
    {
    }
    
    public abstract void visitRecord(EmfRecord2 record, GraphicsState2 graphicsState2);
    
    public abstract void visitRecordAlt(EmfRecord2 record, GraphicsState2 graphicsState2);
    
    /**
     * Unlike the two visit methods above, this one also receives the ImagePaintOperation to run
     * for the record.
     */
    public abstract void visitRecordWithOperation(EmfRecord2 record, ImagePaintOperation op,
                                                    GraphicsState2 state);
    
    public abstract Rectangle2 brushBounds(Brush2 b, GraphicsState2 graphicsState2);
    
    public abstract void fillWithPaint(Paint2 paint, Rectangle2 bounds, GraphicsState2 graphicsState2);
    
    /**
     * Returns a GraphicsSnapshot, the type applyGraphicsState takes, so a captured state can later
     * be applied back.
     */
    public abstract GraphicsSnapshot getGraphicsState(GraphicsState2 state);
    
    public abstract void drawBitmap(Bitmap2 image, Rectangle2 destRect, Rectangle2 srcRect,
                                    Effects effects, GraphicsState2 graphicsState2);
    
    public abstract void applyGraphicsState(GraphicsSnapshot g, GraphicsState2 external);
    
    public abstract Brush2 getBrush(GraphicsState2 graphicsState2);
    
    /**
     * Maps an integer rectangle to a float RectangleF2 in the context of the given state.
     */
    public abstract RectangleF2 transformRect(Rectangle2 deviceRect, GraphicsState2 graphicsState2);
}
