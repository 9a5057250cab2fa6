/*
 * Builds and changes vector paths whose children are PathFigure objects or nested GraphicsPath2
 * groups, each path carrying a pen, a brush and an integer fill mode for painting. Static
 * factories wrap a single figure built from points, a rectangle, a line or a point. Other
 * factories lay out one scaled glyph path per character or glyph index from an OpenTypeFont,
 * placing each glyph with its own Matrix2. The transform, copy, closure and bounds calls all
 * recurse through the same tree, and most of them cast any child that is not a PathFigure to
 * GraphicsPath2.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.numerics.MathHelper;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphPathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.OpenTypeFont;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.PaintOperation;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.geometry.FillMode;
import com.belvovio.parser.internal.core.vendor.platform.internal.lang.TypeMarker;

@TypeMarker
public class GraphicsPath2 extends PaintOperation {
    private ArrowTip pen;
    private Background brush;
    /**
     * Stored as a plain int, and toString prints it by name through FillMode.
     */
    private int fillMode = 0;

    public GraphicsPath2() {
    }

    public GraphicsPath2(ArrowTip pen) {
        this.pen = pen;
    }

    public ArrowTip getPen() {
        return pen;
    }

    public void setPen(ArrowTip value) {
        pen = value;
    }

    public Background getBrush() {
        return brush;
    }

    public void setBrush(Background value) {
        brush = value;
    }

    public int getFillMode() {
        return fillMode;
    }

    public void setFillMode(int value) {
        fillMode = value;
    }

    /**
     * Only the last child decides the answer, and an empty path counts as open.
     */
    public boolean isClosed() {
        if (this.size() == 0) {
            return false;
        }

        ChildItem item = get(this.size() - 1);

        PathFigure figure = TypeUtils.as(item, PathFigure.class);
        if (figure != null) {
            return figure.isClosed();
        }

        // the last item may be a nested path
        GraphicsPath2 path = TypeUtils.as(item, GraphicsPath2.class);
        if (path != null) {
            return path.isClosed();
        }

        // A last child of any other type is reported as open.
        return false;
    }

    private Hyperlink2 transform;

    public Hyperlink2 getTransform() {
        return transform;
    }

    public void setTransform(Hyperlink2 value) {
        transform = value;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        
        // An invisible path is skipped entirely, so none of its children are visited either.
        if (!this.isVisible()) {
            return;
        }
        // The visit and leave calls bracket the children that super.accept visits, so the visitor
        // sees where this path's subtree starts and ends.
        visitor.visitStrokedElement(this);
        super.accept(visitor);
        visitor.leaveStrokedElement(this);
    }

    public static GraphicsPath2 fromPoints(PointF3[] value, boolean isClosed) {
        GraphicsPath2 instance = new GraphicsPath2();
        instance.add(PathFigure.fromPoints(value, isClosed));
        return instance;
    }

    public static GraphicsPath2 fromRectangle(RectangleF2 value) {
        GraphicsPath2 instance = new GraphicsPath2();
        instance.add(PathFigure.fromRectangle(value));
        return instance;
    }

    public static GraphicsPath2 fromRectangleWithPen(RectangleF2 value, ArrowTip pen) {
        GraphicsPath2 instance = fromRectangle(value.copy());
        instance.pen = pen;
        return instance;
    }

    public static GraphicsPath2 fromLine(PointF3 start, PointF3 end) {
        GraphicsPath2 instance = new GraphicsPath2();
        instance.add(PathFigure.fromLine(start, end));
        return instance;
    }

    public static GraphicsPath2 fromPointWithPen(PointF3 point, ArrowTip pen) {
        // A point becomes a closed 2 by 2 square centred on it, so that the pen can stroke it; for
        // example (5, 5) gives the rectangle from (4, 4) to (6, 6).
        GraphicsPath2 instance = fromRectangle(new RectangleF2(point.getX() - 1, point.getY() - 1, 2, 2));
        instance.pen = pen;
        return instance;
    }

    public static GraphicsPath2 fromShape(TextShape txtShape) {
        return fromRectangleWithPen(txtShape.getRectangle(), txtShape.getPen());
    }

    public static GraphicsPath2 fromGlyphIndices(int[] glyphs, TextMeasurer2 measurer, Background brush, ArrowTip pen) {
        // For example, a measurer size of 2048 gives a ratio of 0.1.
        float ratio = measurer.getSize() / 20480.0F;
        // A pen whose width is not exactly 1.0 is divided by the ratio, and the caller's own pen
        // object is changed; with a ratio of 0.5, a width of 2 becomes 4.
        if (pen != null //  special logic not for default pen
                && pen.getWidth() != 1.0f) {
            //  apply scale ratio to pen
            pen.setWidth(pen.getWidth() / ratio);
        }

        OpenTypeFont font = measurer.getFont();
        GlyphMapper mapper = new GlyphMapper(font, false);

        //  Fill mapper
        for (int id : glyphs) {
            // Every index must be registered before getGlyphMap is called below, so that the map
            // holds builders for all of them.
            mapper.registerGlyph(id);
        }

        FontDictionary glyphMap = mapper.getGlyphMap();

        GraphicsPath2 resPath = new GraphicsPath2();

        float x = 0;
        for (int i = 0; i < glyphs.length; i++) {
            int glyph = i + 1;
            GlyphPathBuilder glyphPathBuilder = (GlyphPathBuilder) glyphMap.get(glyph);
            GraphicsPath2 glyphPath = glyphPathBuilder.buildPath();
            glyphPath.brush = brush;
            glyphPath.pen = pen;
            // Each glyph gets its own matrix, which scales it by the ratio and shifts it by the
            // running x, while the glyph outline stays in its built coordinates.
            Matrix2 matrix = new Matrix2();
            glyphPath.setMatrix(matrix);

            matrix.scale(ratio, ratio, 0);
            matrix.translate(x, 0, 0);
            resPath.add(glyphPath);
            // Every glyph but the last is measured by TransformCalculator after its matrix is set,
            // and that width moves x on for the next glyph.
            if (i < glyphs.length - 1) {
                //  if it is last one it is not supposed to have width to add
                float width = new TransformCalculator().computeTransform(glyphPath).getWidth();
                x += width;
            }
        }

        // The group also receives the brush and pen, so that it can be painted as a whole.
        resPath.brush = brush;
        resPath.pen = pen;

        return resPath;
    }

    public static GraphicsPath2 fromText(String text, TextMeasurer2 measurer, Background brush, ArrowTip pen) {
        float ratio = measurer.getSize() / 20480.0F;
        if (pen != null //  special logic not for default pen
                && pen.getWidth() != 1.0f) {
            //  apply scale ratio to pen
            pen.setWidth(pen.getWidth() / ratio);
        }

        OpenTypeFont font = measurer.getFont();
        GlyphMapper mapper = new GlyphMapper(font, false);

        //  Fill mapper
        for (int i = 0; i < text.length(); i++) {
            mapper.getGlyphIndex(text.charAt(i));
        }

        FontDictionary glyphMap = mapper.getGlyphMap();

        GraphicsPath2 resPath = new GraphicsPath2();

        float x = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A space and character 160 get no outline, but they still reach the advance step, so
            // the text after them keeps its position.
            if (c != ' ' && c != (char) 160) {
                int glyph = mapper.getGlyphIndex(c);
                GlyphPathBuilder glyphPathBuilder = (GlyphPathBuilder) glyphMap.get(glyph);
                GraphicsPath2 glyphPath = glyphPathBuilder.buildPath();
                glyphPath.brush = brush;
                glyphPath.pen = pen;
                glyphPath.setMatrix(new Matrix2());

                glyphPath.getMatrix().scale(ratio, ratio, 0);
                // Every glyph gets the same fixed vertical offset, so only x changes along the
                // string.
                glyphPath.getMatrix().translate(x, 20 * 1024, 0);
                resPath.add(glyphPath);
            }

            // The advance is read from the cmap for every character, including the skipped ones.
            double adv = font.getCmap().getGlyph(c).getAdvanceWidth();
            //  scale the advance width from font units to 1024 units per em
            adv *= 1024;
            adv /= font.getUnitsPerEm();
            // For example, an advance of 1000 in a font with 2048 units per em becomes 1000 * 1024
            // / 2048 = 500 before rounding, so x moves by 500.
            adv = MathHelper.round(adv);
            x += adv;
        }

        resPath.brush = brush;
        resPath.pen = pen;

        return resPath;
    }

    public static GraphicsPath2 fromTextSimple(String text, TextMeasurer2 measurer) {
        // With a null brush and pen the result carries only the geometry, and no pen width is
        // rescaled.
        return fromText(text, measurer, null, null);
    }

    /**
     * Rewrites the stored coordinates of every figure instead of setting a matrix field; any child
     * that is neither a PathFigure nor a GraphicsPath2 makes the cast throw ClassCastException.
     */
    public void applyTransform(Matrix2 value) {
        int count = size();
        for (int i = 0; i < count; i++) {
            // Any child that is not a PathFigure is treated as a nested GraphicsPath2 and
            // transformed in turn.
            ChildItem child = get(i);
            PathFigure shape = TypeUtils.as(child, PathFigure.class);
            if (shape != null) {
                shape.transform(value);
            } else {
                ((GraphicsPath2) child).applyTransform(value);
            }
        }
    }

    /**
     * Figures and nested paths are copied deeply, but the pen, brush, fill and matrix objects are
     * shared by reference with the original, so changing the matrix in place affects both paths.
     */
    public GraphicsPath2 copy() {
        GraphicsPath2 clonePathGeometry = new GraphicsPath2();
        clonePathGeometry.pen = pen;
        clonePathGeometry.brush = brush;
        clonePathGeometry.fill = fill;
        clonePathGeometry.matrix = this.matrix;
        clonePathGeometry.fillMode = fillMode;

        int count = size();
        for (int i = 0; i < count; i++) {
            clonePathGeometry.add(copySegment(get(i)));
        }

        return clonePathGeometry;
    }

    /**
     * Follows the same two-type rule as applyTransform: a child of any other type throws
     * ClassCastException at the cast.
     */
    private static ChildItem copySegment(ChildItem source) {
        PathFigure figureSource = TypeUtils.as(source, PathFigure.class);
        if (figureSource != null) {
            return figureSource.copy();
        }
        GraphicsPath2 groupSource = (GraphicsPath2) source;
        return groupSource.copy();
    }

    @Override
    public void getBounds(PointF3[] maxBounds, PointF3[] minBounds, Matrix2 parentMatrix) {
        PointF3 maxLocalPart = new PointF3(0f, 0f);
        PointF3 minLocalPart = new PointF3(0f, 0f);

        int count = this.size();
        for (int i = 0; i < count; ++i) {
            PointF3[] innerMaxLocal = new PointF3[] {
                maxLocalPart };
            PointF3[] innerMinLocal = new PointF3[] {
                minLocalPart };
            get(i).getBounds(innerMaxLocal, innerMinLocal, parentMatrix);

            // Copying back also covers a child that replaces the array element instead of updating
            // the point it was given. Because the same local points are passed to the next child,
            // that child starts from the previous child's values.
            innerMaxLocal[0].copyTo(maxLocalPart);
            innerMinLocal[0].copyTo(minLocalPart);

            if (i == 0) {
                maxBounds[0].setX(maxLocalPart.getX());
                maxBounds[0].setY(maxLocalPart.getY());
                minBounds[0].setX(minLocalPart.getX());
                minBounds[0].setY(minLocalPart.getY());
            } else {
                if (maxBounds[0].getX() < maxLocalPart.getX()) {
                    maxBounds[0].setX(maxLocalPart.getX());
                }

                if (maxBounds[0].getY() < maxLocalPart.getY()) {
                    maxBounds[0].setY(maxLocalPart.getY());
                }

                if (minBounds[0].getX() > minLocalPart.getX()) {
                    minBounds[0].setX(minLocalPart.getX());
                }

                if (minBounds[0].getY() > minLocalPart.getY()) {
                    minBounds[0].setY(minLocalPart.getY());
                }
            }
        }
    }

    @Override
    public String toString() {
        return StringUtils.format("ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"", getPen(), getBrush(), FillMode.toString(FillMode.class, fillMode));
    }
}
