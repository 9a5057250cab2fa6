/*
 * Fills a TextPath with drawing state taken from a graphics state and adds it under a container
 * node. Each write method appends the converted combined transform first, then a styled shape for
 * the pen if one is set, then a drawing object for the brush if one is set. Only after that does
 * it add the path as a child, so the container always receives a filled path. writePageEntry and
 * writeContentEntry read a GraphicsState2, while writeAnnotationEntry reads a GraphicsContext.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrender;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.transform.GeometryConverter;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;

public class PageContentWriter
{
    public static void writePageEntry(ContainerNode container, TextPath entry, GraphicsState2 context)
    {
        Pen2 pen = context.getPen();
        writeContentEntry(container, entry, pen, context);
    }
    /**
     * The pen is a separate argument rather than read from pageContext, so a caller may pass a
     * different pen, or null to leave the pen shape out.
     */
    public static void writeContentEntry(ContainerNode container, TextPath contentEntry, Pen2 pen, GraphicsState2 pageContext)
    {
        contentEntry.add(GeometryConverter.fromMatrixParts(pageContext.getCombinedMatrix()));
        if (pen != null)
        {
            contentEntry.add(GeometryConverter.createStyledShape(pen));
        }
        if (pageContext.getBrush()!=null)
        {
            contentEntry.add(GeometryConverter.createDrawingObject(pageContext.getBrush())); //obtain current brush
            contentEntry.setFontSize(pageContext.getTextAlignment() & 0xFFFF);
        }
        container.addChild(contentEntry);
    }
    public static void writeAnnotationEntry(ContainerNode container, TextPath path, GraphicsContext graphicsContext)
    {
        path.add(GeometryConverter.fromMatrixParts(graphicsContext.getCombinedTransform()));
        if (graphicsContext.getPen()!=null)
        {
            path.add(GeometryConverter.createStyledShape(graphicsContext.getPen()));
        }
        if (graphicsContext.getBrush()!=null)
        {
            path.add(GeometryConverter.createDrawingObject(graphicsContext.getBrush())); //obtain current brush
        }
        container.addChild(path);
    }
}
