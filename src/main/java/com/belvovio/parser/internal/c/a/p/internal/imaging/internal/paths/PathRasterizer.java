/*
 * Turns a tree of groups, canvases, paths, figures, segments and text into an array of render
 * items by walking it as a visitor. Before the walk, render prunes children that lie outside the
 * group's width and height. It then wraps the remaining children in a canvas that flips the y
 * axis. During the walk, three stacks move in step: transforms, whose product is the current
 * matrix; paint and fill states, pushed per path; and closed flags, pushed per figure. Entering a
 * group, and entering or leaving a canvas or path, emits an item from the tops of those stacks,
 * while segments and text go to a shared ItemBuilder. Text can instead be converted to glyph
 * outlines, with optional decoration lines, and visited as ordinary paths.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.Fill2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.FillRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.Paint2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.RenderItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.AnglePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Arrow;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GroupShape2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.StopVisitException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.PaintOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maths.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.PointSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.OpenTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typing.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.config.options;
import com.belvovio.parser.internal.c.a.p.internal.lifetime.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.generics.ObjectList;

import java.util.Iterator;

public class PathRasterizer extends ElementVisitor {

    /**
     * Equals 20480, that is 1024 times 20.
     */
    public static final float SCALE_LIMIT = 1024 * 20f;

    /**
     * Collects segments and text between boundary items; the visitors only pass it geometry,
     * matrices, blend modes and the even-odd flag, and ask it for an item at each boundary.
     */
    private final ItemBuilder itemBuilder = new ItemBuilder();
    /**
     * Output of one render call, copied into the returned array at its end.
     */
    private final ObjectList<RenderItem> items = new ObjectList<>();

    /**
     * Product of every matrix on matrixStack, rebuilt from scratch on each push and pop; identity
     * when the stack is empty.
     */
    private Matrix2 currentMatrix = new Matrix2();
    private ObjectList<Matrix2> matrixStack;
    /**
     * Closed flags of the figures being visited, above a base entry of false so peek always has a
     * value.
     */
    private PointSequence<Boolean> evenOdd;
    /**
     * Paint and fill in effect: one entry per open path, above a base entry of zero-width default
     * stroke colour and no fill.
     */
    private PointSequence<FillRule> stateHolder;
    private final options options;
    /**
     * True only while a text shape converted to paths is being visited; it changes the blend mode
     * given to segments.
     */
    private boolean inRecursion = false;

    public PathRasterizer(options options) {
        this.options = options;
    }

    /**
     * render mutates the group and resets all stacks. Each call produces a fresh item list
     * because the item list is cleared and initState rebuilds the state.
     */
    public final RenderItem[] render(Group2 group) {
        items.clear();
        // Must run before accept, since the visitors peek the stacks it creates and the y-flipping
        // canvas it inserts becomes the group's only child.
        initState(group);

        try {
            // A StopVisitException ends the walk early; the items collected up to then are still
            // returned.
            group.accept(this);
        } catch (StopVisitException ignored) {
        }

        return items.toArray(new RenderItem[0]);
    }

    @Override
    public void endVisit(Group2 group) {
    }

    @Override
    public void visit(Group2 group) {
        // Emits an item with the state in effect; nothing is pushed, so the matching endVisit has
        // nothing to undo.
        items.addItem(itemBuilder.buildItem(currentMatrix, stateHolder.peek(), evenOdd.peek()));
    }

    @Override
    public void visit(Canvas canvas) {
        // The item is built before the canvas transform is pushed, so it uses the enclosing
        // matrix.
        items.addItem(itemBuilder.buildItem(currentMatrix, stateHolder.peek(), evenOdd.peek()));
        if (canvas.getRenderTransform() != null) {
            pushMatrix(canvas.getRenderTransform());
        }
    }

    @Override
    public void endVisit(Canvas canvas) {
        // Built before popping, so this item still uses the matrix that includes the canvas
        // transform; the pop only happens when visit pushed one, keeping the stack balanced.
        items.addItem(itemBuilder.buildItem(currentMatrix, stateHolder.peek(), evenOdd.peek()));
        if (canvas.getRenderTransform() != null) {
            popMatrix();
        }
    }

    @Override
    public void visit(GraphicsPath2 path) {
        // Built with the outer matrix and state, before this path's transform and colours take
        // effect.
        items.addItem(itemBuilder.buildItem(currentMatrix, stateHolder.peek(), evenOdd.peek()));
        if (path.getTransform() != null) {
            pushMatrix(path.getTransform());
        }
        // Pushed after the matrix, so segments under this path see both its transform and its
        // colours.
        pushState(path);
    }

    @Override
    public void endVisit(GraphicsPath2 path) {
        // Built before popping, so the path's own matrix and state still apply; popMatrix is
        // guarded by the same null test as the push, keeping both stacks balanced.
        items.addItem(itemBuilder.buildItem(currentMatrix, stateHolder.peek(), evenOdd.peek()));
        if (path.getTransform() != null) {
            popMatrix();
        }
        popState();
    }

    @Override
    public void visit(PathFigure figure) {
        // The builder gets the enclosing flag before the figure's own closed flag is pushed.
        itemBuilder.setEvenOdd(evenOdd.peek());
        evenOdd.push(figure.isClosed());
    }

    @Override
    public void endVisit(PathFigure figure) {
        // The top is still this figure's closed flag here, so the builder keeps that flag after
        // the pop restores the enclosing one.
        itemBuilder.setEvenOdd(evenOdd.peek());
        evenOdd.pop();
    }

    @Override
    public void visit(PolyLineSegment segment) {
        // Segments are passed with the current matrix, so every transform pushed above them
        // positions them.
        itemBuilder.addPolyLine(segment, currentMatrix, currentBlendMode());
    }

    @Override
    public void visit(BezierSegment2 segment) {
        itemBuilder.addBezier(segment, currentMatrix, currentBlendMode());
    }

    @Override
    public void visit(TextShape text) {
        if (this.options.isTextAsPath()) {
            // the text is converted to glyph outlines and visited as ordinary paths
            inRecursion = true;
            GraphicsPath2 txtPath = textToPath(text);
            // The converted path is visited by this same visitor, so its visit and endVisit push
            // and pop its pen and brush state like any other path.
            txtPath.accept(this);
            inRecursion = false;
        } else {
            // Otherwise the text goes to the builder as a single piece.
            itemBuilder.addText(text, currentMatrix, currentBlendMode());
        }
    }

    private void initState(Group2 group) {
        // Pruning runs first, against the box from the origin to the group's width and height,
        // with no parent matrix and zero line width, before the y flip is added.
        isVisible(group, new PointF3(0, 0), new PointF3(group.getWidth(), group.getHeight()), null, 0, true);
        matrixStack = new ObjectList<>();
        evenOdd = new PointSequence<>();
        stateHolder = new PointSequence<>();
        // Base entries let the visitors peek before any figure or path has been entered.
        evenOdd.push(false);
        stateHolder.push(new FillRule(new Paint2(0, Color2.defaultStrokeColor, null), null));
        // all children are moved into a canvas that flips the y axis
        Canvas canvas = new Canvas();
        // Maps y to height minus y: a point at y = 0 lands at y = height, and one at y = height
        // lands at 0.
        canvas.setRenderTransform(new Matrix2(1, 0, 0, -1, 0, group.getHeight()));
        for (int i = 0; i < group.getChildCount(); i++) {
            canvas.addChild(group.getChild(i));
        }
        // Clearing after the copy leaves the canvas as the group's only child, so every child is
        // visited under the flip.
        group.clearChildren();
        group.addChild(canvas);
    }

    /**
     * Called for every segment and for non-path text handed to the builder; outside text
     * conversion the options decide alone.
     */
    private byte currentBlendMode() {
        if (this.inRecursion) {
            // text drawn as paths uses a fixed mode when layers are not supported
            if (!this.options.isLayerSupported())
                return 4;
        }

        return this.options.getBlendMode();
    }

    private void pushMatrix(Matrix2 matrix) {
        matrixStack.addItem(matrix);
        currentMatrix = new Matrix2();
        // Multiplies identity by each stacked matrix from newest to oldest with order argument 1;
        // with a stack of canvas then path, the path matrix goes in first and then the canvas
        // matrix.
        for (int i = matrixStack.size() - 1; i >= 0; i--) {
            currentMatrix.multiply(matrixStack.get_Item(i), 1);
        }
    }

    /**
     * Called by endVisit of each path, matching the push made in visit.
     */
    private void popState() {
        stateHolder.pop();
    }

    private void popMatrix() {
        // Drops the newest matrix and rebuilds the product the same way as pushMatrix; with an
        // empty stack the result is identity.
        matrixStack.removeAt(matrixStack.size() - 1);
        Matrix2 matrix = new Matrix2();
        for (int i = matrixStack.size() - 1; i >= 0; i--) {
            matrix.multiply(matrixStack.get_Item(i), 1);
        }
        currentMatrix = matrix;
    }

    private void pushState(GraphicsPath2 path) {
        // Starts from the enclosing state, so a path without colours inherits both paint and fill.
        FillRule state = stateHolder.peek();
        Paint2 paint = state.getPaint();
        Fill2 fill = state.getFill();
        // A solid brush colour sets the fill and also recolours the paint, keeping the inherited
        // width and dash array.
        if (path != null && path.getBrush() != null && ((path.getBrush()) instanceof ColorBrush) && ((ColorBrush) (path.getBrush())).getColor() != null) {
            fill = new Fill2(((ColorBrush) (path.getBrush())).getColor());
            paint = new Paint2(paint.getWidth(), ((ColorBrush) (path.getBrush())).getColor(), paint.getDashArray());
        }

        // A solid pen colour then replaces the paint with the pen's width, colour and dash array,
        // so the pen wins for the stroke. A red brush with a blue 2-wide pen gives red fill and
        // blue 2-wide paint; a red brush alone gives red fill and red paint at the inherited
        // width.
        if (path != null && path.getPen() != null && path.getPen().getBrush() != null && ((path.getPen().getBrush()) instanceof ColorBrush) && ((ColorBrush) (path.getPen().getBrush())).getColor() != null) {
            paint = new Paint2(path.getPen().getWidth(), ((ColorBrush) (path.getPen().getBrush())).getColor(), path.getPen().getDashArray());
        }

        if (path != null && path.getBrush() != null && ((path.getBrush()) instanceof ColorBrush) && ((ColorBrush) (path.getBrush())).getColor() != null) {
            fill = new Fill2(((ColorBrush) (path.getBrush())).getColor());
        }

        // One entry is pushed on every call, even when the path sets nothing, so popState in
        // endVisit always has a match.
        stateHolder.push(new FillRule(paint, fill));
    }

    /**
     * Builds one sub-path per entry of the flattened text. Each figure's points are moved through
     * that entry's matrix, shifted by the line height and combined with the text matrix, so the
     * result carries no transform of its own.
     */
    private static GraphicsPath2 textToPath(TextShape text) {
        GraphicsPath2 flatten = flattenText(text);
        // Every glyph and decoration shares this pen, built from the style's size and line
        // spacing, together with the brush below.
        Arrow pen = new Arrow(text.getStyle().getSize(), text.getStyle().getLineSpacing());
        ColorBrush brush = null;
        // Only a solid brush colour is copied; any other brush leaves the paths without a brush.
        if (((text.getBrush())) instanceof ColorBrush) {
            brush = new ColorBrush(((ColorBrush) text.getBrush()).getColor());
        }

        Matrix2 textMatrix = new Matrix2(1, 0, 0, 1, 0, 0);
        if (text.getTransform() != null) {
            // A copy of the six text transform coefficients, so translating it never changes the
            // text's own transform.
            textMatrix = new Matrix2(text.getTransform().getA(), text.getTransform().getB(), text.getTransform().getC(), text.getTransform().getD(), text.getTransform().getE(), text.getTransform().getF());
        }

        if (text.getOffset() != null) {
            // The text offset is added as a translation on this copy.
            textMatrix.translate(text.getOffset().getX(), text.getOffset().getY(), 0);
        }

        GraphicsPath2 result = new GraphicsPath2();
        result.setPen(pen);
        result.setBrush(brush);
        for (int i = 0; i < flatten.getChildCount(); i++) {
            // Each flattened entry is cast to GraphicsPath2 and its transform is read, so every
            // entry is expected to be a path with a transform.
            GraphicsPath2 graphicsPath = (GraphicsPath2) flatten.getChild(i);
            Matrix2 glyphMatrix = graphicsPath.getTransform().copy();
            // The line-height shift is divided by the vertical scale d: with line height 12 and d
            // = 2, the glyph matrix is translated by -6 on y.
            glyphMatrix.translate(0, -(text.getFontInfo().getLineHeight()) / glyphMatrix.getD());
            glyphMatrix.multiply(textMatrix, 1);

            GraphicsPath2 subGraphicsPath = new GraphicsPath2();
            subGraphicsPath.setPen(pen);
            subGraphicsPath.setBrush(brush);
            for (int j = 0; j < graphicsPath.getChildCount(); j++) {
                PathFigure subPath = (PathFigure) graphicsPath.getChild(j);
                PathFigure newPath = new PathFigure();
                // Every rebuilt figure is marked closed, whatever the source figure was.
                newPath.setClosed(true);
                // Points of consecutive polylines are pooled here and written out as one polyline
                // when a Bezier starts or the figure ends.
                ObjectList<AnglePoint> points = new ObjectList<>();
                for (int k = 0; k < subPath.getSegmentCount(); k++) {
                    if (subPath.getSegment(k) instanceof PolyLineSegment) {
                        Iterator iterator = ((PolyLineSegment) subPath.getSegment(k)).getPoints().iterator();
                        try {
                            while (iterator.hasNext()) {
                                // Each point passes through AnglePoint and back to PointF3 before
                                // the transform, and the transformed point goes through AnglePoint
                                // again for pooling.
                                points.addItem(toAnglePoint(glyphMatrix.transform(toPointF3(AnglePoint.from((PointF3) iterator.next())))));
                            }
                        } finally {
                            // Iterators that hold resources are disposed even if reading a point
                            // throws.
                            if (iterator instanceof Disposable) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }

                    if (subPath.getSegment(k) instanceof BezierSegment2) {
                        BezierSegment2 bezier = (BezierSegment2) subPath.getSegment(k);
                        points.addItem(toAnglePoint(glyphMatrix.transform(bezier.getPoints().getStartPoint())));
                        // The Bezier's start point ends the pooled polyline, which is flushed only
                        // with at least two points, since a single point is no line.
                        if (points.size() > 1) {
                            newPath.addSegment(new PolyLineSegment(toPointF3s(points.toArray(new AnglePoint[0]))));
                        }

                        points.clear();

                        points.addItem(toAnglePoint(glyphMatrix.transform(bezier.getPoints().getStartPoint())));
                        points.addItem(toAnglePoint(glyphMatrix.transform(bezier.getPoints().getControlPoint1())));
                        points.addItem(toAnglePoint(glyphMatrix.transform(bezier.getPoints().getControlPoint2())));
                        points.addItem(toAnglePoint(glyphMatrix.transform(bezier.getPoints().getEndPoint())));

                        // The Bezier is rebuilt from its four transformed points in order: start,
                        // two controls, end.
                        newPath.addSegment(new BezierSegment2(toPointF3s(points.toArray(new AnglePoint[0]))));

                        points.clear();
                        // The end point seeds the next polyline so lines and curves stay joined. A
                        // polyline a,b, then a curve b..d, then a polyline e gives polyline a,b,b,
                        // then the curve, then polyline d,e.
                        points.addItem(toAnglePoint(glyphMatrix.transform(bezier.getPoints().getEndPoint())));
                    }
                }

                // Flushes the trailing polyline; a lone end point left by a final Bezier is
                // dropped.
                if (points.size() > 1) {
                    newPath.addSegment(new PolyLineSegment(toPointF3s(points.toArray(new AnglePoint[0]))));
                }

                subGraphicsPath.addChild(newPath);
            }

            result.addChild(subGraphicsPath);
        }

        return result;
    }

    private static AnglePoint toAnglePoint(PointF3 value) {
        return new AnglePoint(value.getX(), value.getY());
    }

    private static PointF3 toPointF3(AnglePoint value) {
        // Coordinates are narrowed to float by the casts.
        return new PointF3((float) value.getX(), (float) value.getY());
    }

    private static PointF3[] toPointF3s(AnglePoint[] values) {
        // Converts element by element, keeping order and length.
        PointF3[] points = new PointF3[values.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = toPointF3(values[i]);
        }
        return points;
    }

    /**
     * Returns the glyph paths of the text, each followed by its decoration lines, laid out k slots
     * per glyph.
     */
    private static GraphicsPath2 flattenText(TextShape element) {
        GraphicsPath2 graphicsPath = GraphicsPath2.fromShape(element);
        boolean underline = false;
        boolean wavedLine = false;
        // number of output slots per glyph: the glyph plus one per decoration line
        int k = 1;
        // Flag 8 of the font info turns on the underline and flag 4 the waved line; both can be
        // set together.
        if (hasFlag(element.getFontInfo().getFlags(), 8L)) {
            underline = true;
            k++;
        }
        if (hasFlag(element.getFontInfo().getFlags(), 4L)) {
            wavedLine = true;
            k++;
        }

        // Glyph i goes to slot i*k, then the waved line, then the underline. With both flags k is
        // 3, so glyph 2 fills slots 6, 7 and 8; with only the underline k is 2 and the line sits
        // at 2i+1. Slots of children that are not paths stay null.
        GraphicsPath2[] children = new GraphicsPath2[k * graphicsPath.getChildCount()];
        float prevLineX = -1;
        // Glyphs are walked from last to first, so the first one measured is the last glyph.
        for (int i = graphicsPath.getChildCount() - 1; i >= 0; i--) {
            if (!(((graphicsPath.getChild(i))) instanceof GraphicsPath2)) {
                continue;
            }

            GraphicsPath2 child = (GraphicsPath2) graphicsPath.getChild(i);
            children[i * k] = child;
            if (underline == false && wavedLine == false) {
                continue;
            }

            float adwance = 0;
            if (child.getTransform() != null) {
                float a = child.getTransform().getA();
                if (a != 0) {
                    // The advance is the translation E divided by the x scale A, and stays 0 when
                    // A is 0; E = 30 and A = 1.5 give 20.
                    adwance = (float) child.getTransform().getE() / a;
                }
            }

            float lineX;
            // -1 marks that no glyph has been processed yet, so the last glyph's line length is
            // its largest x.
            if (prevLineX == -1) {
                lineX = maxXCoordinate(child);
            } else {
                // Earlier glyphs take the stored value minus their own advance. If the last glyph
                // has advance 30 and largest x 8, lineX is 8 and 30 is stored; a glyph before it
                // with advance 20 then gets lineX = 10.
                lineX = prevLineX - adwance;
            }

            prevLineX = adwance;
            int j = 0;
            OpenTypeFont font = element.getFontInfo().getOpenTypeFont();
            if (wavedLine == true) {
                // ++j places the waved line right after the glyph, and places the underline after
                // that when both are on.
                children[i * k + (++j)] = createDecoration(child, font.getUnitsPerEm(), font.getMacStyle(), font.getFsSelection(), lineX);
            }

            if (underline == true) {
                // The underline passes cap height as the offset argument and average width as the
                // width argument of createDecoration.
                children[i * k + (++j)] = createDecoration(child, font.getUnitsPerEm(), font.getCapHeight(), font.getAverageWidth(), lineX);
            }
        }

        GraphicsPath2 result = new GraphicsPath2();
        // The whole slot array is passed, null slots included.
        result.addChildren(children);
        return result;
    }

    /**
     * Returns the largest x among Bezier points, control points included, and polyline points of
     * figures directly under the path; with no such points it returns -Float.MAX_VALUE.
     */
    private static float maxXCoordinate(GraphicsPath2 path) {
        float max = -Float.MAX_VALUE;
        for (int k = 0; k < path.getChildCount(); k++) {
            if ((((path.getChild(k)))) instanceof PathFigure) {
                PathFigure figure = (PathFigure) path.getChild(k);
                for (int l = 0; l < figure.getSegmentCount(); l++) {
                    if ((((figure.getSegment(l)))) instanceof BezierSegment2) {
                        BezierSegment2 bezier = (BezierSegment2) figure.getSegment(l);
                        if (bezier.getPoints().getStartPoint().getX() > max) {
                            max = bezier.getPoints().getStartPoint().getX();
                        }
                        if (bezier.getPoints().getControlPoint1().getX() > max) {
                            max = bezier.getPoints().getControlPoint1().getX();
                        }
                        if (bezier.getPoints().getControlPoint2().getX() > max) {
                            max = bezier.getPoints().getControlPoint2().getX();
                        }
                        if (bezier.getPoints().getEndPoint().getX() > max) {
                            max = bezier.getPoints().getEndPoint().getX();
                        }
                    }
                    if (((figure.getSegment(l))) instanceof PolyLineSegment) {
                        Iterator iterator = ((PolyLineSegment) figure.getSegment(l)).getPoints().iterator();
                        try {
                            while (iterator.hasNext()) {
                                PointF3 p = (PointF3) iterator.next();
                                if (p.getX() > max) {
                                    max = p.getX();
                                }
                            }
                        } finally {
                            if (iterator instanceof Disposable) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                }
            }
        }

        return max;
    }

    private static boolean hasFlag(long value, long flag) {
        // True only when every bit of flag is set: value 12 has flags 8 and 4, but not flag 2.
        return ((value & flag) == flag);
    }

    /**
     * Builds a horizontal line from x 0 to lineX in the glyph's space, in the decoration colour.
     * The macStyle argument sets the vertical offset and fsSelection the pen width, both scaled by
     * 1024 / unitsPerEm before toPixels; 50 with 2048 units per em becomes 25.
     */
    private static GraphicsPath2 createDecoration(GraphicsPath2 glyph, float unitsPerEm, int macStyle, int fsSelection, float lineX) {
        GraphicsPath2 line = new GraphicsPath2();
        ColorBrush brush = new ColorBrush(Color2.decorationLineColor);
        line.setPen(new Arrow(brush));
        line.getPen().setWidth((float) (MathHelper.toPixels(fsSelection * (1024) / unitsPerEm)));
        // The transform is a copy, so the translation below never moves the glyph itself.
        line.setTransform(glyph.getTransform().copy());
        line.getTransform().translate(0, -(MathHelper.toPixels(macStyle * (1024) / unitsPerEm)), 0);
        PathFigure lineFigure = new PathFigure();
        lineFigure.addSegment(new PolyLineSegment(new PointF3[]{new PointF3(0, 0), new PointF3(lineX, 0)}));
        line.addChild(lineFigure);
        return line;
    }

    // Removes children lying outside the given bounds; returns true when nothing in the group is visible.
    private static boolean isVisible(ChildItem graphicsElement, PointF3 lower, PointF3 upper, Matrix2 parentMatrix, float lineWidth, boolean removeEmptyGroups) {
        // Only group shapes are examined; any other element returns false.
        GroupShape2 group = TypeUtils.cast(graphicsElement, GroupShape2.class);
        if (group != null) {
            // This group's box is the given box, clipped to its fill bounds when it is a paint
            // operation with a fill.
            Matrix2 matrix = resolveMatrix(graphicsElement, parentMatrix);
            PointF3 lowerFinal = lower.clone();
            PointF3 upperFinal = upper.clone();
            {
                PointF3[] lowerRef = {lowerFinal};
                PointF3[] upperRef = {upperFinal};
                expandBounds(graphicsElement, lower.clone(), upper.clone(), matrix, lowerRef, upperRef);
                lowerRef[0].copyTo(lowerFinal);
                upperRef[0].copyTo(upperFinal);
            }

            // Children are removed only when the caller allows it and, for a path, only when the
            // path has no brush, so paths with a brush keep all their children.
            boolean processGroup = resolveFlag(graphicsElement, removeEmptyGroups);
            float width = resolveHalfWidth(graphicsElement, lineWidth);
            // The half pen width is scaled by the larger of |a| and |d|: a pen 4 wide gives 2, and
            // with a = 3 and d = -2 the margin is 6.
            float scaledWidth = scaleByMatrix(width, matrix);
            boolean result = false;
            for (int i = 0; i < group.getChildCount(); i++) {
                boolean remove = false;

                if ((((group.getChild(i)))) instanceof GroupShape2) {
                    GroupShape2 innerGraphicsElement = (GroupShape2) group.getChild(i);
                    // A nested group counts as visible when its recursive call returns false; an
                    // invisible one is removed only if removal is allowed and it still has
                    // children after its own pruning.
                    if (!isVisible(innerGraphicsElement, lowerFinal.clone(), upperFinal.clone(), matrix, width, processGroup)) {
                        result = true;
                    } else if ((processGroup && innerGraphicsElement.getChildCount() > 0)) {
                        remove = true;
                    }
                } else {
                    if ((((group.getChild(i)))) instanceof TextShape) {
                        // Text in the invisible colour or with empty bounds is skipped: it neither
                        // counts as visible nor is removed.
                        if (Color2.isEqual(((TextShape) group.getChild(i)).getColor(), Color2.invisibleColor) || ((TextShape) group.getChild(i)).getBounds().isEmpty()) {
                            continue;
                        }
                    }

                    // Starts as an inverted box, so the first transformed point sets both corners.
                    PointF3 elementLower = new PointF3(Float.MAX_VALUE, Float.MAX_VALUE);
                    PointF3 elementUpper = new PointF3(-Float.MAX_VALUE, -Float.MAX_VALUE);
                    {
                        PointF3[] lowerRef = {elementLower};
                        PointF3[] upperRef = {elementUpper};
                        computeBounds(group.getChild(i), lowerRef, upperRef, matrix);
                        lowerRef[0].copyTo(elementLower);
                        upperRef[0].copyTo(elementUpper);
                    }

                    // Outside means wholly beyond one side of the box widened by the margin. With
                    // the box from x 0 to 100 and a margin of 2, an element from x 103 to 110 is
                    // outside because 103 > 102.
                    if (((elementUpper.getX() < (lowerFinal.getX() - scaledWidth)) || (elementLower.getX() > (upperFinal.getX() + scaledWidth))) || (elementLower.getY() > (upperFinal.getY() + scaledWidth)) || (elementUpper.getY() < (lowerFinal.getY() - scaledWidth))) {
                        if (processGroup) {
                            remove = true;
                        }
                    } else {
                        result = true;
                    }
                }

                if (remove) {
                    group.removeChild(group.getChild(i));
                    // Stepping back keeps the next child, now shifted into this index, from being
                    // skipped.
                    i--;
                }
            }

            // Inverted: true means no child was found visible, which includes a group with no
            // children.
            return !result;
        }

        return false;
    }

    /**
     * Uses the parent matrix, or identity when there is none; a paint operation's own matrix is
     * applied with set on a copy, so the parent matrix is not modified.
     */
    private static Matrix2 resolveMatrix(ChildItem graphicsElement, Matrix2 parentMatrix) {
        Matrix2 result = parentMatrix;
        if (result == null) {
            result = new Matrix2();
        }

        if ((((graphicsElement))) instanceof PaintOperation) {
            PaintOperation paintOperation = (PaintOperation) graphicsElement;
            if (paintOperation.getMatrix() != null) {
                Matrix2 elementMatrix = result.copy();
                elementMatrix.set(paintOperation.getMatrix());
                result = elementMatrix;
            }
        }

        return result;
    }

    /**
     * Writes into the one-element arrays. For a paint operation with a fill it writes the
     * intersection of the given box and the fill's bounds; otherwise it writes the given box
     * unchanged. A fill from 10 to 50 with a box from 0 to 40 gives 10 to 40.
     */
    private static void expandBounds(ChildItem graphicsElement, PointF3 lower, PointF3 upper, Matrix2 matrix, PointF3[] elementLower, PointF3[] elementUpper) {
        if (((graphicsElement)) instanceof PaintOperation) {
            PaintOperation paintOperation = (PaintOperation) graphicsElement;
            if (paintOperation.getFill() != null) {
                PointF3 outlineElementLower = new PointF3(Float.MAX_VALUE, Float.MAX_VALUE);
                PointF3 outlineElementUpper = new PointF3(-Float.MAX_VALUE, -Float.MAX_VALUE);
                {
                    PointF3[] lowerRef = {outlineElementLower};
                    PointF3[] upperRef = {outlineElementUpper};
                    computeBounds(paintOperation.getFill(), lowerRef, upperRef, matrix);
                    lowerRef[0].copyTo(outlineElementLower);
                    upperRef[0].copyTo(outlineElementUpper);
                }

                elementLower[0] = new PointF3(Math.max(outlineElementLower.getX(), lower.getX()), Math.max(outlineElementLower.getY(), lower.getY()));
                elementUpper[0] = new PointF3(Math.min(outlineElementUpper.getX(), upper.getX()), Math.min(outlineElementUpper.getY(), upper.getY()));
                return;
            }
        }

        lower.copyTo(elementLower[0]);
        upper.copyTo(elementUpper[0]);
    }

    /**
     * Grows lower[0] and upper[0] in place to cover the element under the matrix; element types it
     * does not handle leave them untouched.
     */
    private static void computeBounds(ChildItem graphicsElement, PointF3[] lower, PointF3[] upper, Matrix2 parentMatrix) {
        if (!(graphicsElement instanceof GroupShape2)) {
            parentMatrix = (parentMatrix != null ? parentMatrix : new Matrix2());
            PointF3[] points = null;
            if ((((graphicsElement))) instanceof PolyLineSegment) {
                points = ((PolyLineSegment) graphicsElement).getPoints().toArray(new PointF3[0]);
            } else if ((((graphicsElement))) instanceof BezierSegment2) {
                BezierSegment2 bs = (BezierSegment2) graphicsElement;
                points = new PointF3[4];
                BezierSegment bezierPoints = bs.getPoints();
                // All four Bezier points are used, so the box also covers the control points.
                points[0] = bezierPoints.getStartPoint();
                points[1] = bezierPoints.getControlPoint1();
                points[2] = bezierPoints.getControlPoint2();
                points[3] = bezierPoints.getEndPoint();
            } else if ((((graphicsElement))) instanceof FilterElement) {
                FilterElement filterElement = (FilterElement) graphicsElement;
                points = new PointF3[2];
                // A filter element contributes its position and its position plus size.
                points[0] = new PointF3(filterElement.getPosition().getX(), filterElement.getPosition().getY());
                points[1] = new PointF3(filterElement.getPosition().getX() + filterElement.getSize().getX(), filterElement.getPosition().getY() + filterElement.getSize().getY());
            } else if ((((graphicsElement))) instanceof TextShape) {
                TextShape textElement = (TextShape) graphicsElement;
                if (textElement.getTransform() != null) {
                    // The text transform goes into a copy, so the caller's matrix is left as it
                    // was.
                    parentMatrix = parentMatrix.copy();
                    parentMatrix.set(textElement.getTransform());
                }

                points = new PointF3[2];
                points[0] = new PointF3(textElement.getBounds().getX(), textElement.getBounds().getY());
                points[1] = new PointF3(textElement.getBounds().getX() + textElement.getBounds().getWidth(), textElement.getBounds().getY() + textElement.getBounds().getHeight());
            }

            if (points != null) {
                for (PointF3 point : points) {
                    PointF3 transformedPoint = parentMatrix.transform(point);
                    lower[0].setX(MathUtils.min(lower[0].getX(), transformedPoint.getX()));
                    lower[0].setY(MathUtils.min(lower[0].getY(), transformedPoint.getY()));
                    upper[0].setX(MathUtils.max(upper[0].getX(), transformedPoint.getX()));
                    upper[0].setY(MathUtils.max(upper[0].getY(), transformedPoint.getY()));
                }

            }

            return;
        }

        Matrix2 matrix = parentMatrix;
        if ((((graphicsElement))) instanceof PaintOperation) {
            PaintOperation paintOperation = (PaintOperation) graphicsElement;
            // With no parent matrix, the element's own matrix is used directly, and it may be
            // null.
            if (parentMatrix != null && paintOperation.getMatrix() != null) {
                matrix = parentMatrix.copy();
                matrix.set(paintOperation.getMatrix());
            } else {
                matrix = parentMatrix != null ? parentMatrix : paintOperation.getMatrix();
            }

        }

        // Children are gathered into a fresh inverted box so the fill clip applies only to this
        // group's contents; an empty group leaves the box inverted, and the merge below then
        // changes nothing.
        PointF3 groupLower = new PointF3(Float.MAX_VALUE, Float.MAX_VALUE);
        PointF3 groupUpper = new PointF3(-Float.MAX_VALUE, -Float.MAX_VALUE);
        GroupShape2 group = (GroupShape2) graphicsElement;
        for (int i = 0; i < group.getChildCount(); i++) {
            ChildItem child = group.getChild(i);
            {
                PointF3[] lowerRef = {groupLower};
                PointF3[] upperRef = {groupUpper};
                computeBounds(child, lowerRef, upperRef, matrix);
                lowerRef[0].copyTo(groupLower);
                upperRef[0].copyTo(groupUpper);
            }

        }

        PointF3 finalLower = new PointF3();
        PointF3 finalUpper = new PointF3();
        {
            PointF3[] lowerRef = {finalLower};
            PointF3[] upperRef = {finalUpper};
            // Clipped to the group's fill bounds, if it has any, before merging into the caller's
            // box.
            expandBounds(graphicsElement, groupLower.clone(), groupUpper.clone(), matrix, lowerRef, upperRef);
            lowerRef[0].copyTo(finalLower);
            upperRef[0].copyTo(finalUpper);
        }

        lower[0].setX(MathUtils.min(lower[0].getX(), finalLower.getX()));
        lower[0].setY(MathUtils.min(lower[0].getY(), finalLower.getY()));
        upper[0].setX(MathUtils.max(upper[0].getX(), finalUpper.getX()));
        upper[0].setY(MathUtils.max(upper[0].getY(), finalUpper.getY()));
    }

    private static boolean resolveFlag(ChildItem graphicsElement, boolean defaultValue) {
        if ((((graphicsElement))) instanceof GraphicsPath2) {
            // A path keeps the caller's value only when it has no brush; other elements pass the
            // value through.
            defaultValue = ((graphicsElement)) instanceof GraphicsPath2 && ((GraphicsPath2) graphicsElement).getBrush() == null && defaultValue;
        }

        return defaultValue;
    }

    private static float scaleByMatrix(float value, Matrix2 matrix) {
        // With a = 0.5 and d = -3, a value of 2 becomes 6.
        return value * Math.max(MathUtils.abs(matrix.getA()), MathUtils.abs(matrix.getD()));
    }

    private static float resolveHalfWidth(ChildItem graphicsElement, float defaultValue) {
        if ((((graphicsElement))) instanceof GraphicsPath2) {
            // A path with a pen gives half its pen width; anything else, or a path without a pen,
            // inherits the caller's value.
            defaultValue = ((((graphicsElement)) instanceof GraphicsPath2 && (((GraphicsPath2) graphicsElement).getPen() != null))) ? ((GraphicsPath2) graphicsElement).getPen().getWidth() / 2 : defaultValue;
        }

        return defaultValue;
    }
}
