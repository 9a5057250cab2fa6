/*
 * Defines the drawing sink that record playback calls: the player decodes records and hands
 * geometry, text, bitmaps, regions and state changes to these methods. Seven methods, reset,
 * beginFrame, fillRectangle, setClipRect, flush, endFrame and setMode, have empty bodies, so a
 * subclass overrides only those it needs. Every other method is abstract and must be implemented.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.color.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.Pen2;

public abstract class MetafileRenderer {
    public void reset() {
    }

    public void beginFrame() {
    }

    public void fillRectangle(RectangleF2 rect) {
    }

    public void setClipRect(RectangleF2 rect) {
    }

    public void flush() {
    }

    public void endFrame() {
    }

    /**
     * The player calls setMode with the stored rop2 value and endFrame before each clip record;
     * both do nothing unless overridden.
     */
    public void setMode(int mode) {
    }

    public abstract void drawLine(RectangleF2 bounds, PointF2 start, PointF2 end);

    public abstract void fillPie(RectangleF2 bounds, PointF2 start, PointF2 end);

    public abstract void drawRectangle(RectangleF2 rect);

    /**
     * The player passes null for dx.
     */
    public abstract void drawGlyphs(PointF2 origin, String text, short[] dx);

    public abstract void drawEllipseShape(RectangleF2 rect);

    /**
     * The player passes a null pen for types 71 and 74 and a null brush for types 72 and 73, so
     * implementations must handle either being null.
     */
    public abstract void drawImageRecord(Region2 region, Pen2 pen, Brush2 brush);

    public abstract void moveTo(PointF2 point);

    public abstract void drawArcShape(RectangleF2 bounds, PointF2 start, PointF2 end);

    public abstract void drawPolylineArray(PointF2[] points);

    public abstract void drawPolygonArray(PointF2[] points);

    public abstract void drawPolyBezierArray(PointF2[] points);

    public abstract void drawPolyPolylineArray(PointF2[][] polylines);

    public abstract void drawPolyPolygonArray(PointF2[][] polygons);

    public abstract void setWindowExt(RectangleF2 ext);

    public abstract void setViewportExt(RectangleF2 ext, SizeF2 size);

    public abstract void selectFont(PointF2 point, ArgbColor color);

    public abstract void drawBitmap(RectangleF2 source, RectangleF2 destination, byte[] data);

    public abstract void drawText(PointF2 origin, String text);

    public abstract void drawRoundRectShape(RectangleF2 rect);

    /**
     * rasterOp is the record's raw raster operation, and the player calls this only with non-empty
     * data.
     */
    public abstract void drawExtendedText(RectangleF2 source, RectangleF2 destination, Matrix2 matrix, ArgbColor color, int rasterOp, byte[] data);

    public abstract void restoreState();

    public abstract void saveState();

    public abstract void beginPath();

    public abstract void endPath();

    public abstract void closeFigure();

    public abstract void strokePath();

    public abstract void fillPath();

    public abstract void setTextAlign(int align);

    public abstract void setBkMode(int mode);

    public abstract void setClipEnabled(boolean enabled);
}
