/*
 * Multiplies the geometry of a layout tree by one factor, which acceptScaled sets before the walk.
 * Points, sizes, rectangles and link boxes are scaled into new objects and written back through
 * setters, list slots or copy methods, while matrices and fonts are changed in place. Several
 * hooks call accept on attached objects, such as a block's TextPath, a run's item or a frame's
 * parent, which starts a nested walk with the same factor. Fonts pass through a dictionary kept
 * for the visitor's lifetime, so each one is resized at most once.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.MatrixBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.PathGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.styles.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ScaleVisitor extends ElementVisitor {
    /**
     * Fonts this visitor has already seen. The dictionary is never cleared, so a later
     * acceptScaled on the same instance leaves those fonts at their current size.
     */
    private Dictionary<ChartSeries, ChartSeries> scaledFonts = new Dictionary<>();
    private float scale;
    /**
     * Off unless setScaleFonts(true) is called; when off, fonts are still recorded but keep their
     * size.
     */
    private boolean scaleFonts;

    @Override
    public void visitHook(AnchoredPoint anchoredPoint) {
    }

    @Override
    public void visitNote(GraphicsPath2 graphicsPath2) {
    }

    public final void acceptScaled(BaseItem item, double d) {
        // The double factor is narrowed to float before any scaling.
        setScale((float) d);
        accept(item);
    }

    @Override
    public void visitBlock(BlockElement blockElement) {
        if (blockElement.getBorder() != null) {
            scaleMatrix(blockElement.getBorder());
        }
        if (blockElement.getBounds() != null) {
            blockElement.setBounds(scaleBox(blockElement.getBounds()));
        }
        if (blockElement.getOrigin() != null) {
            accept((BaseItem) blockElement.getOrigin());
        }
    }

    public final RectangleF2 scaleRect(RectangleF2 rectangleF2) {
        // Every coordinate is multiplied, so the origin moves too: (1, 2, 3, 4) at 0.5 becomes
        // (0.5, 1, 1.5, 2).
        return new RectangleF2(rectangleF2.getX() * getScale(), rectangleF2.getY() * getScale(), rectangleF2.getWidth() * getScale(), rectangleF2.getHeight() * getScale());
    }

    @Override
    public void visitRun(TextRun textRun) {
        if (textRun.getItem() != null) {
            accept((BaseItem) textRun.getItem());
        }
        if (textRun.getTransform() != null) {
            scaleMatrix(textRun.getTransform());
        }
        if (textRun.getFont() != null) {
            registerFont(textRun.getFont());
        }
        textRun.copyOriginTo(scalePoint(textRun.getOrigin().copy()).copy());
        textRun.copyMarginTo(scaleSize(textRun.getMargin().copy()).copy());
    }

    @Override
    public void visitGroup(PolylinePath polylinePath) {
        // Each slot of the point list is replaced with a scaled copy, so the list itself is
        // changed in place.
        for (int i = 0; i < polylinePath.getPoints().size(); i++) {
            polylinePath.getPoints().set_Item(i, scalePoint(((PointF2) polylinePath.getPoints().get_Item(i)).copy()).copy());
        }
    }

    @Override
    public void visitShape(BezierPath bezierPath) {
        // Builds a new curve from all four scaled control points, then hands it to copyCurveTo.
        BezierCurve bezierCurve = new BezierCurve();
        bezierCurve.setP1(scalePoint(bezierPath.getCurve().getP1().copy()).copy());
        bezierCurve.setP2(scalePoint(bezierPath.getCurve().getP2().copy()).copy());
        bezierCurve.setP3(scalePoint(bezierPath.getCurve().getP3().copy()).copy());
        bezierCurve.setP0(scalePoint(bezierPath.getCurve().getP0().copy()).copy());
        bezierPath.copyCurveTo(bezierCurve.toCurve());
    }

    @Override
    public void visitImage(GraphicsState2 graphicsState2) {
        if (graphicsState2.getPattern() != null) {
            graphicsState2.setPattern(scaleBox(graphicsState2.getPattern()));
        }
        graphicsState2.setMatrix(scalePoint(graphicsState2.getMatrix().copy()).copy());
        graphicsState2.setClipPath(scaleSize(graphicsState2.getClipPath().copy()).copy());
    }

    @Override
    public void visitBorder(StrokedShape strokedShape) {
        strokedShape.setLocation(scalePoint(strokedShape.getLocation().copy()).copy());
        // The stroke width scales along with the location, so a width of 1.5 at factor 2 becomes
        // 3.
        strokedShape.setStrokeWidth(strokedShape.getStrokeWidth() * getScale());
    }

    @Override
    public void visitAnchor(AnchorElement anchorElement) {
        anchorElement.copyLocationTo(scalePoint(anchorElement.getLocation().copy()).copy());
    }

    @Override
    public void visitLink(LinkElement linkElement) {
        linkElement.setOrigin(scalePoint(linkElement.getOrigin().copy()).copy());
    }

    @Override
    public void visitText(TextElement textElement) {
        textElement.setOrigin(scalePoint(textElement.getOrigin().copy()).copy());
        textElement.copyMarginTo(scaleSize(textElement.getMargin().copy()).copy());
    }

    @Override
    public void visitList(ListElement2 listElement2) {
        listElement2.setOrigin(scalePoint(listElement2.getOrigin().copy()).copy());
    }

    @Override
    public void endFrame(TextPath textPath) {
        if (textPath.getExtent() != null) {
            scaleSize(textPath.getExtent());
        }
        if (textPath.getTransform() != null) {
            scaleMatrix(textPath.getTransform());
        }
        if (textPath.getFill() != null) {
            scaleBrush(textPath.getFill());
        }
        if (textPath.getParent() != null) {
            accept((BaseItem) textPath.getParent());
        }
    }

    @Override
    public boolean visitCondition(ConditionElement conditionElement) {
        return true;
    }

    private LinkInfo scaleBox(LinkInfo linkInfo) {
        // Only the bounds are scaled; the new LinkInfo keeps the title and key as they are.
        return new LinkInfo(scaleRect(linkInfo.getBounds().copy()).copy(), linkInfo.getTitle(), linkInfo.getKey());
    }

    private void scaleMatrix(Matrix2 matrix2) {
        // Applies the factor and then its reciprocal, with different final arguments: 2 and then
        // 0.5 for a factor of 2. A factor of 0 makes the second value infinite.
        matrix2.scale(getScale(), getScale(), 1);
        matrix2.scale((float) (1.0 / getScale()), (float) (1.0 / getScale()), 0);
    }

    private void registerFont(ChartSeries chartSeries) {
        // A font shared by several runs is resized only once: size 12 at factor 2 becomes 24 on
        // the first run and stays 24, not 48, on the next.
        if (!this.scaledFonts.containsKey(chartSeries)) {
            this.scaledFonts.addItem(chartSeries, chartSeries);
            if (this.scaleFonts) {
                chartSeries.setSize(chartSeries.getSize() * getScale());
            }
        }
    }

    private void scaleBrush(Brush2 brush2) {
        MatrixBrush matrixBrush = ObjectCasts.castTo(brush2, MatrixBrush.class);
        // Only brushes whose cast yields a non-null MatrixBrush are touched, and their cached
        // matrix is scaled. Type 3 also scales the linear gradient's rectangle; type 4 also scales
        // the path gradient's start point and walks its nested brush as a layout item.
        if (matrixBrush != null) {
            scaleMatrix(matrixBrush.getMatrixCache());
            switch (brush2.getType()) {
                case 3:
                    LinearGradientBrush linearGradientBrush = (LinearGradientBrush) brush2;
                    linearGradientBrush.copyTransformTo(scaleRect(linearGradientBrush.getTransform().copy()).copy());
                    return;
                case 4:
                    PathGradientBrush pathGradientBrush = (PathGradientBrush) brush2;
                    pathGradientBrush.copyStartPointTo(scalePoint(pathGradientBrush.getStartPoint().copy()).copy());
                    accept((BaseItem) pathGradientBrush.getBrush());
                    return;
                default:
                    return;
            }
        }
    }

    private void scalePen(Pen2 pen2) {
        pen2.setScale(pen2.getScale() * getScale());
    }

    private PointF2 scalePoint(PointF2 pointF2) {
        return new PointF2(pointF2.getX() * getScale(), pointF2.getY() * getScale());
    }

    private SizeF2 scaleSize(SizeF2 sizeF2) {
        return new SizeF2(sizeF2.getWidth() * getScale(), sizeF2.getHeight() * getScale());
    }

    public final void setScaleFonts(boolean scaleFonts) {
        this.scaleFonts = scaleFonts;
    }

    private float getScale() {
        return this.scale;
    }

    private void setScale(float value) {
        this.scale = value;
    }
}
