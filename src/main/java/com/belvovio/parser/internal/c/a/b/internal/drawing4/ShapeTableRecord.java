/*
 * Holds a gradient mesh: a bounding box, a list of colored vertices, and either rectangles or
 * triangles that index into that list, chosen by shapeMode. write parses these with bounds checks,
 * getPayloadSize and writeRecord mirror that layout, and play draws the mesh. Modes 0 and 1 use
 * rectangles with linear gradients, mode 2 uses triangles with path gradients, and any other mode
 * carries vertices only and draws nothing.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.gradient.GradientRect;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.gradient.GradientTriangle;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.gradient.GradientVertex;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.awt.Rectangle;
import java.io.IOException;

public class ShapeTableRecord extends Record {
    private Rectangle bounds;
    /**
     * pointCount and shapeCount are the stored counts; getPayloadSize and writeRecord rely on them
     * rather than on the array lengths.
     */
    private int pointCount;
    private int shapeCount;
    /**
     * 0 or 1 selects the rectangle list and 2 the triangle list. Among rectangles, 0 varies the
     * color along x and 1 along y.
     */
    private int shapeMode;
    private GradientVertex[] points;
    private GradientRect[] lines;
    private GradientTriangle[] triangles;

    /**
     * Layout: 16-byte bounds, then the vertex count, mesh count and mode as 32-bit integers, then
     * 16 bytes per vertex, then 8 bytes per rectangle or 12 per triangle.
     */
    @Override
    public void write(byte[] rec, int off, int encodingType) throws DataFormatException2, IOException {
        this.bounds = ByteConverter2.readRectangle(rec, off);
        off += 16;
        this.pointCount = ByteConverter2.readInt32(rec, off);
        off += 4;
        this.shapeCount = ByteConverter2.readInt32(rec, off);
        off += 4;
        this.shapeMode = ByteConverter2.readInt32(rec, off);
        off += 4;
        // The long product keeps a huge count from wrapping. For example, at off 0 in a 100-byte
        // record, 72 bytes remain after the 28-byte header: 4 vertices (64 bytes) pass, while 5
        // (80 bytes) throw.
        if (pointCount < 0 || (long) pointCount * 16 > rec.length - off) {
            throw new IOException("Invalid vertex count: " + pointCount);
        }
        this.points = new GradientVertex[pointCount];
        for (int i = 0; i < pointCount; i++) {
            points[i] = ByteConverter2.readVertex(rec, off);
            off += 16;
        }
        if (this.isFilled()) {
            // This check uses the offset after the vertices, so only bytes not yet consumed count
            // toward the mesh.
            if (shapeCount < 0 || (long) shapeCount * 8 > rec.length - off) {
                throw new IOException("Invalid mesh count: " + shapeCount);
            }
            this.lines = new GradientRect[this.shapeCount];
            for (int i = 0; i < shapeCount; i++) {
                this.lines[i] = ByteConverter2.readGradientRect(rec, off);
                off += 8;
            }
        } else if (isStroked()) {
            if (shapeCount < 0 || (long) shapeCount * 12 > rec.length - off) {
                throw new IOException("Invalid mesh count: " + shapeCount);
            }
            this.triangles = new GradientTriangle[this.shapeCount];
            for (int i = 0; i < shapeCount; i++) {
                this.triangles[i] = ByteConverter2.readGradientTriangle(rec, off);
                off += 12;
            }
        }
    }

    @Override
    public int getType() {
        return 118;
    }

    @Override
    public int getPayloadSize() {
        // For example, 4 vertices and 2 triangles in mode 2 give 28 + 64 + 24 = 116 bytes.
        int size = 16 + 4 + 4 + 4 + (16 * pointCount);
        if (this.isFilled()) {
            size += 8 * shapeCount;
        } else if (isStroked()) {
            size += 12 * shapeCount;
        }
        return size;
    }

    @Override
    public int writeRecord(byte[] rec, int off) {
        ByteConverter2.writeRectangle(rec, off, this.bounds);
        off += 16;
        ByteConverter2.writeInt32(rec, off, this.pointCount);
        off += 4;
        ByteConverter2.writeInt32(rec, off, this.shapeCount);
        off += 4;
        ByteConverter2.writeInt32(rec, off, this.shapeMode);
        off += 4;
        for (int i = 0; i < pointCount; i++) {
            ByteConverter2.writeVertex(rec, off, this.points[i]);
            off += 16;
        }
        if (this.isFilled()) {
            for (int i = 0; i < shapeCount; i++) {
                ByteConverter2.writeGradientRect(rec, off, lines[i]);
                off += 8;
            }
        } else if (this.isStroked()) {
            for (int i = 0; i < this.shapeCount; i++) {
                ByteConverter2.writeGradientTriangle(rec, off, triangles[i]);
                off += 12;
            }
        }
        return off;
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        Canvas canvas = renderer.getSurface();
        TransformMatrix tmpTransform = canvas.getTransform2();
        TransformMatrix tmpFont = canvas.getFont();
        try {
            // The current transform is handed to setFont and the surface transform is reset to
            // identity, so the mesh is drawn in raw coordinates. The finally block restores both
            // saved values even if drawing throws.
            canvas.setFont(tmpTransform);
            canvas.setTransform2(TransformMatrix.IDENTITY);
            if (isFilled()) {
                this.drawLines(renderer);
            } else if (this.isStroked()) {
                this.drawTriangles(renderer);
            }
        } finally {
            canvas.setTransform2(tmpTransform);
            canvas.setFont(tmpFont);
        }
    }

    /**
     * Skips a triangle if any of its three indexes falls outside the vertex list. Otherwise it
     * fills the triangle with a path gradient centered on the first vertex, in that vertex's
     * color, with surround colors following the three vertices in order.
     */
    private void drawTriangles(GraphicsContext renderer) {
        for (GradientTriangle triangle : triangles) {
            if (!hasVertex(triangle.getVertex1()) || !hasVertex(triangle.getVertex2())
                    || !hasVertex(triangle.getVertex3())) {
                continue;
            }
            GradientVertex point0 = points[triangle.getVertex1()];
            GradientVertex point1 = points[triangle.getVertex2()];
            GradientVertex point2 = points[triangle.getVertex3()];

            PointF2[] triangleVertices = new PointF2[]
                    {
                            new PointF2(point0.getX(), point0.getY()),
                            new PointF2(point1.getX(), point1.getY()),
                            new PointF2(point2.getX(), point2.getY())
                    };
            DrawingColor[] surroundColors = new DrawingColor[] { toColor(point0), toColor(point1), toColor(point2) };

            GraphicsPath2 path = new GraphicsPath2();
            path.addPolygon(triangleVertices);
            // Triangles whose path bounds report empty are skipped rather than given a brush.
            if (!path.getBounds().isEmpty()) {
                PathGradientBrush brush = new PathGradientBrush(path);
                brush.setCenterColor(surroundColors[0]);
                brush.setCenterPoint(triangleVertices[0]);
                brush.setSurroundColors(surroundColors);
                renderer.getSurface().fillPath(brush, path);
            }
        }
    }

    /**
     * Skips a rectangle whose corner indexes are out of range. Otherwise it fills the box spanned
     * by the two vertices with a linear gradient from the first vertex's color to the second's.
     */
    private void drawLines(GraphicsContext renderer) {
        for (GradientRect line : lines) {
            if (!hasVertex(line.getUpperLeft()) || !hasVertex(line.getLowerRight())) {
                continue;
            }
            GradientVertex point1 = points[line.getUpperLeft()];
            GradientVertex point2 = points[line.getLowerRight()];

            // Width and height are plain differences; for example, corners (10,20) and (30,60)
            // give a box at (10,20) sized 20 by 40.
            Rectangle2 pegionBounds = new Rectangle2(point1.getX(), point1.getY(), point2.getX() - point1.getX(), point2.getY() - point1.getY());

            LinearGradientBrush brush = null;
            // Mode 0 runs the gradient along x at the middle height: (10,40) to (30,40) for the
            // corners above. Mode 1 runs it along y at the middle width: (20,20) to (20,60).
            if (shapeMode == 0) {
                final float centerY = (point1.getY() + point2.getY()) / 2f;
                PointF2 start = new PointF2(point1.getX(), centerY);
                PointF2 end = new PointF2(point2.getX(), centerY);

                DrawingColor startColor = toColor(point1);
                DrawingColor endColor = toColor(point2);

                brush = new LinearGradientBrush(start, end, startColor, endColor);
            } else {
                final float centerX = (point1.getX() + point2.getX()) / 2f;
                PointF2 start = new PointF2(centerX, point1.getY());
                PointF2 end = new PointF2(centerX, point2.getY());

                DrawingColor startColor = toColor(point1);
                DrawingColor endColor = toColor(point2);

                brush = new LinearGradientBrush(start, end, startColor, endColor);
            }
            renderer.getSurface().fillRectangle(brush, pegionBounds);
        }
    }

    // keeps the high byte of each 16-bit color channel
    private DrawingColor toColor(GradientVertex value) {
        // For example, a 16-bit red of 0xFF00 becomes 255 and 0x8000 becomes 128; the mask keeps
        // each result within 0 to 255.
        return DrawingColor.fromRgb(
                (value.getRed() >> 8) & 0xFF,
                (value.getGreen() >> 8) & 0xFF,
                (value.getBlue() >> 8) & 0xFF);
    }

    /**
     * Returns false when points is null or the index lies outside 0 to points.length - 1, so
     * out-of-range mesh entries are skipped rather than causing an exception.
     */
    private boolean hasVertex(long vertexIndex) {
        return points != null && vertexIndex >= 0 && vertexIndex < points.length;
    }

    private boolean isFilled() {
        return (shapeMode == 0) || (shapeMode == 1);
    }

    private boolean isStroked() {
        return shapeMode == 2;
    }

}
